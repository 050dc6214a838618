package app.ui2;

/**
 * Ad lifecycle callbacks of an interstitial slot. InterstitialLoadCallback2 calls onLoaded or
 * onFailed, InterstitialLoader calls onAdSkipped when it does not load, and FullScreenCallback
 * calls onReady when the ad is shown.
 */
public interface AdEventListener {
    void onLoaded();
    void onAdSkipped();
    void onFailed();
    void onReady();
}
