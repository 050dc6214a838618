package app.queue;

/**
 * A counter that ResetTask sets back to zero.
 */
public class Throttle {
    public int count;
}
