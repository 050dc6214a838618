/*
 * Shows the time chosen in a date-time picker in the host's time field as zero-padded hours and
 * minutes; the year, month and day are ignored.
 */
package app.ui2;

import android.widget.TextView;
import app.common.DrawableFactory;

public class TimePickerTextListener implements DateTimePicker.OnDateTimeSetListener {
    public final CpNumericFragment.TimeFieldHost host;

    public TimePickerTextListener(CpNumericFragment.TimeFieldHost host) {
        this.host = host;
    }

    @Override
    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
        TextView timeDisplay = host.timeDisplay;
        String timeFormat = DrawableFactory.concat("%02d", ":", "%02d");
        Object[] args = {
                hour, minute
        };
        // Example: hour 9 and minute 5 are shown as 09:05.
        String timeText = String.format(timeFormat, args);
        timeDisplay.setText(timeText);
    }
}
