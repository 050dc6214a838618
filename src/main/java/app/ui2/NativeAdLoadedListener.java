/*
 * When a native ad loads, builds the adapter's native banner view at the stored size and adds it,
 * both through adContext.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_AdMob;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;

import app.common.DrawableFactory;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {

    public final WCAD_Adapter_AdMob adapter;

    public final AdSize adSize;

    public NativeAdLoadedListener(WCAD_Adapter_AdMob adapter, AdSize adSize) {
        this.adapter = adapter;
        this.adSize = adSize;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Without adContext the ad is dropped; if a banner listener is set it gets failure code 0
        // with a fixed message, and otherwise nothing happens.
        if (this.adapter.adContext == null) {
            if (this.adapter.bannerListener != null) {
                DrawableFactory.notifyAdFailed(0, "Custom(AdMob): Internal Error", "undefined", this.adapter.bannerListener);
                return;
            }
            return;
        }
        this.adapter.MakeNativeBannerView(this.adapter.adContext, nativeAd, this.adSize);
        this.adapter.AddNativeBannerView(this.adapter.adContext);
    }
}
