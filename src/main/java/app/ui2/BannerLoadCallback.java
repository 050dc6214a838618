/*
 * Continues a banner request for WCAD_Adapter_MoPub once the ad SDK reports whether it
 * initialized. On success, the type "Native" stores the listener as the native banner listener,
 * sets the native banner colors, and requests a native banner at the given AdSize. Any other type
 * stores it as the normal banner listener and requests a normal banner. On failure, a non-null
 * listener is told the load failed.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import app.common.DrawableFactory;

public final class BannerLoadCallback implements SdkInitListener {
    public final WCAD_Adapter_MoPub adapter;
    public final String type;
    public final CustomEventBannerListener listener;
    public final String placementId;
    public final AdSize adSize;
    public final MediationAdRequest request;

    public BannerLoadCallback(WCAD_Adapter_MoPub adapter, String type, CustomEventBannerListener listener, String placementId, AdSize adSize, MediationAdRequest request) {
        super();
        this.adapter = adapter;
        this.type = type;
        this.listener = listener;
        this.placementId = placementId;
        this.adSize = adSize;
        this.request = request;
    }

    @Override
    public void onInitialized(boolean ready) {
        if (ready) {
            // The hashCode switch plus equals acts as a string switch. Only a real "Native"
            // returns early. Every other value falls through to the normal banner, including one
            // whose hash matches but equals fails.
            switch (type.hashCode()) {
                default:
                    break;
                case -1968751561:
                    if (type.equals("Native")) {
                        adapter.nativeBannerListener = listener;
                        adapter.SetNativeBannerColor();
                        adapter.RequestNativeBanner(placementId, adSize, request);
                        return;
                    }
                    break;
            }
            adapter.bannerListener = listener;
            adapter.RequestNormalBanner(placementId, request);
        } else {
            // Failure goes through DrawableFactory.notifyAdFailed with code 0. A null listener is
            // skipped, so nothing is reported.
            if (listener != null)
                DrawableFactory.notifyAdFailed(0, "Custom(MoPub): Internal Error", "undefined", listener);
        }
    }
}
