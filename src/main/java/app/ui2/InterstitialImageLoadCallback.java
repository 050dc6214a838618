/*
 * Finishes a native interstitial once its images arrive. It stores the main image and icon on
 * WCAD_Adapter_MoPub, marks the ad as native and reports success. It reports a no-fill error
 * instead when the images fail or the ad or context is gone.
 */
package app.ui2;

import android.graphics.drawable.Drawable;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

public final class InterstitialImageLoadCallback implements WCAD_Adapter_MoPub.ImageLoadCallback {
    public final WCAD_Adapter_MoPub adapter;

    public InterstitialImageLoadCallback(WCAD_Adapter_MoPub adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImagesLoaded(HashMap<String, Drawable> images) {
        // A missing ad or context turns a successful image load into the same no-fill error as
        // onLoadFailed.
        if (adapter.staticInterstitialAd == null || adapter.context == null) {
            if (adapter.nativeInterstitialListener != null)
                adapter.nativeInterstitialListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"));
            return;
        }

        adapter.mainImageDrawable = images.get("image_key");
        adapter.iconDrawable = images.get("icon_key");

        adapter.isInterstitialNative = true;
        if (adapter.nativeInterstitialListener != null)
            adapter.nativeInterstitialListener.onAdLoaded();

        // Other interstitials are destroyed only after onAdLoaded has been called.
        adapter.OnDestroyOtherInterstitials();
    }

    @Override
    public void onLoadFailed() {
        if (adapter.nativeInterstitialListener != null)
            adapter.nativeInterstitialListener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"));
    }
}
