package app.ui2;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdLoader adHolder;
    public final y.q.c.n loadedFlag;
    public final int slot;
    public final y.q.c.o counter;

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Once AdLoadListener has set this flag on a failure, later loads are ignored.
        if (loadedFlag.d) return;

        AdRegistry ar = AdRegistry.INSTANCE;

        if (adHolder.mode != 1) {
            ar.buildAdView(adHolder.context, adHolder.slot, nativeAd, slot);
        } else {
            ar.buildAdView(adHolder.context, adHolder.slot, nativeAd, slot);
        }
        // The counter is shared across listeners of one load. When it reaches requestId, onDone
        // runs and the stored intent is launched. For example, with requestId 3 this happens on
        // the third ad. With no LaunchInfo for the slot, nothing is launched.
        counter.d++;

        if (counter.d >= adHolder.requestId) {
            LaunchInfo info = AdRegistry.adStates.get(adHolder.slot);
            if (info != null) {
                info.owner.onDone();
                info.activity.startActivity(info.intent);
            }
        }
    }

    public NativeAdLoadListener(
            NativeAdLoader adHolder, y.q.c.n loadedFlag,
            int slot, y.q.c.o counter) {
        this.adHolder = adHolder;
        this.loadedFlag = loadedFlag;
        this.slot = slot;
        this.counter = counter;
    }
}
