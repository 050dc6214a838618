package app.ui2;

/**
 * Single-method callback told whether an ad SDK finished starting and is ready.
 */
public interface SdkInitListener {
    void onInitialized(final boolean ready);
}
