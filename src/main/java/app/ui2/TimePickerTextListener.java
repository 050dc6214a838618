package app.ui2;

import android.widget.TextView;
import app.common.DrawableFactory;
import java.util.Arrays;

/**
 * Writes the picked time into the host's time field; the date parts are ignored.
 */
public class TimePickerTextListener implements DateTimePicker.OnDateTimeSetListener {
    public final CpNumericFragment.TimeFieldHost picker;

    public TimePickerTextListener(CpNumericFragment.TimeFieldHost host) {
        this.picker = host;
    }

    @Override
    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
        TextView timePickerDisplay = picker.timeDisplay;
        String strW = DrawableFactory.concat("%02d", ":", "%02d");
        Object[] args = {
                hour, minute
        };
        Object[] argValues = Arrays.copyOf(args, 2);
        String timeText = String.format(strW, argValues);
        timePickerDisplay.setText(timeText);
    }
}
