/*
 * Click handler for a text input dialog on CouponFormFragment. It stores the trimmed text as
 * unitName, marks the form changed and refreshes its buttons, so " kg " becomes "kg" and blank
 * input becomes an empty string.
 */
package app.ui2;

import android.widget.EditText;

public class TextInputCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment owner;
    public final EditText inputField;

    public TextInputCallback(CouponFormFragment owner, EditText inputField) {
        this.owner = owner;
        this.inputField = inputField;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        owner.hasChanges = true;
        owner.unitName = inputField.getText().toString().trim();
        CouponFormFragment.refreshButtons(owner);
    }
}
