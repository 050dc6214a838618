/*
 * Saves a coupon name typed into a dialog: dismisses the dialog, marks the form changed, stores
 * the trimmed text and redraws the form's buttons.
 */
package app.ui2;

import android.widget.EditText;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CouponNameSaveCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment parent;
    public final EditText edit;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        parent.hasChanges = true;
        parent.couponName = edit.getText().toString().trim();
        CouponFormFragment.refreshButtons(parent);
    }
}
