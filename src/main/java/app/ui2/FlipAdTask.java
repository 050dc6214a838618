/*
 * Timer step that alternates two rows of a native banner in WCAD_Adapter_MoPub. Each run shows one
 * of contentRow and overlayRow, hides the other, counts the flip and schedules the next run.
 */
package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_MoPub;

public final class FlipAdTask implements Runnable {
    public final WCAD_Adapter_MoPub adapter;

    public FlipAdTask(WCAD_Adapter_MoPub adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Stops the timer without flipping once the banner is hidden or six flips are counted;
        // with a counter starting at 0, flips happen at counts 0 to 5.
        if (!adapter.nativeBannerShowing || adapter.flipCounter >= 6) {
            adapter.stopFlipTimer();
            return;
        }

        if (adapter.layoutBuilt) {
            if (adapter.contentRow != null)
                adapter.contentRow.setVisibility(View.INVISIBLE);
            if (adapter.overlayRow != null)
                adapter.overlayRow.setVisibility(View.VISIBLE);
        } else {
            if (adapter.contentRow != null)
                adapter.contentRow.setVisibility(View.VISIBLE);
            if (adapter.overlayRow != null)
                adapter.overlayRow.setVisibility(View.INVISIBLE);
        }
        // layoutBuilt is the phase: when true, this run shows the overlay row, and the toggle
        // makes the next run show the content row.
        adapter.layoutBuilt = !adapter.layoutBuilt;

        adapter.flipCounter++;

        adapter.startFlipTimer();
    }
}
