/*
 * Records the result of an interstitial ad load in InterstitialManager's static maps, keyed by the
 * loader's slot, then tells the slot's state object if one is registered. A success stores the ad,
 * clears the first-shown and shown flags and stamps the load time. A failure stores null, clears
 * first-shown and sets the load time to 0.
 */
package app.ui2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdMobInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialLoader loader;

    public AdMobInterstitialLoadCallback(InterstitialLoader interstitialLoader) {
        this.loader = interstitialLoader;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialManager.interstitialAds.put(this.loader.slot, interstitialAd);
        InterstitialManager.firstShown.put(this.loader.slot, false);
        InterstitialManager.shownFlags.put(this.loader.slot, false);
        InterstitialManager.loadTimes.put(this.loader.slot, System.currentTimeMillis());
        // The state object is optional, and a slot with no registered state would otherwise throw
        // a NullPointerException here.
        if (InterstitialManager.adStates.get(this.loader.slot) != null) {
            InterstitialManager.adStates.get(this.loader.slot).onLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        InterstitialManager.interstitialAds.put(this.loader.slot, null);
        InterstitialManager.firstShown.put(this.loader.slot, false);
        InterstitialManager.loadTimes.put(this.loader.slot, 0L);
        if (InterstitialManager.adStates.get(this.loader.slot) != null) {
            InterstitialManager.adStates.get(this.loader.slot).onFailed();
        }
    }
}
