/* Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent, consent-library, not
 * served here). Called members only. There is no consent server here: an info update fails as it
 * does offline, unless a test first sets a debug geography (the real setDebugGeography), which
 * then answers with the stored status. The status is kept in SharedPreferences as the library does. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static final String PREFS = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_EEA = "is_request_in_eea_or_unknown";
    private static final String KEY_DEBUG = "debug_geography";

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setDebugGeography(DebugGeography geography) {
        prefs().edit().putString(KEY_DEBUG, (geography == null ? DebugGeography.DEBUG_GEOGRAPHY_DISABLED : geography).name()).apply();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        final DebugGeography geography = DebugGeography.valueOf(prefs().getString(KEY_DEBUG, DebugGeography.DEBUG_GEOGRAPHY_DISABLED.name()));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (geography == DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
                listener.onFailedToUpdateConsentInfo("Could not parse Event FE preflight response.");
                return;
            }
            prefs().edit().putBoolean(KEY_EEA, geography == DebugGeography.DEBUG_GEOGRAPHY_EEA).apply();
            listener.onConsentInfoUpdated(getConsentStatus());
        });
    }

    /** True until an update has placed the request outside the EEA. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs().getBoolean(KEY_EEA, true);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }
}
