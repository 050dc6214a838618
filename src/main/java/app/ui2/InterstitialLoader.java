/*
 * Runs once the ad SDK reports initialization and decides whether to load an interstitial for one
 * slot, reading its limits through InterstitialManager. The load needs a random draw under the
 * display rate, enough minutes since the last showing and since first run, and a mapped ad unit
 * id. Its result goes to an AdMobInterstitialLoadCallback holding this loader. When the rate or
 * time checks fail, the slot's ad state, if present, is told the ad was skipped.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import com.braleria.wcoupon.ActivityConsent;
import com.braleria.wcoupon.ApplicationWC;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.common.DrawableFactory;

public final class InterstitialLoader implements SdkInitListener {

    public final Context context;
    public final String unitKey;
    public final String prefixKey;
    public final String counterKey;
    public final int slot;
    public final SharedPreferences prefs;

    public InterstitialLoader(Context context, String unitKey, String prefixKey, String counterKey, int slot, SharedPreferences prefs) {
        this.context = context;
        this.unitKey = unitKey;
        this.prefixKey = prefixKey;
        this.counterKey = counterKey;
        this.slot = slot;
        this.prefs = prefs;
    }

    @Override
    public void onInitialized(boolean ready) {
        // A missing rate defaults to -1 and is clamped to 0 below; values over 100 are clamped to
        // 100.
        int displayRate = InterstitialManager.INSTANCE.readIntPref(context, unitKey, -1);
        // At least 3 minutes are required between showings, even if the stored value is lower.
        int firstNoTime = Math.max(3, InterstitialManager.INSTANCE.readIntPref(context, prefixKey, 0));
        int firstNoTime2 = InterstitialManager.INSTANCE.readIntPref(context, counterKey, 0);
        long millis = System.currentTimeMillis();
        // The per-slot key, "IGML_" plus prefixKey, is recorded before any check, so it is set
        // even when no ad loads.
        InterstitialManager.lastShownKeys.put(slot, DrawableFactory.newStringBuilder("IGML_").append(prefixKey).toString());

        if (displayRate >= 0) {
            if (displayRate > 100) {
                displayRate = 100;
            }
        } else {
            displayRate = 0;
        }
        // The rate is a percentage: the draw is reduced mod 100 and compared with it, so a rate of
        // 30 passes for remainders 0 to 29.
        if (AppUtilsKt.randomInt(10000) % 100 < displayRate) {
            String lastShown = AppUtilsKt.getPrefString(prefs,
                    InterstitialManager.lastShownKeys.get(slot), "");
            long lastShownTime = 0L;
            // A missing or unparsable last-shown value counts as time 0.
            try {
                lastShownTime = Long.parseLong(lastShown);
            } catch (Exception e) {}
            if (AppUtilsKt.hasMinutesPassedAt(lastShownTime, millis, firstNoTime)
                    && AppUtilsKt.hasMinutesPassedAt(
                    ApplicationWC.readFirstRunTime(context, millis), millis, firstNoTime2)) {
                if (InterstitialManager.adUnitIdMap.get(slot) != null) {
                    AdRequest request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(
                                    AdMobAdapter.class,
                                    ActivityConsent.ConsentHelper.createAdExtras(context)).build();
                    InterstitialAd.load(context, InterstitialManager.adUnitIdMap.get(slot),
                            request, new AdMobInterstitialLoadCallback(this));
                    // firstShown is set as soon as the load starts, not when the ad appears.
                    InterstitialManager.firstShown.put(slot, true);
                }
                // Returning here skips onAdSkipped, even when no unit id was mapped and nothing
                // loaded.
                return;
            }
        }
        if (InterstitialManager.adStates.get(slot) != null) {
            InterstitialManager.adStates.get(slot).onAdSkipped();
        }
    }
}
