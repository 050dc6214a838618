/*
 * Performs one step of a banner flip for an AdMob adapter: it swaps which of the adapter's two
 * views is visible, flips the direction flag, counts the step and asks the adapter to schedule the
 * next run.
 */
package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_AdMob;

public final class AdMobFlipRunnable implements Runnable {

    public final WCAD_Adapter_AdMob adapter;

    public AdMobFlipRunnable(WCAD_Adapter_AdMob adapter) {
        this.adapter = adapter;
    }

    // Alternates the two banner views up to six times, then stops.
    @Override
    public final void run() {
        WCAD_Adapter_AdMob adapter = this.adapter;
        // Once flipping is disabled or flipCount reaches 6, the run calls stopFlip instead of
        // rescheduling, which ends the chain.
        if (adapter.flipEnabled && adapter.flipCount < 6) {
            if (adapter.flipToSecond) {
                if (adapter.primaryView != null) {
                    // Invisible keeps the layout slot, so the banner area keeps its size.
                    adapter.primaryView.setVisibility(View.INVISIBLE);
                }
                if (adapter.secondaryView != null) {
                    adapter.secondaryView.setVisibility(View.VISIBLE);
                }
            } else {
                if (adapter.primaryView != null) {
                    adapter.primaryView.setVisibility(View.VISIBLE);
                }
                if (adapter.secondaryView != null) {
                    adapter.secondaryView.setVisibility(View.INVISIBLE);
                }
            }
            // Toggled after the swap so the next run shows the other view.
            adapter.flipToSecond = !adapter.flipToSecond;
            adapter.flipCount++;
            adapter.scheduleFlip();
        } else {
            adapter.stopFlip();
        }
    }
}
