package app.image;

/**
 * Callback that receives the sprite a tap landed on.
 */
public interface FrameListener {
	void onSpriteTapped(BitmapAnimator sprite);
}
