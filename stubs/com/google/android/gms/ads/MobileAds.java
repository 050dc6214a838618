/* Stand-in for Google Mobile Ads SDK 20.x (com.google.android.gms.ads), which is not served here
 * (19.0.1 lacks this API, 25.x does not resolve). Called members only. Nothing loads by itself:
 * every load ends in the no-fill failure unless a test first calls AdInventory.offer(...). */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Initialization finishes on the main thread with the SDK itself ready and no mediation adapter. */
public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static volatile boolean initialized;
    private static float appVolume = 1f;

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdInventory.post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationComplete(getInitializationStatus());
        });
    }

    public static InitializationStatus getInitializationStatus() {
        Map<String, AdapterStatus> map = new HashMap<>();
        if (initialized) map.put(MobileAds.class.getName(), new Status(AdapterStatus.State.READY));
        final Map<String, AdapterStatus> statuses = Collections.unmodifiableMap(map);
        return () -> statuses;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    private static final class Status implements AdapterStatus {
        private final State state;

        Status(State state) { this.state = state; }

        @Override public State getInitializationState() { return state; }

        @Override public String getDescription() { return ""; }

        @Override public int getLatency() { return 0; }
    }
}
