package app.ui2;

/**
 * A mutable pair of ints, both starting at 0.
 */
public final class IntPair {
    public int first = 0;
    public int second = 0;
}
