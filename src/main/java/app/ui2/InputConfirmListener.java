/*
 * Confirms a text-entry dialog for the coupon form: it closes the dialog, stores the trimmed input
 * as the form's goal value, marks the form changed and refreshes its buttons.
 */
package app.ui2;

import android.widget.EditText;

public class InputConfirmListener implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment host;
    public final EditText input;

    public InputConfirmListener(CouponFormFragment host, EditText input) {
        this.host = host;
        this.input = input;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        this.host.hasChanges = true;
        this.host.goalValue = this.input.getText().toString().trim();
        CouponFormFragment.refreshButtons(this.host);
    }
}
