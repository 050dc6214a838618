package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.braleria.wcoupon.R;

import java.util.Calendar;
import java.util.Locale;

public final class YearPagerAdapter extends PagerAdapter {
    public final Context context;
    public final DateTimePicker picker;

    public YearPagerAdapter(DateTimePicker dateTimePicker, Context context) {
        super();
        this.picker = dateTimePicker;
        this.context = context;
    }

    // Page title is the absolute month index of the page.
    @Override
    public CharSequence getPageTitle(int position) {
        // Locale.US keeps the title as ASCII digits, because YearPageChangeListener parses it back
        // with Integer.parseInt.
        return String.format(Locale.US, "%d", this.picker.pageIndex + position);
    }

    // 200 pages, item i showing the month pageIndex + i (year * 12 + month - 1).
    @Override
    public int getCount() {
        return 200;
    }

    // Builds one month: six rows of seven day cells starting at firstDayOfWeek. Days of the
    // neighbouring months fill the grid faded and take no clicks; each day of this month is tagged
    // "CVADP" + yyyy-MM-dd for DateSelectListener, and the selected day gets the circle.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = picker.pageIndex + position;
        int year = index / 12;
        int month = index % 12 + 1;
        LinearLayoutCompat page = new LinearLayoutCompat(context);
        page.setOrientation(LinearLayoutCompat.VERTICAL);
        page.setTag(Integer.valueOf(index));
        // The pager is mirrored in right-to-left layouts; the page is mirrored back so its text
        // reads normally.
        if (!picker.isLtr) page.setRotationY(180f);
        Calendar cellDate = Calendar.getInstance();
        cellDate.clear();
        cellDate.set(year, month - 1, 1);
        cellDate.add(Calendar.DAY_OF_MONTH, -((cellDate.get(Calendar.DAY_OF_WEEK) - picker.getFirstDayOfWeek() + 7) % 7));
        for (int row = 0; row < 6; row++) {
            LinearLayoutCompat rowLayout = new LinearLayoutCompat(context);
            rowLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picker.getPickerHeight()));
            for (int col = 0; col < 7; col++) {
                int y = cellDate.get(Calendar.YEAR);
                int m = cellDate.get(Calendar.MONTH) + 1;
                int d = cellDate.get(Calendar.DAY_OF_MONTH);
                boolean inMonth = m == month;
                AppCompatTextView cell = picker.createLabel(context, new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f),
                        R.dimen.cvd_fnta, picker.getDayColor(picker.countryCode, y, m, d, false), inMonth);
                cell.setText(String.valueOf(d));
                if (inMonth) {
                    cell.setTag("CVADP" + AppUtilsKt.formatDateWithLocale(Locale.US, y, m, d, 2, "-"));
                    if (y == picker.year && m == picker.month && d == picker.day) {
                        cell.setTextColor(picker.colorDefault);
                        picker.setDayCircleBackground(cell, y, m, d);
                    } else {
                        picker.setOvalBackground(cell);
                    }
                    cell.setOnClickListener(new DateSelectListener(this, y, m, d));
                }
                rowLayout.addView(cell);
                cellDate.add(Calendar.DAY_OF_MONTH, 1);
            }
            page.addView(rowLayout);
        }
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Every page is rebuilt on notifyDataSetChanged, since setPagerItem moves pageIndex under them.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
