/*
 * When the SDK reports initialization, records the user's choice as personalized or
 * non-personalized with the consent library, then marks AdMob as handled in preferences.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public final class AdmobConsent implements SdkInitListener {
    public final boolean isPersonalized;
    public final Context context;
    public final SharedPreferences preferences;

    public AdmobConsent(boolean isPersonalized, Context context, SharedPreferences preferences) {
        this.isPersonalized = isPersonalized;
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public void onInitialized(boolean ready) {
        // ready is ignored, so every call sets the status.
        ConsentInformation.getInstance(context).setConsentStatus(
                isPersonalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED
        );
        // The flag is stored as the string "true", not a boolean, and apply writes it in the
        // background.
        preferences.edit().putString("CONSSTBNTWK_ADMB", "true").apply();
    }
}
