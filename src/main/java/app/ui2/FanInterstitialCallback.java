/*
 * Starts a mediated interstitial request through WCAD_Adapter_FAN once SDK initialization reports
 * back. The constructor captures everything the request needs. onInitialized either reports a load
 * failure or stores the listener in the adapter field for the ad type before asking the adapter to
 * load. The listener is stored first, so the adapter's later callbacks can reach it.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_FAN;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public final class FanInterstitialCallback implements SdkInitListener {

    public final WCAD_Adapter_FAN adapter;
    public final String adType;
    public final CustomEventInterstitialListener listener;
    public final String placementId;
    public final MediationAdRequest request;

    public FanInterstitialCallback(WCAD_Adapter_FAN adapter, String adType,
                                   CustomEventInterstitialListener listener,
                                   String placementId,
                                   MediationAdRequest request) {
        this.adapter = adapter;
        this.adType = adType;
        this.listener = listener;
        this.placementId = placementId;
        this.request = request;
    }

    @Override
    public void onInitialized(boolean initialized) {
        // On failed initialization no request is made. The listener gets an internal-error
        // AdError, or nothing at all if the listener is null.
        if (!initialized) {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(FAN): Internal Error", "undefined"));
            }
            return;
        }

        // Only the exact string "Native" picks the native path; every other value falls to the
        // standard interstitial. A null adType makes the String switch throw NullPointerException.
        switch (adType) {
            case "Native":
                adapter.MobileAds_Native_Interstitial_Listener = listener;
                adapter.RequestNativeInterstitial(placementId, request);
                break;
            default:
                adapter.MobileAds_Standard_Interstitial_Listener = listener;
                adapter.RequestNormalInterstitial(placementId, request);
                break;
        }
    }
}
