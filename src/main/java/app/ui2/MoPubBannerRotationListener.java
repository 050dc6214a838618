/*
 * Handles MoPub banner events for the host of a MoPubBannerLoader in its network rotation. A load
 * calls hideAds with "mopub" and raises the MoPub view. A failure removes and destroys the banner,
 * clears the field and moves on to the next network. Clicks, expands and collapses are ignored.
 */
package app.ui2;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public final class MoPubBannerRotationListener implements MoPubView.BannerAdListener {
    public final MoPubBannerLoader holder;

    public MoPubBannerRotationListener(MoPubBannerLoader moPubBannerLoader) {
        this.holder = moPubBannerLoader;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        holder.banner.hideAds("mopub");
        if(holder.banner.mopubView != null) holder.banner.mopubView.bringToFront();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        try {
            if(holder.banner.mopubView != null)holder.banner.mopubView.setVisibility(View.INVISIBLE);
            if(holder.banner.bannerContainer!=null) holder.banner.bannerContainer.removeView(holder.banner.mopubView);
            // Destroys the banner argument rather than the stored field.
            banner.destroy();
            holder.banner.mopubView = null;
        } catch(Exception ignore) {
        } finally {
            // In finally, so the next network loads even if teardown throws.
            holder.banner.loadNextNetwork();
        }

    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }
}
