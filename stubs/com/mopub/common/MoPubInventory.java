/* Stand-in for the MoPub SDK 5.x (com.mopub:mopub-sdk-*): the served 5.17.0 parts lack
 * com.mopub.common.util.Drawables and FacebookTemplateRenderer and need media2, networking and
 * omsdk at run time. Called members only. Nothing loads by itself: every load ends in NO_FILL
 * unless a test first calls com.mopub.common.MoPubInventory.offer(...). */
package com.mopub.common;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayDeque;
import java.util.EnumMap;

/** Stand-in only (no such class in the real SDK): the ads a test has made available, by kind. */
public final class MoPubInventory {
    public enum Kind { BANNER, INTERSTITIAL, NATIVE }

    private static final EnumMap<Kind, ArrayDeque<String[]>> offers = new EnumMap<>(Kind.class);

    private MoPubInventory() {}

    /** One ad for the next load of this kind; native texts: title, text, call to action, icon url, main image url. */
    public static synchronized void offer(Kind kind, String... texts) {
        offers.computeIfAbsent(kind, k -> new ArrayDeque<>()).add(texts);
    }

    public static synchronized void clear() {
        offers.clear();
    }

    public static synchronized String[] take(Kind kind) {
        ArrayDeque<String[]> q = offers.get(kind);
        return q == null ? null : q.poll();
    }

    /** Answers on the main thread later, as the SDK does. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
