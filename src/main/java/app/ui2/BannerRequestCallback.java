/*
 * Waits for an ad SDK's initialization result, then routes one pending banner request to the
 * adapter captured in the constructor. onInitialized picks the native or normal path from the type
 * string. It stores the mediation listener on the matching adapter field and then requests the
 * banner. If initialization failed, it reports an error to the listener instead.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_FAN;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public final class BannerRequestCallback implements SdkInitListener {

    public final WCAD_Adapter_FAN adapter;
    public final String type;
    public final CustomEventBannerListener listener;
    public final String placement;
    public final AdSize size;
    public final MediationAdRequest request;

    public BannerRequestCallback(WCAD_Adapter_FAN adapter, String type,
                          CustomEventBannerListener listener, String placement,
                          AdSize size, MediationAdRequest request) {
        this.adapter = adapter;
        this.type = type;
        this.listener = listener;
        this.placement = placement;
        this.size = size;
        this.request = request;
    }

    @Override
    public void onInitialized(boolean ready) {
        if (ready) {
            // Only the exact string "Native" takes the native path; any other value requests a
            // normal banner, and a null type throws from the string switch.
            switch (this.type) {
                case "Native":
                    final WCAD_Adapter_FAN nativeAdapter = adapter;
                    // The listener is assigned before the request call, so it is already in place
                    // when the request starts.
                    nativeAdapter.nativeBannerListener = this.listener;
                    nativeAdapter.SetNativeBannerColor();
                    nativeAdapter.RequestNativeBanner(placement, size, request);
                    break;
                default:
                    final WCAD_Adapter_FAN normalAdapter = adapter;
                    normalAdapter.bannerListener = this.listener;
                    normalAdapter.RequestNormalBanner(placement, size, request);
                    break;
            }
        } else {
            // Without a listener the failure is dropped; otherwise notifyAdFailed gets code 0 and
            // the text arguments shown.
            if (this.listener != null)
                app.common.DrawableFactory.notifyAdFailed(0, "Custom(FAN): Internal Error",
                        "undefined", this.listener);
        }
    }
}
