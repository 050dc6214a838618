/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;
import com.mopub.common.MoPubInventory;

/** A MoPub banner: loadAd answers onBannerLoaded only when a test has offered a BANNER. */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public enum MoPubAdSize { MATCH_VIEW, HEIGHT_50, HEIGHT_90, HEIGHT_250, HEIGHT_280 }

    private String adUnitId;
    private String keywords;
    private String userDataKeywords;
    private BannerAdListener listener;
    private boolean autorefresh = true;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setKeywords(String keywords) { this.keywords = keywords; }

    public void setUserDataKeywords(String keywords) { this.userDataKeywords = keywords; }

    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

    public void setAutorefreshEnabled(boolean enabled) { this.autorefresh = enabled; }

    public void loadAd(MoPubAdSize size) {
        final String[] ad = MoPubInventory.take(MoPubInventory.Kind.BANNER);
        MoPubInventory.post(() -> {
            if (destroyed || listener == null) return;
            if (ad != null) listener.onBannerLoaded(this);
            else listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
