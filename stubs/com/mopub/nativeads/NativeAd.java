/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer moPubAdRenderer;
    private MoPubNativeEventListener eventListener;
    private boolean destroyed;

    NativeAd(BaseNativeAd baseNativeAd, MoPubAdRenderer moPubAdRenderer) {
        this.baseNativeAd = baseNativeAd;
        this.moPubAdRenderer = moPubAdRenderer;
    }

    public BaseNativeAd getBaseNativeAd() { return baseNativeAd; }

    public MoPubAdRenderer getMoPubAdRenderer() { return moPubAdRenderer; }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) { eventListener = listener; }

    public boolean isDestroyed() { return destroyed; }

    public void destroy() {
        if (destroyed) return;
        baseNativeAd.destroy();
        destroyed = true;
    }
}
