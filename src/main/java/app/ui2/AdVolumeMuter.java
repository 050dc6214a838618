package app.ui2;

import com.google.android.gms.ads.MobileAds;

/** Mutes ad audio; the flag is ignored. */
public final class AdVolumeMuter implements SdkInitListener {
    @Override
    public void onInitialized(boolean ready) {
        // Sets the app-wide ad volume to 0 on every call.
        MobileAds.setAppVolume(0.0f);
    }
}
