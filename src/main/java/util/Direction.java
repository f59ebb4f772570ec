package util;

/**
 * Direction and style codes start at 1 (1 up, 2 down, 3 left, 4 right); switches read their
 * ordinal, which starts at 0.
 */
public final class Direction {
    public static int ordinal(int code) {
        // Code 1 (up) gives 0; code 4 (right) gives 3.
        return code - 1;
    }
}
