/*
 * On a dialog click, hides the soft keyboard for the captured input field, using the context from
 * owner.settings.ctx, then dismisses the captured dialog.
 */
package app.ui2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardDismissListener implements CvaDialogFragment.ClickListener {
    public final InitDialogCallback owner;
    public final EditText input;
    public final CvaDialogFragment dialog;

    public KeyboardDismissListener(InitDialogCallback owner, EditText input, CvaDialogFragment dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Context context = owner.settings.ctx;
        // A null context or a service of the wrong type skips hiding the keyboard. The dialog is
        // still dismissed.
        Object service = context != null ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        InputMethodManager manager = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        if (input != null && manager != null) {
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        // This dismisses the dialog given to the constructor, not the onClick2 argument.
        this.dialog.dismissDialog();
    }
}
