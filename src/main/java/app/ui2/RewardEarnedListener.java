/*
 * Grants ad-free time when a user earns a rewarded-ad reward. The key selects a RewardAdPresenter
 * in RewardedAdCache, and nothing happens if none is stored. Otherwise it logs an analytics event
 * and multiplies the presenter's screenSize pair into minutes. It records that span as a trial
 * with the allow flag false and marks the shared trial state active.
 */
package app.ui2;

import android.content.Context;
import com.braleria.wcoupon.ActivityGetPremium;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final int key;

    public RewardEarnedListener(int key) {
        this.key = key;
    }

    @Override
    public final void onUserEarnedReward(RewardItem reward) {
        RewardedAdCache cache = RewardedAdCache.INSTANCE;
        Object complete = RewardedAdCache.loaders.get(key);
        if (complete != null) {
            Object loader = RewardedAdCache.loaders.get(key);
            reward.getType();
            reward.getAmount();
            RewardAdPresenter presenter = (RewardAdPresenter) loader;
            ActivityGetPremium.Companion companion = ActivityGetPremium.helper;
            Context ctx = presenter.context;
            if (ctx != null) {
                FirebaseAnalytics.getInstance(ctx).logEvent("user_ad_rewarded_removeads", null);
            }

            Context ctx2 = presenter.context;
            Object min = presenter.screenSize.getFirst();
            Object hour = presenter.screenSize.getSecond();
            int minInt = ((Number) min).intValue();
            int hourInt = ((Number) hour).intValue();
            // Example: a pair of 30 and 2 gives 60 minutes for recordTrial.
            int minutes = minInt * hourInt;
            TrialPrefsHelper helper = AdPrefsHelper.helper;
            helper.recordTrial(ctx2, minutes, false);
            // getState returns the cached object once one exists, so setting trialActive here
            // changes the shared state that other readers see.
            TrialState state = helper.getState(ctx2);
            state.trialActive = true;
        }
    }
}
