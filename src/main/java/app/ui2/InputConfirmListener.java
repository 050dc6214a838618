package app.ui2;

import android.widget.EditText;

/**
 * Confirms the text dialog: stores the entered text as the goal and marks the form as changed.
 */
public class InputConfirmListener implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment host;
    public final EditText input;

    public InputConfirmListener(CouponFormFragment fragment, EditText aEdit) {
        this.host = fragment;
        this.input = aEdit;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        dialog.dismissDialog();
        this.host.hasChanges = true;
        CouponFormFragment fragment = this.host;
        EditText editText = this.input;
        // The text is trimmed, and an empty result is kept as an empty goal.
        fragment.goalValue = editText.getText().toString().trim();
        // Runs after goalValue is set, so the buttons reflect the new value.
        CouponFormFragment.refreshButtons(this.host);
    }
}
