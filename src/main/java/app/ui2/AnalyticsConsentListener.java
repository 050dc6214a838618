/*
 * Handles a click on the analytics consent dialog. It saves the choice held in the shared
 * one-element array, turns Firebase Analytics collection on or off to match, and dismisses the
 * dialog.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class AnalyticsConsentListener implements CvaDialogFragment.ClickListener {

    public final SharedPreferences prefs;
    public final boolean[] boolAccept;
    public final Context context;
    public final boolean boolWaiting;
    public final CvaDialogFragment dialog;

    @Override
    public void onClick2(CvaDialogFragment c, int id) {
        // The choice is saved as ACCEPT or DENY before any Firebase call, so it is stored even
        // when context is null.
        prefs.edit().putString("APPREFCONST_GPAN", boolAccept[0] ? "ACCEPT" : "DENY").apply();
        boolean accept = boolAccept[0];
        if (context != null) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(accept);
        }
        // The opt-out event is logged only when boolWaiting is set and consent was denied.
        if (boolWaiting && !accept && context != null) {
            FirebaseAnalytics.getInstance(context).logEvent("user_consent_analytics_off", null);
        }
        dialog.dismissDialog();
    }
}
