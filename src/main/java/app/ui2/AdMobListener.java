/*
 * Relays AdMob events to a WCAD_Adapter_AdMob. A click reaches the adapter's banner listener when
 * one is set. A load failure destroys the adapter's native ad view, tears down its banner, then
 * reports no fill to that listener.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_AdMob;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.common.DrawableFactory;

public final class AdMobListener extends AdListener {
    public final WCAD_Adapter_AdMob adapter;

    public AdMobListener(WCAD_Adapter_AdMob adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClicked() {
        if (adapter.bannerListener != null)
            adapter.bannerListener.onAdClicked();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        if (adapter.nativeAdView != null)
            adapter.nativeAdView.destroy();
        // Cleared even when it was already null, so no destroyed view stays referenced.
        adapter.nativeAdView = null;
        adapter.OnDestroyThisBanner();
        if (adapter.bannerListener != null)
            DrawableFactory.notifyAdFailed(3, "Custom(AdMob): No Fill", "undefined", adapter.bannerListener);
    }
}
