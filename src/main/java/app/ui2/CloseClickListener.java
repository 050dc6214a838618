/*
 * Finishes the held activity whenever the view this listener is set on is clicked, whichever view
 * that is.
 */
package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_MoPub_Activity;

public final class CloseClickListener implements View.OnClickListener {
    public final WCAD_Adapter_MoPub_Activity activity;

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }

    public CloseClickListener(WCAD_Adapter_MoPub_Activity activity) {
        this.activity = activity;
    }
}
