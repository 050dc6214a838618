package app.ui2;

/**
 * Ad lifecycle callbacks. FullScreenCallback calls onReady when the ad is shown.
 */
public interface AdEventListener {
    void onLoading();
    void onDone();
    void onFailed();
    void onReady();
}
