package app.ui2;

/**
 * When the last toast was shown, shared by every toast site so toasts keep 3 seconds apart; it
 * starts at zero.
 */
public abstract class Timestamps {
    public static long lastToastTime = 0;
}
