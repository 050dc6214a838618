/*
 * Handles the outcome of a native interstitial request. On a load it attaches a click relay to the
 * ad and passes the ad to the adapter's view download. On a failure it destroys the adapter's
 * native loader if present, runs the adapter's interstitial teardown, and reports a no-fill error
 * when an interstitial listener is set.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class NativeInterstitialNetworkListener implements MoPubNative.MoPubNativeNetworkListener {
    public final WCAD_Adapter_MoPub adapter;

    @Override
    public void onNativeLoad(NativeAd ad) {
        // A listener is attached only to a non-null ad, but the view download is requested either
        // way.
        if (ad != null) {
            ad.setMoPubNativeEventListener(new NativeInterstitialClickListener(this));
        }
        adapter.DownloadNativeInterstitialView(ad);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // The error is reported only after the loader is destroyed and the teardown has run, so
        // the listener hears of the failure last.
        if (adapter.nativeInterstitialLoader != null)
            adapter.nativeInterstitialLoader.destroy();
        adapter.OnDestroyThisInterstitial();
        if (adapter.nativeInterstitialListener != null)
            adapter.nativeInterstitialListener.onAdFailedToLoad(new AdError(
                    AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"));
    }
}
