package app.image;

/**
 * Callback that receives the animator a frame event refers to.
 */
public interface FrameListener {
	void onFrame(BitmapAnimator s);
}
