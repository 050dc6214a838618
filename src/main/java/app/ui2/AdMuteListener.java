package app.ui2;

/**
 * Single-method callback that takes one boolean mute flag.
 * Implementations override onMuteChanged, or onComplete, which onMuteChanged hands the flag to.
 */
public interface AdMuteListener {
    default void onMuteChanged(boolean req) { onComplete(req); }

    default void onComplete(boolean muted) { }
}
