package app.ui2;

/**
 * Told once the ad SDK's start-up ends: true when it is ready.
 */
public interface CompletionCallback {
    void onComplete(boolean isFull);
}
