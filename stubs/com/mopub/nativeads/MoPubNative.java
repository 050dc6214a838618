/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.nativeads;

import android.content.Context;
import com.mopub.common.MoPubInventory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Native requests: a NATIVE offer becomes a static native ad rendered by the first renderer that supports it. */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final ArrayList<MoPubAdRenderer> renderers = new ArrayList<>();
    private Map<String, Object> localExtras = new HashMap<>();
    private boolean destroyed;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) { renderers.add(renderer); }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras == null ? new HashMap<>() : new HashMap<>(localExtras);
    }

    public void makeRequest(RequestParameters requestParameters) {
        final String[] t = MoPubInventory.take(MoPubInventory.Kind.NATIVE);
        MoPubInventory.post(() -> {
            if (destroyed || listener == null) return;
            if (t == null) {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                return;
            }
            StaticNativeAd ad = new StaticNativeAd() {};
            ad.setTitle(t.length > 0 ? t[0] : null);
            ad.setText(t.length > 1 ? t[1] : null);
            ad.setCallToAction(t.length > 2 ? t[2] : null);
            ad.setIconImageUrl(t.length > 3 ? t[3] : null);
            ad.setMainImageUrl(t.length > 4 ? t[4] : null);
            for (MoPubAdRenderer r : renderers) {
                if (r.supports(ad)) {
                    listener.onNativeLoad(new NativeAd(ad, r));
                    return;
                }
            }
            listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
        });
    }

    public void destroy() {
        destroyed = true;
        renderers.clear();
    }
}
