package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DateTextListener implements DateTimePicker.OnDateTimeSetListener {
    public final DateHolder holder;
    @Override
    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
        // Hour and minute are ignored; only the date is shown, joined with "-".
        holder.dateView.setText(AppUtilsKt.formatDate(year, month, day, 2, "-"));
    }
}
