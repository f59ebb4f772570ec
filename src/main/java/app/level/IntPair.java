package app.level;

/**
 * Plain mutable pair of ints with no behaviour; both start at 0.
 */
public final class IntPair {
    public int first;
    public int second;
}
