package app.ui2;

/**
 * The coupon form's name for the last-toast time: ToastTimer.timestamp is the inherited
 * Timestamps.timestamp, the one time every toast throttle shares.
 */
public abstract class ToastTimer extends Timestamps {
}
