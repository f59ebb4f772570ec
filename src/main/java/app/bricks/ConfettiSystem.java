/*
 * Builds a fixed array of confetti particles inside a rectangle, in four groups sized by the
 * constructor counts. The constructor copies the bounds, records width and fps, gives fillPaint a
 * vertical gradient shader and fills a four-entry palette whose blue channel is never below its
 * red and green. Only after that does it create the particles, which read bounds, fps, width and
 * palette back through their owner reference. Every field but fillPaint is final.
 */
package app.bricks;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public final class ConfettiSystem {
    public final float fps;
    public final Rect bounds;
    public final Particle[] particles;
    public final int highCount;
    public final int midHighCount;
    public final int midLowCount;
    public final Paint[] palette;
    public final int total;
    public final float width;
    public final int lowCount;
    public Paint fillPaint;

    public ConfettiSystem(int fps, Rect sourceBounds, int lowCount, int midLowCount, int midHighCount, int highCount) {
        this.fps = fps;
        // Copied, so later changes to the caller's Rect don't move the confetti area.
        this.bounds = new Rect(sourceBounds);
        this.width = sourceBounds.width();

        Shader bg = new LinearGradient(
                bounds.left, bounds.top, bounds.left, bounds.bottom,
                Color.TRANSPARENT, Color.TRANSPARENT, Shader.TileMode.CLAMP);

        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(false);
            fillPaint.setDither(true);
            fillPaint.setFilterBitmap(false);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setShader(bg);

        this.lowCount = lowCount;
        this.midLowCount = midLowCount;
        this.midHighCount = midHighCount;
        this.highCount = highCount;

        palette = new Paint[4];
        for (int i = 0; i < palette.length; i++) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(false);
            paint.setStyle(Paint.Style.FILL);

            // For i = 0..3 the integer ramps give (g, b) of (55, 100), (88, 151), (121, 203) and
            // (155, 255).
            int g = i * 100 / (palette.length - 1) + 55;
            if (g > 255) g = 255;
            int b = i * 155 / (palette.length - 1) + 100;
            if (b > 255) b = 255;

            // Red and green share the same ramp
            paint.setColor(Color.rgb(g, g, b));
            palette[i] = paint;
        }

        int totalCount = lowCount + midLowCount + midHighCount + highCount;
        this.total = totalCount;
        // Slots hold the groups in order: low, then mid-low, mid-high and high, with variants 0 to
        // 3.
        this.particles = new Particle[totalCount];

        // Sizes scale with width: a width of 1000 gives rate 10 and size factors 15, 10, 10 and
        // 12.
        float rate = width / 100.0f;
        int index = 0;

        // Must stay after bounds, width, fps and palette are set, since each Particle reads
        // them.
        for (int i = 0; i < this.lowCount; i++) {
            particles[index++] = new Particle(this, rate * 1.5f, 0);
        }
        for (int i = 0; i < this.midLowCount; i++) {
            particles[index++] = new Particle(this, rate * 1.0f, 1);
        }
        for (int i = 0; i < this.midHighCount; i++) {
            particles[index++] = new Particle(this, rate * 1.0f, 2);
        }
        for (int i = 0; i < this.highCount; i++) {
            particles[index++] = new Particle(this, rate * 1.2f, 3);
        }
    }
}
