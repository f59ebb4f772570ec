/*
 * Parallel arrays of gradient colours and their positions, given as lists or spread evenly at 0
 * and 1 or at 0, 0.5 and 1.
 */
package core;

import java.util.List;

/**
 * The colours of a gradient and where each one sits along it.
 */
public final class ColorStops {
    public final int[] colors;
    public final float[] offsets;

    public ColorStops(List<Integer> colors, List<Float> offsets) {
        this.colors = new int[colors.size()];
        this.offsets = new float[offsets.size()];
        // The loop runs over the colours, so offsets needs at least as many entries; extra offsets
        // stay 0.
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = colors.get(i);
            this.offsets[i] = offsets.get(i);
        }
    }

    public ColorStops(int startColor, int centerColor, int endColor) {
        this.colors = new int[] {startColor, centerColor, endColor};
        this.offsets = new float[] {0.0f, 0.5f, 1.0f};
    }

    public ColorStops(int startColor, int endColor) {
        this.colors = new int[] {startColor, endColor};
        this.offsets = new float[] {0.0f, 1.0f};
    }
}
