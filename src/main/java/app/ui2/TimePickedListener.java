/*
 * Formats the picked hour and minute with the "%02d" pattern joined around ":" and stores the
 * result in alarmValue, ignoring the date parts. It then marks the form changed and redraws its
 * buttons.
 */
package app.ui2;

import app.common.DrawableFactory;

public class TimePickedListener
implements DateTimePicker.OnDateTimeSetListener {
    public final CouponFormFragment form;

    public TimePickedListener(CouponFormFragment form) {
        this.form = form;
    }

    @Override
    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
        this.form.hasChanges = true;
        this.form.alarmValue = String.format(DrawableFactory.concat("%02d", ":", "%02d"), new Object[]{hour, minute});
        CouponFormFragment.refreshButtons(this.form);
    }
}
