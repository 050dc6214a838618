/*
 * Handles a failed ad load for one AdRegistry slot. The first failure dismisses the waiting owner
 * and starts the stored intent, so the user moves on without the ad. loadedFlag makes any later
 * failure return at once, and NativeAdLoadListener also returns early while it is set.
 */
package app.ui2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.internal.Ref;

public final class AdLoadListener extends AdListener {
    public final NativeAdLoader adHolder;
    public final Ref.BooleanRef loadedFlag;

    public AdLoadListener(NativeAdLoader adHolder, Ref.BooleanRef loadedFlag) {
        this.adHolder = adHolder;
        this.loadedFlag = loadedFlag;
    }

    @Override
    public void onAdClicked() {
        AdRegistry ar = AdRegistry.INSTANCE;
        LaunchInfo info = AdRegistry.adStates.get(adHolder.slot);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (loadedFlag.element) return;
        AdRegistry ar = AdRegistry.INSTANCE;
        loadedFlag.element = true;

        // If the slot already has built ad views, they are kept; otherwise the slot's ads are
        // destroyed after the launch. In both cases the owner is dismissed before the activity
        // starts, and nothing is launched when the slot has no LaunchInfo.
        if (AdRegistry.adViews.get(adHolder.slot) == null ||  AdRegistry.adViews.get(adHolder.slot).size() <= 0) {
            LaunchInfo info = AdRegistry.adStates.get(adHolder.slot);
            if (info != null) {
                info.owner.dismiss();
                info.activity.startActivity(info.intent);
            }
            ar.destroyAds(adHolder.slot);
        } else {
            LaunchInfo info = AdRegistry.adStates.get(adHolder.slot);
            if (info != null) {
                info.owner.dismiss();
                info.activity.startActivity(info.intent);
            }
        }
    }

    @Override
    public void onAdImpression() {
        AdRegistry ar = AdRegistry.INSTANCE;
        LaunchInfo info = AdRegistry.adStates.get(adHolder.slot);
    }
}
