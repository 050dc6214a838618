/*
 * Receives the result of a rewarded ad load for one id. On success it caches the ad and shows it
 * if a presenter is waiting for that id. On failure it stores null, closes the presenter's dialog,
 * runs the presenter's success callback and then shows a message dialog.
 */
package app.ui2;

import com.braleria.wcoupon.ActivityGetPremium;
import com.braleria.wcoupon.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import androidx.fragment.app.FragmentActivity;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class RewardLoadCallback extends RewardedAdLoadCallback {
    public final RewardAdLoader holder;

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        RewardedAdCache.rewardedAds.put(holder.id, rewardedAd);
        if (RewardedAdCache.loaders.get(holder.id) != null)
            RewardedAdCache.loaders.get(holder.id).showRewardedAd();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Null is stored for the id on failure, so a later lookup finds no ad.
        RewardedAdCache.rewardedAds.put(holder.id, null);
        if (RewardedAdCache.loaders.get(holder.id) != null) {
            RewardAdPresenter presenter = RewardedAdCache.loaders.get(holder.id);
            presenter.dialog.dismiss();
            // onSuccess is called even though no ad loaded, so the waiting action goes on without
            // the reward ad.
            if (presenter.callback != null)
                presenter.callback.onSuccess();
            CvaDialogFragment dialog = ActivityGetPremium.helper.createDialog(presenter.context);
            dialog.setTitle(R.string.ads_rmv);
            dialog.setMessage(R.string.ads_rmm);
            dialog.setPositiveButton(android.R.string.ok, null);
            // The cast requires the presenter's context to be a FragmentActivity.
            dialog.showDialog(((FragmentActivity) presenter.context).getSupportFragmentManager(), null);
        }
    }
}
