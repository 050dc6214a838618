/*
 * Forwards clicks on a native ad to the adapter's banner listener, if one is set, and ignores
 * impressions.
 */
package app.ui2;

import android.view.View;

import com.google.android.gms.ads.mediation.customevent.CustomEventListener;
import com.mopub.nativeads.NativeAd;

public final class NativeBannerClickListener implements NativeAd.MoPubNativeEventListener {
    public final NativeBannerNetworkListener holder;

    public NativeBannerClickListener(NativeBannerNetworkListener listener) {
        holder = listener;
    }

    @Override
    public void onImpression(View view) {
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one set after this object was built is still
        // used.
        CustomEventListener listener = holder.adapter.nativeBannerListener;
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
