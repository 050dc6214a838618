/*
 * Closes the progress dialog and calls the callback's onFailure before anything else, even when an
 * ad is shown afterwards. It then shows the rewarded ad cached for slot 1, if there is one, on the
 * context.
 */
package app.ui2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.braleria.wcoupon.ActivityGetPremium

class RewardAdPresenter(
    @JvmField val dialog: ProgressDialog,
    @JvmField val callback: ActivityGetPremium.Callback?,
    @JvmField val context: Context,
    @JvmField val screenSize: Triple<Int, Int, String>
) {
    fun showRewardedAd() {
        val rewardForGift = 1
        dialog.dismiss()

        callback?.onFailure()

        if (RewardedAdCache.hasRewardedAd(rewardForGift)) {
            // The context must be a FragmentActivity, or this cast throws.
            val activity = context as FragmentActivity
            if (RewardedAdCache.hasRewardedAd(rewardForGift)) {
                // The callback is set before show so full-screen events for slot 1 reach
                // RewardedContentCallback.
                RewardedAdCache.rewardedAds[rewardForGift]
                    ?.let { it.fullScreenContentCallback = RewardedContentCallback(rewardForGift) }

                RewardedAdCache.rewardedAds[rewardForGift]
                    ?.show(activity, RewardEarnedListener(rewardForGift))
            }
        }
    }
}
