/*
 * Passes Facebook Audience Network native-ad events for the adapter's native banner on to
 * nativeBannerListener, keeping the requested AdSize for building the view. A load is accepted
 * only when the adapter has a context and the delivered ad is valid and identical to
 * nativeBannerAd; the adapter then builds the native banner view at that size and adds it. A
 * rejected load or an error destroys and clears nativeBannerAd and reports no fill with code 3,
 * but only the error path also tears down this banner. A click is forwarded as clicked, opened and
 * left-application.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_FAN;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdSize;
import app.common.DrawableFactory;
import java.util.Objects;

public final class FanNativeAdListener implements NativeAdListener {
    public final WCAD_Adapter_FAN adapter;
    public final AdSize size;

    public FanNativeAdListener(WCAD_Adapter_FAN wcAdAdapterFan, AdSize adSize) {
        this.adapter = wcAdAdapterFan;
        this.size = adSize;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (this.adapter.context == null || ad == null || ad.isAdInvalidated() || !Objects.equals(this.adapter.nativeBannerAd, ad)) {
            if (this.adapter.nativeBannerAd != null) {
                this.adapter.nativeBannerAd.destroy();
            }
            this.adapter.nativeBannerAd = null;
            if (this.adapter.nativeBannerListener != null) {
                DrawableFactory.notifyAdFailed(3, "Custom(FAN): No Fill", "undefined", this.adapter.nativeBannerListener);
            }
            return;
        }
        // The view is built first and added second. Unlike the banner and interstitial listeners,
        // nothing notifies the listener of a successful load here.
        this.adapter.MakeNativeBannerView(this.adapter.context, this.adapter.nativeBannerAd, this.size);
        this.adapter.AddNativeBannerView(this.adapter.context);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.adapter.nativeBannerAd != null) {
            this.adapter.nativeBannerAd.destroy();
        }
        this.adapter.nativeBannerAd = null;
        this.adapter.OnDestroyThisBanner();
        if (this.adapter.nativeBannerListener != null) {
            DrawableFactory.notifyAdFailed(3, "Custom(FAN): No Fill", "undefined", this.adapter.nativeBannerListener);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.adapter.nativeBannerListener != null) {
            this.adapter.nativeBannerListener.onAdClicked();
        }
        if (this.adapter.nativeBannerListener != null) {
            this.adapter.nativeBannerListener.onAdOpened();
        }
        if (this.adapter.nativeBannerListener != null) {
            this.adapter.nativeBannerListener.onAdLeftApplication();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
