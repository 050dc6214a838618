/*
 * Dialog click handler that turns the chosen index into a goal value offset by 3, so index 0 gives
 * "3" and 2 gives "5", then refreshes the form's buttons.
 */
package app.ui2;

import app.common.DrawableFactory;

public class ProgressTextListener implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment owner;

    public ProgressTextListener(CouponFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        this.owner.goalValue = DrawableFactory.newStringBuilder("").append(which + 3).toString();
        CouponFormFragment.refreshButtons(this.owner);
    }
}
