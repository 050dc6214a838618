/*
 * Closes the ad of the activity it was built with whenever the view it listens to is clicked; the
 * clicked view is not used.
 */
package app.ui2;

import android.view.View;

import com.braleria.wcoupon.WCAD_Adapter_FAN_Activity;

public final class ActivityClickListener implements View.OnClickListener {
    public final WCAD_Adapter_FAN_Activity activity;

    public ActivityClickListener(WCAD_Adapter_FAN_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View ignored) {
        activity.closeAd();
    }
}
