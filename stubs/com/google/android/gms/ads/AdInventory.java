/* Stand-in for Google Mobile Ads SDK 20.x (com.google.android.gms.ads), which is not served here
 * (19.0.1 lacks this API, 25.x does not resolve). Called members only. Nothing loads by itself:
 * every load ends in the no-fill failure unless a test first calls AdInventory.offer(...). */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayDeque;
import java.util.EnumMap;

/** Stand-in only (no such class in the real SDK): the ads a test has made available, by kind. */
public final class AdInventory {
    public enum Kind { BANNER, INTERSTITIAL, REWARDED, NATIVE }

    private static final EnumMap<Kind, ArrayDeque<String[]>> offers = new EnumMap<>(Kind.class);

    private AdInventory() {}

    /** Makes one ad of this kind available to the next load; texts: headline, body, call to action (native) or reward type, amount (rewarded). */
    public static synchronized void offer(Kind kind, String... texts) {
        offers.computeIfAbsent(kind, k -> new ArrayDeque<>()).add(texts);
    }

    /** Forgets every offered ad. */
    public static synchronized void clear() {
        offers.clear();
    }

    static synchronized String[] take(Kind kind) {
        ArrayDeque<String[]> q = offers.get(kind);
        return q == null ? null : q.poll();
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN, null);
    }

    /** Answers on the main thread later, as the SDK does. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
