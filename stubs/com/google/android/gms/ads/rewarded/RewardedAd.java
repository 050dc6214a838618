/* Stand-in for Google Mobile Ads SDK 20.x (com.google.android.gms.ads), which is not served here
 * (19.0.1 lacks this API, 25.x does not resolve). Called members only. Nothing loads by itself:
 * every load ends in the no-fill failure unless a test first calls AdInventory.offer(...). */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdInventory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAds;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Loads only a REWARDED ad a test has offered (texts: reward type, amount); show() reports shown,
 * the earned reward, then dismissed.
 */
public abstract class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        FullScreenAds.load(AdInventory.Kind.REWARDED, callback, texts -> new RewardedAd(adUnitId,
                texts.length > 0 ? texts[0] : "", texts.length > 1 ? Integer.parseInt(texts[1]) : 1) {});
    }

    private final String adUnitId;
    private final RewardItem rewardItem;
    private FullScreenContentCallback fullScreenContentCallback;

    RewardedAd(String adUnitId, final String type, final int amount) {
        this.adUnitId = adUnitId;
        this.rewardItem = new RewardItem() {
            @Override public int getAmount() { return amount; }

            @Override public String getType() { return type; }
        };
    }

    public String getAdUnitId() { return adUnitId; }

    public RewardItem getRewardItem() { return rewardItem; }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenAds.show(fullScreenContentCallback, listener == null ? null : () -> listener.onUserEarnedReward(rewardItem));
    }
}
