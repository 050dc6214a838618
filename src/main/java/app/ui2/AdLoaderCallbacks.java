package app.ui2;

/**
 * AdVolumeListener under the name RewardAdLoader implements (AdLoaderCallbacks =
 * AdVolumeListener).
 */
public interface AdLoaderCallbacks extends AdVolumeListener {
}
