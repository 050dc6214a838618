package app.ui2;

import java.util.Calendar;

import app.common.DrawableFactory;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the reminder-mode choice. It stores the index as alarmType and resets alarmValue to a
 * value that fits the new mode.
 */
public class ReminderTimeCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment settings;

    public ReminderTimeCallback(CouponFormFragment formFragment) {
        this.settings = formFragment;
    }

    @Override
    public void onClick2(CvaDialogFragment drawerLayout, int n) {
        Calendar calendar = Calendar.getInstance();
        CouponFormFragment formFragment = this.settings;
        formFragment.hasChanges = true;
        formFragment.alarmType = n;
        // Index 0 clears the value. Index 1 needs a value without ":" and falls back to "1440".
        // Index 2 needs a value with ":" and falls back to the current time.
        if (n == 0) {
            formFragment.alarmValue = "";
        } else if (n == 1) {
            boolean bl2;
            if (formFragment.alarmValue != null) {
                String string = formFragment.alarmValue.toString();
                // skip leading and trailing whitespace, then test the rest for emptiness
                int n2 = string.length() - 1;
                int n3 = 0;
                int n4 = 0;
                while (n3 <= n2) {
                    // Any char with a code at or below 32 counts as whitespace, not just the
                    // space.
                    boolean bl3 = Intrinsics.compare(string.charAt(n4 == 0 ? n3 : n2), 32) <= 0;
                    if (n4 == 0) {
                        if (bl3) {
                            ++n3;
                            continue;
                        }
                        n4 = 1;
                        continue;
                    }
                    if (!bl3) break;
                    --n2;
                }
                bl2 = DrawableFactory.spanLength(n2, 1, string, n3) == 0;
            } else {
                bl2 = true;
            }
            if (bl2 || this.settings.alarmValue.contains(":")) {
                this.settings.alarmValue = "1440";
            }
        } else if (n == 2) {
            boolean bl4 = AppUtilsKt.isBlank(this.settings.alarmValue);
            if (bl4 || !this.settings.alarmValue.contains(":")) {
                // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so this is the
                // current 24-hour time.
                this.settings.alarmValue = AppUtilsKt.formatHourMinute(calendar.get(11), calendar.get(12), ":");
            }
        }
        // Runs after every branch, so the buttons follow the new type even when the value is kept.
        CouponFormFragment.refreshButtons(this.settings);
    }
}
