/*
 * Handles the outcome of the adapter's image loading for a native banner. On success, while the
 * adapter still holds its static banner ad and context, it builds the banner view from the icon
 * drawable at the stored size and then adds it. In every other case, including image failure, it
 * reports a no-fill AdError to the adapter's banner listener, if one is set.
 */
package app.ui2;

import android.graphics.drawable.Drawable;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.HashMap;

/**
 * Builds the native banner once its images are loaded. Otherwise it reports no fill.
 */
public final class BannerIconLoadCallback implements WCAD_Adapter_MoPub.ImageLoadCallback {
    public final WCAD_Adapter_MoPub adapter;
    public final AdSize size;

    public BannerIconLoadCallback(WCAD_Adapter_MoPub adapter, AdSize size) {
        this.adapter = adapter;
        this.size = size;
    }

    @Override
    public void onImagesLoaded(HashMap<String, Drawable> resources) {
        // The ad or context may have been cleared while images loaded. In that case the listener
        // gets code 3 instead.
        if (adapter.staticBannerAd != null && adapter.context != null) {
            // A missing "icon_key" entry gives a null drawable from HashMap.get, and it is passed
            // on unchanged.
            adapter.MakeNativeBannerView(
                    adapter.context,
                    adapter.staticBannerAd,
                    resources.get("icon_key"),
                    size
            );
            // The add step runs only after the view has been made, with the same context.
            adapter.AddNativeBannerView(adapter.context);
        } else {
            CustomEventBannerListener listener = adapter.nativeBannerListener;
            if (listener != null) {
                listener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"));
            }
        }
    }

    @Override
    public void onLoadFailed() {
        // Reports the same no-fill error as a cleared ad or context, so the listener cannot tell
        // the two cases apart; with a null listener nothing is reported.
        CustomEventBannerListener listener = adapter.nativeBannerListener;
        if (listener != null) {
            listener.onAdFailedToLoad(new AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"));
        }
    }
}
