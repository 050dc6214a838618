/*
 * Sets the goal type from the clicked item index, marks the form changed, clears its unit name and
 * goal value, and redraws the buttons.
 */
package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class StatusCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment parent;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        parent.hasChanges = true;
        parent.goalType = which;
        parent.unitName = "";
        parent.goalValue = "";
        CouponFormFragment.refreshButtons(parent);
    }
}
