package app.ui2;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

public final class YearPagerAdapter extends v.g0.a.a {
    public final Context context;
    public final DateTimePicker picker;

    public YearPagerAdapter(DateTimePicker dateTimePicker, Context context) {
        super();
        this.picker = dateTimePicker;
        this.context = context;
    }

    // Page title is the absolute month index of the page.
    @Override
    public CharSequence a(int i) {
        // Locale.US keeps the title as ASCII digits, because YearPageChangeListener parses it back
        // with Integer.parseInt.
        return String.format(Locale.US, "%d", Arrays.copyOf(new Object[]{Integer.valueOf(this.picker.pageIndex + i)}, 1));
    }
}
