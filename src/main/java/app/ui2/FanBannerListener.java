/*
 * Passes Facebook Audience Network banner events on to the adapter's banner listener. On a load it
 * checks that the adapter still has a context and that the ad is present and valid. If any check
 * fails, it destroys and drops the adapter's banner view and reports an internal error with code
 * 0. Otherwise it hands the view to the listener and has the adapter destroy its other banners. An
 * error destroys the view, has the adapter tear down this banner and reports no fill with code 3.
 * A click is forwarded as clicked, opened and left-application, in that order.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_FAN;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import app.common.DrawableFactory;

public final class FanBannerListener implements AdListener {
    public final WCAD_Adapter_FAN adapter;

    public FanBannerListener(WCAD_Adapter_FAN wcAdAdapterFan) {
        this.adapter = wcAdAdapterFan;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (this.adapter.context == null || ad == null || ad.isAdInvalidated()) {
            if (this.adapter.bannerView != null) {
                this.adapter.bannerView.destroy();
            }
            this.adapter.bannerView = null;
            if (this.adapter.bannerListener != null) {
                DrawableFactory.notifyAdFailed(0, "Custom(FAN): Internal Error", "undefined", this.adapter.bannerListener);
            }
            return;
        }
        if (this.adapter.bannerListener != null) {
            this.adapter.bannerListener.onAdLoaded(this.adapter.bannerView);
        }
        this.adapter.OnDestroyOtherBanners();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (this.adapter.bannerView != null) {
            this.adapter.bannerView.destroy();
        }
        this.adapter.bannerView = null;
        this.adapter.OnDestroyThisBanner();
        if (this.adapter.bannerListener != null) {
            DrawableFactory.notifyAdFailed(3, "Custom(FAN): No Fill", "undefined", this.adapter.bannerListener);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.adapter.bannerListener != null) {
            this.adapter.bannerListener.onAdClicked();
        }
        if (this.adapter.bannerListener != null) {
            this.adapter.bannerListener.onAdOpened();
        }
        if (this.adapter.bannerListener != null) {
            this.adapter.bannerListener.onAdLeftApplication();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
