/*
 * Full-screen callbacks for a rewarded ad of one id. When the ad appears, its cache slot is
 * cleared. Dismissing the ad or failing to show it changes nothing.
 */
package app.ui2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Objects;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class RewardedContentCallback extends FullScreenContentCallback {
    public final int id;

    @Override
    public void onAdShowedFullScreenContent() {
        // Because the slot is cleared at show time, the next request for this id has to load a
        // fresh ad.
        RewardedAdCache.rewardedAds.put(id, null);
        if (RewardedAdCache.loaders.get(id) != null)
            Objects.requireNonNull(RewardedAdCache.loaders.get(id));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (RewardedAdCache.loaders.get(id) != null)
            Objects.requireNonNull(RewardedAdCache.loaders.get(id));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Do nothing
    }
}
