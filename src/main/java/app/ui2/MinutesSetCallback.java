/*
 * Dialog click handler that marks the form as changed, stores the chosen index as a number of days
 * counted in minutes in alarmValue, and redraws the form's buttons.
 */
package app.ui2;

import app.common.DrawableFactory;

public class MinutesSetCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment form;

    public MinutesSetCallback(CouponFormFragment form) {
        this.form = form;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        this.form.hasChanges = true;
        // Index which gives (which + 1) * 1440 as a string. For example, 0 gives "1440" and 2 gives
        // "4320".
        this.form.alarmValue = DrawableFactory.newStringBuilder("").append((which + 1) * 1440).toString();
        CouponFormFragment.refreshButtons(this.form);
    }
}
