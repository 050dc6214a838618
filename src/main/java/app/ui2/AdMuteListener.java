/*
 * Callback for ad mute changes, with a default that does nothing.
 */
package app.ui2;

public interface AdMuteListener {
    default void onMuteChanged(boolean muted) { }
}
