/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Renders static native ads into the binder's layout (layout 0: an empty frame). */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer<StaticNativeAd> {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        if (viewBinder.layoutId == 0) return new FrameLayout(context);
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, StaticNativeAd ad) {
        ad.prepare(view);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof StaticNativeAd;
    }
}
