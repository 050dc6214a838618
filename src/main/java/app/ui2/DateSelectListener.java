/*
 * Handles a click on one day cell of the date picker's month page; each cell has its own listener
 * that holds its date. It repaints the previously selected cell with its normal colour and oval,
 * stores the new date in the picker, and paints the clicked cell with the selection circle.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import app.common.DrawableFactory;

public final class DateSelectListener implements View.OnClickListener {

    public final YearPagerAdapter adapter;
    public final int year;
    public final int month;
    public final int day;

    // Moves the highlight from the previously selected day cell to the clicked one.
    @Override
    public final void onClick(View view) {
        DateTimePicker picker = this.adapter.picker;
        int year = this.year;
        int month = this.month;
        int day = this.day;
        // Finds the visible page by the Integer tag that YearPagerAdapter gives each page, the
        // absolute month index pageIndex + position.
        View pageView = picker.pager.findViewWithTag(Integer.valueOf(picker.pageIndex + picker.pager.getCurrentItem()));
        // The current page (tagged with its month index by YearPagerAdapter) may be null. The
        // stored selection still changes even though no cell is repainted.
        if (pageView != null) {
            // This lookup reads the picker's old date, so it must run before the new date is
            // stored below.
            TextView oldCell = (TextView) pageView.findViewWithTag(DrawableFactory.newStringBuilder("CVADP")
                    .append(AppUtilsKt.formatDateWithLocale(Locale.US, picker.year, picker.month, picker.day, 2, "-")).toString());
            if (oldCell != null) {
                // Passing false asks getDayColor for the unselected colour of that day.
                oldCell.setTextColor(picker.getDayColor(picker.countryCode, picker.year, picker.month, picker.day, false));
                picker.setOvalBackground(oldCell);
            }
        }
        // Stored before painting, because setDayCircleBackground reads the date back from the
        // picker.
        picker.year = year;
        picker.month = month;
        picker.day = day;
        if (pageView != null) {
            TextView newCell = (TextView) pageView.findViewWithTag(DrawableFactory.newStringBuilder("CVADP")
                    .append(AppUtilsKt.formatDateWithLocale(Locale.US, year, month, day, 2, "-")).toString());
            if (newCell != null) {
                newCell.setTextColor(picker.colorDefault);
                picker.setDayCircleBackground(newCell, picker.year, picker.month, picker.day);
            }
        }
    }

    public DateSelectListener(YearPagerAdapter yearPagerAdapter, int year, int month, int day) {
        this.adapter = yearPagerAdapter;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
