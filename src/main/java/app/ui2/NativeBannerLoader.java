/*
 * When onComplete fires, requests a native banner through a WCAD_Adapter_AdMob if layoutName is
 * "Native", and otherwise reports an internal error to the listener. The isFull argument is not
 * read.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_AdMob;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import app.common.DrawableFactory;

public final class NativeBannerLoader implements CompletionCallback {
    public final String layoutName;
    public final CustomEventBannerListener listener;
    public final String adUnitId;
    public final AdSize size;
    public final WCAD_Adapter_AdMob adapter;

    public NativeBannerLoader(WCAD_Adapter_AdMob adapter, String layoutName, CustomEventBannerListener customEventBannerListener, String adUnitId, AdSize adSize) {
        this.adapter = adapter;
        this.layoutName = layoutName;
        this.listener = customEventBannerListener;
        this.adUnitId = adUnitId;
        this.size = adSize;
    }

    @Override
    public void onComplete(boolean isFull) {

        // A null layoutName would throw NullPointerException at this switch.
        switch (layoutName) {
            case "Native":
                // The listener is stored before the request so AdMobListener can report a click or
                // a failure through it.
                adapter.bannerListener = listener;
                adapter.SetNativeBannerColor();
                adapter.RequestNativeBanner(adUnitId, size);
                break;
            default:
                if (listener != null)
                    DrawableFactory.notifyAdFailed(0, "Custom(AdMob): Internal Error", "undefined", listener);
                break;
        }
    }
}
