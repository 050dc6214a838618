package app.ui2;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class YearPageChangeListener implements ViewPager.OnPageChangeListener {

    public final DateTimePicker picker;

    public YearPageChangeListener(DateTimePicker dateTimePicker) {
        this.picker = dateTimePicker;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        String charSequence;
        PagerAdapter adapter = this.picker.pager.getAdapter();
        if (adapter == null) {
            charSequence = null;
        } else {
            CharSequence pageTitle = adapter.getPageTitle(i);
            charSequence = pageTitle == null ? null : pageTitle.toString();
        }
        if (charSequence == null) {
            charSequence = "";
        }
        // A missing or unparsable title leaves i2 at 0.
        int i2 = 0;
        try {
            i2 = Integer.parseInt(charSequence);
        } catch (Exception unused) {
        }
        // On the first or last page the pager is recentered unless the range limit is reached.
        if ((i != 0 || this.picker.pageIndex == this.picker.minYear * 12) && (i != 199 || this.picker.pageIndex == this.picker.maxYear * 12 + 11 - 199)) {
            DateTimePicker dateTimePicker = this.picker;
            // i2 is an absolute month index. For example, 24301 gives year 2025 and month 2 (24301
            // / 12 = 2025, 24301 % 12 = 1).
            dateTimePicker.displayYear = i2 / 12;
            dateTimePicker.displayMonth = (i2 % 12) + 1;
            dateTimePicker.updateHeader();
            return;
        }
        // Pages 0 and 199 are the edges. Recentering moves to the same month on a middle page, so
        // scrolling can continue past the edge.
        this.picker.setPagerItem(i2 / 12, (i2 % 12) + 1);
    }
}
