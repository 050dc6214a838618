package app.ui2;

/**
 * Ad lifecycle callbacks of an interstitial slot. AdMobInterstitialLoadCallback calls onLoaded or
 * onFailed, InterstitialLoader calls onAdSkipped when it does not load, and
 * InterstitialContentCallback calls onReady when the ad is shown.
 */
public interface AdEventListener {
    void onLoaded();
    void onAdSkipped();
    void onFailed();
    void onReady();
}
