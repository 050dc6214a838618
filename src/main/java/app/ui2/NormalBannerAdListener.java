/*
 * Forwards MoPub banner events to the AdMob custom-event banner listener held by the adapter, so a
 * MoPub banner can act as an AdMob mediation banner. Each callback reads the listener from the
 * adapter again and skips it when it is null. A load hands the adapter's banner view to AdMob and
 * then asks the adapter to drop its other banners. A failure destroys and clears this banner
 * before reporting no fill.
 */
package app.ui2;

import app.common.DrawableFactory;
import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public final class NormalBannerAdListener implements com.mopub.mobileads.MoPubView.BannerAdListener {
    public final WCAD_Adapter_MoPub adapter;

    public NormalBannerAdListener(WCAD_Adapter_MoPub adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBannerClicked(MoPubView view) {
        CustomEventListener listener = adapter.bannerListener;
        if (listener != null) {
            listener.onAdClicked();
        }
        CustomEventListener listener2 = adapter.bannerListener;
        if (listener2 != null) {
            listener2.onAdLeftApplication();
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView view) {
        CustomEventListener listener = adapter.bannerListener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onBannerExpanded(MoPubView view) {
        CustomEventListener listener = adapter.bannerListener;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onBannerFailed(MoPubView view, MoPubErrorCode error) {
        // The view is destroyed and the field cleared before OnDestroyThisBanner is called.
        if (adapter.bannerView != null) {
            MoPubView bannerView = adapter.bannerView;
            if (bannerView != null) {
                bannerView.destroy();
            }
        }
        adapter.bannerView = null;
        adapter.OnDestroyThisBanner();
        if (adapter.bannerListener != null) {
            CustomEventBannerListener listener = adapter.bannerListener;
            // Every failure is reported with code 3 and the same no-fill message, whatever error
            // MoPub sent.
            DrawableFactory.notifyAdFailed(3, "Custom(MoPub): No Fill", "undefined", listener);
        }
    }

    @Override
    public void onBannerLoaded(MoPubView view) {
        CustomEventBannerListener listener = adapter.bannerListener;
        if (listener != null) {
            listener.onAdLoaded(adapter.bannerView);
        }
        adapter.OnDestroyOtherBanners();
    }
}
