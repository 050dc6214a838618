/*
 * Handler for the DateTimePicker dialog that hides the soft keyboard for each of the six edit
 * fields, then dismisses without reporting a value to the listener.
 */
package app.ui2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class HideKeyboardCallback implements CvaDialogFragment.ClickListener {
    public final DateTimePicker host;

    public HideKeyboardCallback(DateTimePicker host) {
        this.host = host;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Object service = host.context != null ? host.context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        EditText [] views = {host.pickerEdit1, host.pickerEdit2, host.pickerEdit3, host.pickerEdit4, host.pickerEdit5, host.pickerEdit6};
        // Null fields are skipped, and a missing context means nothing is hidden.
        for(EditText view : views)
            if(view!=null && imm!=null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Dismissal does not depend on a listener being set, unlike DatePickerConfirmCallback.
        host.getDialog().dismissDialog();
    }
}
