/* Stand-in for Google Mobile Ads SDK 20.x (com.google.android.gms.ads), which is not served here
 * (19.0.1 lacks this API, 25.x does not resolve). Called members only. Nothing loads by itself:
 * every load ends in the no-fill failure unless a test first calls AdInventory.offer(...). */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view: a load answers onAdLoaded only when a test has offered a BANNER ad. */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public AdListener getAdListener() { return adListener; }

    public void loadAd(AdRequest request) {
        final String[] ad = AdInventory.take(AdInventory.Kind.BANNER);
        AdInventory.post(() -> {
            if (destroyed || adListener == null) return;
            if (ad != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            } else {
                adListener.onAdFailedToLoad(AdInventory.noFill());
            }
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
    }
}
