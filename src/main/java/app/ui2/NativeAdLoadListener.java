package app.ui2;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.internal.Ref;

public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdLoader adHolder;
    public final Ref.BooleanRef loadedFlag;
    public final int slot;
    public final Ref.IntRef counter;

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Once AdLoadListener has set this flag on a failure, later loads are ignored.
        if (loadedFlag.element) return;

        AdRegistry ar = AdRegistry.INSTANCE;

        if (adHolder.mode != 1) {
            ar.buildAdView(adHolder.context, adHolder.slot, nativeAd, slot);
        } else {
            ar.buildAdView(adHolder.context, adHolder.slot, nativeAd, slot);
        }
        // The counter is shared across listeners of one load. When it reaches requestId, the
        // owner is dismissed and the stored intent is launched. For example, with requestId 3 this
        // happens on the third ad. With no LaunchInfo for the slot, nothing is launched.
        counter.element++;

        if (counter.element >= adHolder.requestId) {
            LaunchInfo info = AdRegistry.adStates.get(adHolder.slot);
            if (info != null) {
                info.owner.dismiss();
                info.activity.startActivity(info.intent);
            }
        }
    }

    public NativeAdLoadListener(
            NativeAdLoader adHolder, Ref.BooleanRef loadedFlag,
            int slot, Ref.IntRef counter) {
        this.adHolder = adHolder;
        this.loadedFlag = loadedFlag;
        this.slot = slot;
        this.counter = counter;
    }
}
