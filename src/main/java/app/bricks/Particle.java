/*
 * Sets up one square's size, starting centre and RectF, its depth and fade rate by variant, a
 * starting alpha and a palette paint, all from the owner's fields and CosineTable calls. Only
 * centerX, centerY, alpha, fadeRate and brightening can change afterwards.
 */
package app.bricks;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import util.CosineTable;

/**
 * One confetti square. The constructor reads the owner's bounds, fps, width and palette, so the
 * owner must set those first.
 */
public final class Particle {
    public final float baseSize;
    public final RectF bounds;
    public float centerX;
    public float centerY;
    public boolean brightening;
    public final float radius;
    public float alpha;
    public float fadeRate;
    public final float depth;
    public final Paint paint;
    public final ConfettiSystem owner;

    public Particle(ConfettiSystem system, float sizeFactor, int variant) {
        this.owner = system;
        this.baseSize = CosineTable.between(2f, sizeFactor);
        this.radius = baseSize / 2f;

        Rect r = system.bounds;
        // The ranges passed are the bounds inset by baseSize on each side, twice the radius used
        // for the RectF.
        this.centerX = CosineTable.between(r.left + baseSize, r.right - baseSize);
        this.centerY = CosineTable.between(r.top + baseSize, r.bottom - baseSize);
        // Built once from the starting centre; changing centerX or centerY does not update it by
        // itself.
        this.bounds = new RectF(
                centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);

        float fps = system.fps;
        float width = system.width;

        // Depth is a share of the owner's width: 0.5%, 2%, 2% or 1%. Width 1000 gives 5, 20,
        // 20 or 10. Any other variant leaves depth and fadeRate at 0.
        switch (variant) {
            case 0:
                this.depth = width * 0.005f;
                // At 60 fps the upper argument is 255 / 60 = 4.25; the variants then scale the
                // result by 0.8, 0.9, 1 or 1.1.
                this.fadeRate = CosineTable.between(2f, 255f / fps) * 0.8f;
                break;
            case 1:
                this.depth = width * 0.02f;
                this.fadeRate = CosineTable.between(2f, 255f / fps) * 0.9f;
                break;
            case 2:
                this.depth = width * 0.02f;
                this.fadeRate = CosineTable.between(2f, 255f / fps);
                break;
            case 3:
                this.depth = width * 0.01f;
                this.fadeRate = CosineTable.between(2f, 255f / fps) * 1.1f;
                break;
            default:
                this.depth = 0f;
                break;
        }

        this.alpha = CosineTable.between(128f, 200f);
        this.brightening = true;
        // The Paint is the palette's own object, not a copy, so particles with the same index
        // share it.
        this.paint = system.palette[CosineTable.indexBelow(system.palette.length)];
    }
}
