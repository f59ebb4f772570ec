package app.game;

import app.image.BitmapAnimator;
import app.image.FrameListener;

import java.util.ArrayList;

/**
 * Presses the registered sprites under a touch and hands the first one tapped to the listener.
 */
public final class TouchManager {
    public final FrameListener listener;
    public final ArrayList<BitmapAnimator> sprites = new ArrayList<>();

    public TouchManager(FrameListener listener) {
        this.listener = listener;
    }

    public void register(BitmapAnimator sprite) {
        sprites.add(sprite);
    }

    public void press(float x, float y) {
        for (BitmapAnimator sprite : sprites) {
            // Inactive sprites and sprites in mode 2 ignore presses. A locked sprite is still
            // marked pressed but keeps its mode.
            if (sprite.active && sprite.mode != 2 && sprite.containsPoint(x, y)) {
                sprite.pressed = true;
                if (!sprite.modeLocked) {
                    sprite.setMode(1);
                }
            }
        }
    }

    /** Every sprite gets the release, which clears its press; only the first tapped one counts. */
    public void release(float x, float y) {
        BitmapAnimator tapped = null;
        for (BitmapAnimator sprite : sprites) {
            // onTap runs first, so every sprite gets the release even after one has been tapped.
            if (sprite.onTap(x, y) && tapped == null) {
                tapped = sprite;
            }
        }
        if (tapped != null) {
            // The listener runs after the loop, so it may change the sprite list without breaking
            // the iteration.
            listener.onSpriteTapped(tapped);
        }
    }
}
