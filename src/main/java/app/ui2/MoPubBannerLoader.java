/*
 * Responds to SDK initialization by setting the banner height and giving the new view the holder's
 * ad unit and a MoPubBannerRotationListener. It then makes the view visible and adds it to the
 * container when one exists. Any exception along the way hands over to the holder's next network
 * through loadNextNetwork.
 */
package app.ui2;

import android.view.View;

import com.mopub.mobileads.MoPubView;

/**
 * Ignores ready. Every call builds a new 50-high banner view, attaches it and starts a load.
 */
public final class MoPubBannerLoader implements SdkInitListener {
    public final BannerAds banner;

    public MoPubBannerLoader(BannerAds bannerAds) {
        this.banner = bannerAds;
    }

    @Override
    public void onInitialized(boolean ready) {
        try {
            this.banner.setBannerHeight(50.0f);
            this.banner.mopubView = new MoPubView(this.banner.context);
            if (this.banner.mopubView != null) {
                this.banner.mopubView.setAdUnitId(this.banner.getAdUnitId());
            }
            if (this.banner.mopubView != null) {
                this.banner.mopubView.setBannerAdListener(new MoPubBannerRotationListener(this));
            }
            if (this.banner.mopubView != null) {
                this.banner.mopubView.setVisibility(View.VISIBLE);
            }
            // With no container, the view is still asked to load but is never attached.
            if (this.banner.bannerContainer != null) {
                this.banner.bannerContainer.addView(this.banner.mopubView);
            }
            if (this.banner.mopubView != null) {
                this.banner.mopubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
            }
        }
        catch (Exception ex) {
            this.banner.loadNextNetwork();
        }
    }
}
