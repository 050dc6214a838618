/*
 * Reacts to a consent status update in two steps. First it stores a location code through
 * ActivityConsent.ConsentHelper, "NONEU" outside the EEA and mostly "EU" otherwise, and may open
 * ActivityConsent. Then, for a personalized or non-personalized status, it records "ACCEPT" or
 * "DENY" and passes the choice to the ad networks through applyNetworkConsent. The time values it
 * reads are strings in default shared preferences.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braleria.wcoupon.ActivityConsent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Objects;

import androidx.preference.PreferenceManager;

public final class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final Context context;

    public ConsentUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // User's consent status successfully updated.
        ActivityConsent.ConsentHelper consentHelper = ActivityConsent.ConsentHelper;
        // gh holds the location code stored earlier, read before this method overwrites it.
        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
            String gh = consentHelper.getLocationCode(context);
            // An unknown status is treated as EU; a stored non-EU location only after 30 days
            boolean treatAsEu = consentStatus == ConsentStatus.UNKNOWN;
            if (treatAsEu && Objects.equals(gh, "NONEU")) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                String savedTime = "";
                if (preferences != null) {
                    try {
                        String value = preferences.getString("APPREFCONST_GPTI", "");
                        if (value != null) savedTime = value;
                    } catch (Exception ignored) {
                    }
                }
                // A missing or unreadable saved time falls back to the current time.
                long savedTimeMillis = System.currentTimeMillis();
                try {
                    savedTimeMillis = Long.parseLong(savedTime);
                } catch (Exception ignored) {
                }
                treatAsEu = AppUtilsKt.hasDaysPassed(savedTimeMillis, 30);
            }

            if (treatAsEu) {
                consentHelper.setLocationCode(context, "EU");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                String shownTime = "";
                if (preferences != null) {
                    try {
                        String value = preferences.getString("APPREFCONST_GPGT", "");
                        if (value != null) shownTime = value;
                    } catch (Exception ignored) {
                    }
                }
                // Defaults to 0, the oldest possible time, when the value is missing or
                // unreadable.
                long shownTimeMillis = 0L;
                try {
                    shownTimeMillis = Long.parseLong(shownTime);
                } catch (Exception ignored) {
                }
                if (AppUtilsKt.hasDaysPassed(shownTimeMillis, 15)) {
                    Intent intent = new Intent(context, ActivityConsent.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_ACTIVITY_SINGLE_TOP avoids a second copy when ActivityConsent is
                    // already on top; ConsentForceShow is passed as false.
                    intent.putExtra("ConsentForceShow", false);
                    context.startActivity(intent);
                }
            } else if (Objects.equals(gh, "UNKNOWN")) {
                consentHelper.setLocationCode(context, "EU");
            } else if (Objects.equals(gh, "NONEU") && consentStatus != ConsentStatus.UNKNOWN) {
                consentHelper.setLocationCode(context, "EU");
            }
        } else {
            // Outside the EEA, the code is set to "NONEU" whatever was stored.
            consentHelper.setLocationCode(context, "NONEU");
        }

        // An UNKNOWN status leaves the stored version and network consent unchanged; the version
        // is written only when it differs.
        if (consentStatus == ConsentStatus.PERSONALIZED) {
            if (!Objects.equals(consentHelper.getGpgVersion(context), "ACCEPT"))
                consentHelper.setGpgVersion(context, "ACCEPT");

            ActivityConsent.ConsentHelper.applyNetworkConsent(consentHelper, context, true, false);
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            if (!Objects.equals(consentHelper.getGpgVersion(context), "DENY"))
                consentHelper.setGpgVersion(context, "DENY");

            ActivityConsent.ConsentHelper.applyNetworkConsent(consentHelper, context, false, false);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String error) {
        // User's consent status failed to update.
    }
}
