/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.mobileads;

import android.app.Activity;
import com.mopub.common.MoPubInventory;

/** Loads only an INTERSTITIAL a test has offered; show() reports shown, then dismissed. */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {}

    public void setUserDataKeywords(String keywords) {}

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void load() {
        final String[] ad = MoPubInventory.take(MoPubInventory.Kind.INTERSTITIAL);
        MoPubInventory.post(() -> {
            if (destroyed || listener == null) return;
            ready = ad != null;
            if (ready) listener.onInterstitialLoaded(this);
            else listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        });
    }

    public boolean isReady() { return ready && !destroyed; }

    public boolean show() {
        if (!isReady()) return false;
        ready = false;
        MoPubInventory.post(() -> {
            if (listener == null) return;
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
