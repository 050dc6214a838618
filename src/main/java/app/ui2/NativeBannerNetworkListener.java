/*
 * Handles the outcome of a native banner request. On a load it attaches a click relay to the ad
 * and passes the ad, with the stored size, to the adapter's view download. On a failure it
 * destroys the adapter's native loader if present, runs the adapter's banner teardown, and reports
 * a no-fill error when a banner listener is set.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class NativeBannerNetworkListener implements MoPubNative.MoPubNativeNetworkListener {
    public final WCAD_Adapter_MoPub adapter;
    public final AdSize adSize;

    @Override
    public void onNativeLoad(NativeAd ad) {
        // A listener is attached only to a non-null ad, but the view download is requested either
        // way.
        if (ad != null) {
            ad.setMoPubNativeEventListener(new NativeBannerClickListener(this));
        }
        adapter.DownloadNativeBannerView(ad, adSize);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // The error is reported only after the loader is destroyed and the teardown has run, so
        // the listener hears of the failure last.
        if (adapter.nativeBannerLoader != null)
            adapter.nativeBannerLoader.destroy();
        adapter.OnDestroyThisBanner();
        if (adapter.nativeBannerListener != null)
            adapter.nativeBannerListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"));
    }
}
