package util;

import java.util.Random;

/**
 * The cosine of each whole degree, and the random draws that the sprites and confetti use.
 */
public final class CosineTable {
    public static final float[] values = new float[360];

    private static final Random random = new Random();

    static {
        // Indexed by whole degree, 0 to 359; other angles must be wrapped into that range first.
        for (int degree = 0; degree < 360; degree++) {
            values[degree] = (float) Math.cos(Math.toRadians(degree));
        }
    }

    /** A random float from low up to, but not including, high. */
    public static float between(float low, float high) {
        return low + random.nextFloat() * (high - low);
    }

    /** A random int from 0 up to, but not including, count. */
    public static int indexBelow(int count) {
        // Random.nextInt throws IllegalArgumentException when count is 0 or negative.
        return random.nextInt(count);
    }
}
