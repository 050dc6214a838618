package app.ui2;

/**
 * Process-wide static value shared by all callers; it starts at zero.
 */
public abstract class Timestamps {
    public static long timestamp = 0;
}
