/*
 * Opens a detail dialog for the tapped stamp in a numeric coupon's list. The title is the stamp's
 * time as yyyy/MM/dd HH:mm in the default locale. The message is "+ ", the formatted figure and
 * the unit, followed by a blank line and the memo when the memo holds anything besides whitespace.
 * An OK button closes the dialog, and while the coupon has not ended a menu button opens
 * ClickCallback for that position.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;
import app.common.DrawableFactory;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final CpNumericFragment fragment;

    public ListItemClickListener(CpNumericFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean memoBlank;
        Objects.requireNonNull(fragment);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        CvaDialogFragment dialog = CouponUiHelper.createAltThemedDialog(fragment.context, fragment.theme);
        dialog.setTitle(simpleDateFormat.format(new Date(fragment.stamps.get(position).time)));
        // The unit follows the figure with no space, so a formatted figure "2.5" and unit "kg"
        // give "+ 2.5kg".
        StringBuilder stringBuilder = new StringBuilder().append("+ ").append(CouponUiHelper.formatDecimalString(fragment.numberFormat, CouponUiHelper.formatDecimal(fragment.stamps.get(position).figure), fragment.decimalSeparator)).append(fragment.unit);
        if (fragment.stamps.get(position).memo == null) {
            memoBlank = true;
        } else {
            String memo = fragment.stamps.get(position).memo.toString();
            // skip leading and trailing whitespace, then test the rest for emptiness
            int end = memo.length() - 1;
            int start = 0;
            int atEnd = 0;
            // Characters with code 32 or lower count as whitespace. The scan first moves start
            // past leading ones, then moves end back past trailing ones. For "  hi " start stops
            // at 2 and end at 3; an all-blank memo leaves start past end.
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(memo.charAt(atEnd == 0 ? start : end), 32) <= 0;
                if (atEnd == 0) {
                    if (isSpace) {
                        ++start;
                        continue;
                    }
                    atEnd = 1;
                    continue;
                }
                if (!isSpace) break;
                --end;
            }
            memoBlank = DrawableFactory.spanLength(end, 1, memo, start) == 0;
        }
        dialog.setMessage(stringBuilder.append(memoBlank ? "" : DrawableFactory.newStringBuilder("\n\n").append(fragment.stamps.get(position).memo).toString()).toString());
        dialog.setPositiveButton(android.R.string.ok, null);
        // Once the coupon has ended, the menu button is left off, so ClickCallback cannot be
        // reached from this dialog.
        if (!fragment.ended) {
            dialog.setNeutralButton(R.string.bas_menu, new ClickCallback(fragment, position));
        }
        // The context is cast to ActivityWC to reach its fragment manager, so any other host
        // context would throw a ClassCastException here.
        dialog.showDialog(((ActivityWC)fragment.context).getSupportFragmentManager(), null);
    }
}
