/*
 * Applies the reminder type picked in a dialog to the coupon form: index 0 clears the value, index
 * 1 keeps a minute count and index 2 keeps a clock time. The form is marked changed and alarmType
 * is set before the value is adjusted, and the buttons are redrawn last. Any other index only sets
 * the type.
 */
package app.ui2;

import java.util.Calendar;

import app.common.DrawableFactory;
import kotlin.jvm.internal.Intrinsics;

public class ReminderTimeCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment form;

    public ReminderTimeCallback(CouponFormFragment form) {
        this.form = form;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        form.hasChanges = true;
        form.alarmType = which;
        if (which == 0) {
            form.alarmValue = "";
        } else if (which == 1) {
            boolean valueBlank;
            // Index 1 needs a minute count, so a blank value, or one holding a colon as a clock
            // time does, is replaced by "1440". Whitespace is any character with code 32 or lower,
            // trimmed from both ends before the emptiness test.
            if (form.alarmValue != null) {
                String value = form.alarmValue.toString();
                // skip leading and trailing whitespace, then test the rest for emptiness
                int end = value.length() - 1;
                int start = 0;
                int atEnd = 0;
                while (start <= end) {
                    boolean isSpace = Intrinsics.compare(value.charAt(atEnd == 0 ? start : end), 32) <= 0;
                    if (atEnd == 0) {
                        if (isSpace) {
                            ++start;
                            continue;
                        }
                        atEnd = 1;
                        continue;
                    }
                    if (!isSpace) break;
                    --end;
                }
                valueBlank = DrawableFactory.spanLength(end, 1, value, start) == 0;
            } else {
                valueBlank = true;
            }
            if (valueBlank || this.form.alarmValue.contains(":")) {
                this.form.alarmValue = "1440";
            }
        } else if (which == 2) {
            boolean valueBlank = AppUtilsKt.isBlank(this.form.alarmValue);
            // Index 2 needs a clock time, so a blank value or a minute count such as "1440", which
            // has no colon, is replaced. A value that already holds a colon is kept.
            if (valueBlank || !this.form.alarmValue.contains(":")) {
                // The current 24-hour time.
                this.form.alarmValue = AppUtilsKt.formatHourMinute(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), ":");
            }
        }
        CouponFormFragment.refreshButtons(this.form);
    }
}
