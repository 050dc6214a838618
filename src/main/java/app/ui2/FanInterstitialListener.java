/*
 * Passes Facebook Audience Network native-ad events for the adapter's interstitial on to an
 * interstitial listener that takes Google Mobile Ads AdError objects. A load counts only if the
 * adapter still has a context and the delivered ad is valid and is the same object as
 * nativeInterstitialAd. Otherwise the stored ad is destroyed and cleared, and an internal-error
 * AdError is reported. A good load sets interstitialReady, notifies the listener and destroys the
 * adapter's other interstitials. An error destroys and clears the ad, tears down this interstitial
 * and reports no fill.
 */
package app.ui2;

import com.braleria.wcoupon.WCAD_Adapter_FAN;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import java.util.Objects;

public final class FanInterstitialListener implements NativeAdListener {
    public final WCAD_Adapter_FAN adapter;

    public FanInterstitialListener(WCAD_Adapter_FAN wcAdAdapterFan) {
        this.adapter = wcAdAdapterFan;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check rejects a callback for an ad the adapter no longer holds, so that
        // load can never mark the current interstitial ready.
        if (this.adapter.context == null || ad == null || ad.isAdInvalidated() || !Objects.equals(this.adapter.nativeInterstitialAd, ad)) {
            if (this.adapter.nativeInterstitialAd != null) {
                this.adapter.nativeInterstitialAd.destroy();
            }
            this.adapter.nativeInterstitialAd = null;
            if (this.adapter.interstitialListener != null) {
                this.adapter.interstitialListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(FAN): Internal Error", "undefined"));
            }
            return;
        }
        this.adapter.interstitialReady = true;
        if (this.adapter.interstitialListener != null) {
            this.adapter.interstitialListener.onAdLoaded();
        }
        this.adapter.OnDestroyOtherInterstitials();
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        if (this.adapter.nativeInterstitialAd != null) {
            this.adapter.nativeInterstitialAd.destroy();
        }
        this.adapter.nativeInterstitialAd = null;
        this.adapter.OnDestroyThisInterstitial();
        if (this.adapter.interstitialListener != null) {
            this.adapter.interstitialListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(FAN): No Fill", "undefined"));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (this.adapter.interstitialListener != null) {
            this.adapter.interstitialListener.onAdClicked();
        }
        if (this.adapter.interstitialListener != null) {
            this.adapter.interstitialListener.onAdLeftApplication();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
