/*
 * One step of the FAN adapter's alternating display. Each run shows one of its two views, hides
 * the other, flips showSecond, counts the swap and asks the adapter to schedule the next run. Null
 * views are skipped, but the swap is still counted.
 */
package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_FAN;

public final class FanAnimationRunnable implements Runnable {
    public final WCAD_Adapter_FAN fan;

    public FanAnimationRunnable(WCAD_Adapter_FAN fan) {
        this.fan = fan;
    }

    @Override
    public final void run() {
        // Swaps the two views back and forth at most six times, then stops
        if(fan.animating && fan.swapCount < 6) {
            if(fan.showSecond) {
                if(fan.firstView != null)
                    fan.firstView.setVisibility(View.INVISIBLE);

                if(fan.secondView != null)
                    fan.secondView.setVisibility(View.VISIBLE);
            } else {
                if(fan.firstView != null)
                    fan.firstView.setVisibility(View.VISIBLE);

                if(fan.secondView != null)
                    fan.secondView.setVisibility(View.INVISIBLE);
            }
            fan.showSecond = !fan.showSecond;
            fan.swapCount++;
            fan.scheduleNextSwap();
        } else {
            // Reached when animating is false or swapCount has reached 6; with swapCount starting
            // at 0, the seventh run ends here.
            fan.stopSwapping();

        }
    }
}
