/* Stand-in for Google Mobile Ads SDK 20.x (com.google.android.gms.ads), which is not served here
 * (19.0.1 lacks this API, 25.x does not resolve). Called members only. Nothing loads by itself:
 * every load ends in the no-fill failure unless a test first calls AdInventory.offer(...). */
package com.google.android.gms.ads;

import java.util.function.Function;

/** Stand-in only: the shared load and show steps of the full-screen ad kinds. */
public final class FullScreenAds {
    private FullScreenAds() {}

    public static <T> void load(AdInventory.Kind kind, AdLoadCallback<T> callback, Function<String[], T> make) {
        final String[] texts = AdInventory.take(kind);
        AdInventory.post(() -> {
            if (callback == null) return;
            if (texts != null) callback.onAdLoaded(make.apply(texts));
            else callback.onAdFailedToLoad(AdInventory.noFill());
        });
    }

    /** Shown, impression, the reward (if any), then dismissed: the user closes the ad at once. */
    public static void show(FullScreenContentCallback callback, Runnable reward) {
        AdInventory.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
