package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_MoPub_Activity;

/**
 * Click handler that finishes the given activity. The clicked view is not used.
 */
public final class CloseActivityListener implements View.OnClickListener {
    public final WCAD_Adapter_MoPub_Activity activity;

    public CloseActivityListener(WCAD_Adapter_MoPub_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
