package app.level;

/**
 * Plain mutable pair of ints, with a third int beside them, and no behaviour; all start at 0.
 */
public final class IntPair {
    public int first;
    public int second;
    public int third;
}
