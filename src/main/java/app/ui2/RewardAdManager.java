package app.ui2;

/**
 * RewardedAdCache under the name the rewarded-ad callbacks use (RewardAdManager =
 * RewardedAdCache): the same static names, loaders and rewardedAds.
 */
public final class RewardAdManager extends RewardedAdCache {
}
