/* Stand-in for Google Mobile Ads SDK 20.x (com.google.android.gms.ads), which is not served here
 * (19.0.1 lacks this API, 25.x does not resolve). Called members only. Nothing loads by itself:
 * every load ends in the no-fill failure unless a test first calls AdInventory.offer(...). */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onAdLoaded(View view);
}
