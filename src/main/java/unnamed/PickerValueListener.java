/*
 * Value-change handler for the number columns of a DateTimePicker, where kind names the column
 * that fired. Date kinds store a 1-based month or day from the 0-based picker value, or a year as
 * minYear plus the value. Month and year changes refresh the header, while day changes do not.
 * Time kinds 9 to 16 rebuild currentHour and currentMinute, and isLtr decides which of the three
 * time pickers holds the half-day, the hour or the minute, so the same kind can write different
 * fields in each layout.
 */
package unnamed;

import android.widget.NumberPicker;

import app.ui2.DateTimePicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final Object target;
    public final int kind;

    public PickerValueListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        switch(kind) {
            case 0:
                ((DateTimePicker) target).month = newValue + 1;
                ((DateTimePicker) target).displayMonth = ((DateTimePicker) target).month;
                ((DateTimePicker) target).updateHeader();
                break;
            case 1:
                ((DateTimePicker) target).day = newValue + 1;
                break;
            case 2:
            case 3:
                ((DateTimePicker) target).year = ((DateTimePicker) target).minYear + newValue;
                ((DateTimePicker) target).displayYear = ((DateTimePicker) target).year;
                ((DateTimePicker) target).updateHeader();
                break;
            case 4:
                ((DateTimePicker) target).month = newValue + 1;
                ((DateTimePicker) target).displayMonth = ((DateTimePicker) target).month;
                ((DateTimePicker) target).updateHeader();
                break;
            case 5:
            case 6:
                ((DateTimePicker) target).day = newValue + 1;
                break;
            case 7:
                ((DateTimePicker) target).month = newValue + 1;
                ((DateTimePicker) target).displayMonth = ((DateTimePicker) target).month;
                ((DateTimePicker) target).updateHeader();
                break;
            case 8:
                ((DateTimePicker) target).year = ((DateTimePicker) target).minYear + newValue;
                ((DateTimePicker) target).displayYear = ((DateTimePicker) target).year;
                ((DateTimePicker) target).updateHeader();
                break;
            // Half-day column: it contributes 12 per step, and isLtr decides whether the hour
            // column is second or third; value 1 with hour 3 gives 15.
            case 9:
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentHour = newValue * 12 + ((DateTimePicker) target).timeSecondPicker.getValue();
                } else {
                    ((DateTimePicker) target).currentHour = newValue * 12 + ((DateTimePicker) target).timeThirdPicker.getValue();
                }
                break;
            case 10:
                // In LTR this is the hour column, added to 12 times the half-day read from the
                // first picker; otherwise it is the minute column. For example, first picker 1 and
                // value 4 give hour 16.
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentHour = ((DateTimePicker) target).timeFirstPicker.getValue() * 12 + newValue;
                } else {
                    ((DateTimePicker) target).currentMinute = newValue;
                }
                break;
            case 11:
                // Mirror of kind 10: in LTR it is the minute, otherwise the hour, with the
                // half-day again read from the first picker.
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentMinute = newValue;
                } else {
                    ((DateTimePicker) target).currentHour = ((DateTimePicker) target).timeFirstPicker.getValue() * 12 + newValue;
                }
                break;
            case 12:
                // Kinds 12 and 13 take the value as the whole hour, with no half-day column; isLtr
                // only swaps which of the two columns is the hour and which the minute.
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentHour = newValue;
                } else {
                    ((DateTimePicker) target).currentMinute = newValue;
                }
                break;
            case 13:
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentMinute = newValue;
                } else {
                    ((DateTimePicker) target).currentHour = newValue;
                }
                break;
            case 14:
                // Here the half-day sits in the third picker; for example, third picker 0 and
                // value 11 give hour 11.
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentHour = ((DateTimePicker) target).timeThirdPicker.getValue() * 12 + newValue;
                } else {
                    ((DateTimePicker) target).currentMinute = newValue;
                }
                break;
            case 15:
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentMinute = newValue;
                } else {
                    ((DateTimePicker) target).currentHour = ((DateTimePicker) target).timeThirdPicker.getValue() * 12 + newValue;
                }
                break;
            case 16:
                // The half-day column changed: its value times 12 is added to the hour read from
                // the first picker in LTR, or from the second otherwise; value 1 with hour 2 gives
                // 14.
                if (((DateTimePicker) target).isLtr) {
                    ((DateTimePicker) target).currentHour = ((DateTimePicker) target).timeFirstPicker.getValue() + newValue * 12;
                } else {
                    ((DateTimePicker) target).currentHour = ((DateTimePicker) target).timeSecondPicker.getValue() + newValue * 12;
                }
                break;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }

}
