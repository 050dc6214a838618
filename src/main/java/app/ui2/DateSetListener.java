package app.ui2;

/**
 * Writes the date picked in the picker into the date field.
 */
public class DateSetListener implements DateTimePicker.OnDateTimeSetListener {
    public final CouponStampFragment.DateCapture owner;

    public DateSetListener(CouponStampFragment.DateCapture owner) {
        this.owner = owner;
    }

    @Override
    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
        // Hour and minute from the picker are dropped. Only the date reaches formatDate, with "-"
        // as separator.
        owner.dateText.setText(AppUtilsKt.formatDate(year, month, day, 2, "-"));
    }
}
