/*
 * Continues an interstitial request for WCAD_Adapter_MoPub once the ad SDK reports whether it
 * initialized. On success, the type "Native" stores the listener as the native interstitial
 * listener and requests a native interstitial. Any other type stores it as the normal interstitial
 * listener and requests a normal one. On failure, a non-null listener receives a load failure.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public final class MoPubInterstitialInitCallback implements SdkInitListener {
    public final WCAD_Adapter_MoPub adapter;
    public final String type;
    public final CustomEventInterstitialListener listener;
    public final String placementId;
    public final MediationAdRequest request;

    public MoPubInterstitialInitCallback(WCAD_Adapter_MoPub adapter, String type, CustomEventInterstitialListener listener, String placementId, MediationAdRequest request) {
        super();
        this.adapter = adapter;
        this.type = type;
        this.listener = listener;
        this.placementId = placementId;
        this.request = request;
    }

    @Override
    public void onInitialized(boolean ready) {
        if (ready) {
            // The hashCode check plus equals acts as a string switch. Only "Native" returns early.
            // Any other type, including one whose hash matches but equals fails, falls through to
            // the normal interstitial.
            switch (type.hashCode()) {
                default:
                    break;
                case -1968751561:
                    if (type.equals("Native")) {
                        adapter.nativeInterstitialListener = listener;
                        adapter.RequestNativeInterstitial(placementId, request);
                        return;
                    }
                    break;
            }
            adapter.interstitialListener = listener;
            adapter.RequestNormalInterstitial(placementId, request);
        } else {
            // Unlike the banner callback, the error is built here as a Google AdError with the
            // internal-error code and handed straight to onAdFailedToLoad.
            if (listener != null) {
                AdError adError = new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined");
                listener.onAdFailedToLoad(adError);
            }
        }
    }
}
