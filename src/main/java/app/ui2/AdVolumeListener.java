package app.ui2;

/**
 * Single-method callback that takes one boolean per volume change.
 */
public interface AdVolumeListener {
    void onVolumeChanged(final boolean byUser);
}
