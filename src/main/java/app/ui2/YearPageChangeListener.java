package app.ui2;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class YearPageChangeListener implements ViewPager.OnPageChangeListener {

    public final DateTimePicker picker;

    public YearPageChangeListener(DateTimePicker dateTimePicker) {
        this.picker = dateTimePicker;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        String title;
        PagerAdapter adapter = this.picker.pager.getAdapter();
        if (adapter == null) {
            title = null;
        } else {
            CharSequence pageTitle = adapter.getPageTitle(position);
            title = pageTitle == null ? null : pageTitle.toString();
        }
        if (title == null) {
            title = "";
        }
        // A missing or unparsable title leaves monthIndex at 0.
        int monthIndex = 0;
        try {
            monthIndex = Integer.parseInt(title);
        } catch (Exception unused) {
        }
        // On the first or last page the pager is recentered unless the range limit is reached.
        if ((position != 0 || this.picker.pageIndex == this.picker.minYear * 12) && (position != 199 || this.picker.pageIndex == this.picker.maxYear * 12 + 11 - 199)) {
            DateTimePicker dateTimePicker = this.picker;
            // monthIndex is an absolute month index. For example, 24301 gives year 2025 and month 2 (24301
            // / 12 = 2025, 24301 % 12 = 1).
            dateTimePicker.displayYear = monthIndex / 12;
            dateTimePicker.displayMonth = (monthIndex % 12) + 1;
            dateTimePicker.updateHeader();
            return;
        }
        // Pages 0 and 199 are the edges. Recentering moves to the same month on a middle page, so
        // scrolling can continue past the edge.
        this.picker.setPagerItem(monthIndex / 12, (monthIndex % 12) + 1);
    }
}
