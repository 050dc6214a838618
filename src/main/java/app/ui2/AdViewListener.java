/*
 * Follows the AdMob banner of a BannerAdLoader's host within the host's network rotation. A
 * successful load calls hideAds with "admob", raises the AdMob view and sets admobLoaded. A
 * failure before any success removes and destroys the view, then moves on to the next network.
 */
package app.ui2;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdViewListener extends AdListener {
    public final BannerAdLoader holder;


    public AdViewListener(BannerAdLoader holder) {
        this.holder = holder;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Once admobLoaded is true, later failures change nothing.
        if (!holder.host.admobLoaded) {
            try {
                if (holder.host.admobView != null) holder.host.admobView.setVisibility(View.INVISIBLE);
                if (holder.host.bannerContainer != null) holder.host.bannerContainer.removeView(holder.host.admobView);
                if (holder.host.admobView != null) holder.host.admobView.destroy();
                holder.host.admobView = null;
            } catch (Exception ignore) {
            } finally {
                // In finally, so the next network is tried even if teardown throws.
                holder.host.loadNextNetwork();
            }
        }
    }

    @Override
    public void onAdLoaded() {
        holder.host.hideAds("admob");
        if (holder.host.admobView != null) holder.host.admobView.bringToFront();
        holder.host.admobLoaded = true;
    }
}
