/*
 * Static registry for rewarded ads keyed by ad type. names holds the key that AdManager.buildKey
 * produces for type 1, loaders holds presenters, and rewardedAds holds loaded ads.
 */
package app.ui2;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.HashMap;

public class RewardedAdCache {
    public static final RewardedAdCache INSTANCE = new RewardedAdCache();

    public static final HashMap<Integer, String> names;

    public static HashMap<Integer, RewardAdPresenter> loaders;

    public static HashMap<Integer, RewardedAd> rewardedAds;

    static {
        HashMap<Integer, String> mutable = new HashMap<>();
        mutable.put(1, AdManager.buildKey(4, AdManager.keysE));
        names = mutable;
        loaders = new HashMap<>();
        rewardedAds = new HashMap<>();
    }

    /**
     * True only when a non-null ad is stored for the type; a missing key and a stored null both
     * give false.
     */
    public static boolean hasRewardedAd(int adType) {
        return rewardedAds.get(adType) != null;
    }
}
