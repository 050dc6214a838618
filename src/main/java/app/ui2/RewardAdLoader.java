/*
 * Once the ad SDK reports that it has initialized, loads the rewarded ad registered for this id.
 * The request carries consent-based AdMob extras, and the result goes to a RewardLoadCallback
 * bound to this loader.
 */
package app.ui2;

import android.content.Context;

import com.braleria.wcoupon.ActivityConsent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class RewardAdLoader implements SdkInitListener {
    /**
     * id is the key both for the unit-name map and for the shared caches that RewardLoadCallback
     * fills.
     */
    public final int id;
    public final Context context;

    @Override
    public void onInitialized(boolean ready) {
        HashMap<Integer, String> names = RewardedAdCache.names;
        // With no unit name registered for this id, no request is made. ready is not read.
        if (names.get(id) == null) return;
        // The extras bundle comes from the consent helper for this context.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, ActivityConsent.ConsentHelper.createAdExtras(context))
                .build();
        RewardedAd.load(context, names.get(id), adRequest, new RewardLoadCallback(this));
    }
}
