/*
 * Forwards native ad clicks to the owner adapter's interstitial listener and ignores impressions.
 */
package app.ui2;

import android.view.View;

import com.mopub.nativeads.NativeAd;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class NativeInterstitialClickListener implements NativeAd.MoPubNativeEventListener {
    public final NativeInterstitialNetworkListener owner;

    @Override
    public void onImpression(View view) {
        // Do nothing
    }

    @Override
    public void onClick(View view) {
        // When the listener is unset, the click is dropped.
        if (owner.adapter.nativeInterstitialListener != null)
            owner.adapter.nativeInterstitialListener.onAdClicked();
    }
}
