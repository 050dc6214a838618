/*
 * Writes the picked time into the holder's target view as two-digit hour and minute.
 */
package app.ui2;

public class TimeTextUpdater implements DateTimePicker.OnDateTimeSetListener {

    public final TimeDisplayHolder holder;

    public TimeTextUpdater(TimeDisplayHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDateTimeSet (int year, int month, int day, int hour, int minute) {
        // The date arguments are ignored. Hour 9 and minute 5 show as "09:05".
        holder.target.setText(String.format("%02d" + ":" + "%02d", hour, minute));
    }
}
