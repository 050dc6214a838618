package app.ui2;

import app.common.DrawableFactory;

public class TimePickedListener
implements DateTimePicker.OnDateTimeSetListener {
    public final CouponFormFragment settings;

    public TimePickedListener(CouponFormFragment formFragment) {
        this.settings = formFragment;
    }

    @Override
    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
        this.settings.hasChanges = true;
        // Keeps only the hour and minute, zero-padded around ":". For example, 9 and 5 give
        // "09:05". The date is dropped.
        this.settings.alarmValue = String.format(DrawableFactory.concat("%02d", ":", "%02d"), new Object[]{hour, minute});
        CouponFormFragment.refreshButtons(this.settings);
    }
}
