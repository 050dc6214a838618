/*
 * Ties one interstitial slot index to InterstitialManager's static per-slot maps as the ad is
 * shown and dismissed. Showing clears the stored ad and notifies the slot's AdEventListener.
 * Dismissal reports to the slot's close callback, then removes every per-slot entry.
 */
package app.ui2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialContentCallback extends FullScreenContentCallback {

    public final int adIndex;

    public InterstitialContentCallback(int adIndex) { 
        this.adIndex = adIndex; 
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The key stays but its ad becomes null, so the slot no longer holds the ad once it has
        // been shown.
        InterstitialManager.interstitialAds.put(adIndex, null);

        // With no listener registered for the slot, showing only clears the ad.
        if(InterstitialManager.adStates.get(adIndex) != null) {
            AdEventListener adEventListener = InterstitialManager.adStates.get(adIndex);
            adEventListener.onReady();
        }
    }

    /**
     * A failure to show changes no slot state.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialManager.ResultCallback callback = InterstitialManager.closeCallbacks.get(adIndex);
        if (callback != null) {
            Long waitTime = InterstitialManager.waitTimes.get(adIndex);
            // The callback runs before the maps are cleared, so it still sees the slot's entries.
            // A missing wait time is reported as 0.
            callback.onResult(true, waitTime == null ? 0L : waitTime);
        }
        InterstitialManager.interstitialAds.remove(adIndex);
        InterstitialManager.waitTimes.remove(adIndex);
        InterstitialManager.firstShown.remove(adIndex);
        InterstitialManager.shownFlags.remove(adIndex);
        InterstitialManager.lastShowTimes.remove(adIndex);
        InterstitialManager.loadTimes.remove(adIndex);
        InterstitialManager.lastShownKeys.remove(adIndex);
        InterstitialManager.adStates.remove(adIndex);
        InterstitialManager.closeCallbacks.remove(adIndex);
    }
}
