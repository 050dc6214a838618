/*
 * On a dialog click, hides the soft keyboard for the given text field, then dismisses the dialog
 * that was clicked.
 */
package app.ui2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardHideListener implements CvaDialogFragment.ClickListener {
    public final Context context;
    public final EditText textField;

    public KeyboardHideListener(Context context, EditText textField) {
        this.context = context;
        this.textField = textField;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {

        // With a null context, a null field or no InputMethodManager, only the dismiss happens.
        Object service = this.context != null ? this.context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        InputMethodManager manager = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        if (textField != null && manager != null) {
            manager.hideSoftInputFromWindow(textField.getWindowToken(), 0);
        }

        dialog.dismissDialog();
    }
}
