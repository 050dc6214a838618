/*
 * OK handler for the DateTimePicker dialog. It hides the soft keyboard for each of the picker's
 * six edit fields. Then, when a listener is set, it clears focus on all six pickers, reports the
 * held year, month, day, hour and minute to the listener and dismisses the dialog.
 */
package app.ui2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Calendar;

public final class DatePickerConfirmCallback implements CvaDialogFragment.ClickListener {
    public final DateTimePicker host;

    public DatePickerConfirmCallback(DateTimePicker host) {
        this.host = host;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Object service = host.context != null ? host.context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
        InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        EditText [] views = {host.pickerEdit1, host.pickerEdit2, host.pickerEdit3, host.pickerEdit4, host.pickerEdit5, host.pickerEdit6};
        // Null fields are skipped, and nothing is hidden if the context or the input manager is
        // missing.
        for(EditText view : views)
            if(view!=null && imm!=null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Without a listener the keyboard is hidden but the dialog stays open.
        if (host.listener != null) {
            Calendar calendar = Calendar.getInstance();
            host.firstPicker.clearFocus();
            host.secondPicker.clearFocus();
            host.thirdPicker.clearFocus();
            host.timeFirstPicker.clearFocus();
            host.timeSecondPicker.clearFocus();
            host.timeThirdPicker.clearFocus();
            calendar.set(host.year,host.month - 1, host.day,host.currentHour,host.currentMinute, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            host.listener.onDateTimeSet(host.year, host.month, host.day, host.currentHour, host.currentMinute);
            host.getDialog().dismissDialog();
        }
    }
}
