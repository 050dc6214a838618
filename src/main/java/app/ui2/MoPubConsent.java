/*
 * When the SDK reports it is ready, grants or revokes consent with the MoPub personal information
 * manager according to isPersonalized, then marks MoPub as handled in preferences.
 */
package app.ui2;

import android.content.SharedPreferences;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPubConsent implements SdkInitListener {
    public final boolean isPersonalized;
    public final SharedPreferences preferences;

    public MoPubConsent(boolean isPersonalized, SharedPreferences preferences) {
        this.isPersonalized = isPersonalized;
        this.preferences = preferences;
    }

    @Override
    public void onInitialized(boolean ready) {
        // Acts only when ready is true.
        if (ready) {
            PersonalInfoManager manager =
                    MoPub.getPersonalInformationManager();
            if (isPersonalized) {
                if (manager != null) manager.grantConsent();
            } else {
                if (manager != null) manager.revokeConsent();
            }
            // The flag is written even when the manager is null, so it does not show that consent
            // was passed on.
            preferences.edit().putString("CONSSTBNTWK_MOPB", "true").apply();
        }
    }
}
