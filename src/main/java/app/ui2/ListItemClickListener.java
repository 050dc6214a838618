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

/**
 * Shows details for the tapped stamp. The title is its time, the body is the figure with its unit,
 * and the memo follows if it is not blank.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final CpNumericFragment host;

    public ListItemClickListener(CpNumericFragment cpNumericFragment) {
        this.host = cpNumericFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        boolean bl;
        CpNumericFragment cpNumericFragment = this.host;
        Objects.requireNonNull(cpNumericFragment);
        // The pattern is fixed, but the locale is the device default.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        CvaDialogFragment dialogBuilder = CouponUiHelper.createAltThemedDialog(cpNumericFragment.context, cpNumericFragment.theme);
        dialogBuilder.setTitle(simpleDateFormat.format(new Date(cpNumericFragment.stamps.get(n).time)));
        // The body starts with "+ ", then the figure in the fragment's number format and decimal
        // separator, then the unit.
        StringBuilder stringBuilder = new StringBuilder().append("+ ").append(CouponUiHelper.formatDecimalString(cpNumericFragment.numberFormat, CouponUiHelper.formatDecimal(cpNumericFragment.stamps.get(n).figure), cpNumericFragment.decimalSeparator)).append(cpNumericFragment.unit);
        if (cpNumericFragment.stamps.get(n).memo == null) {
            bl = true;
        } else {
            String string = cpNumericFragment.stamps.get(n).memo.toString();
            // skip leading and trailing whitespace, then test the rest for emptiness
            int n2 = string.length() - 1;
            int n3 = 0;
            int n4 = 0;
            while (n3 <= n2) {
                // Any char with a code at or below 32 counts as whitespace.
                boolean bl2 = Intrinsics.compare(string.charAt(n4 == 0 ? n3 : n2), 32) <= 0;
                if (n4 == 0) {
                    if (bl2) {
                        ++n3;
                        continue;
                    }
                    n4 = 1;
                    continue;
                }
                if (!bl2) break;
                --n2;
            }
            bl = DrawableFactory.spanLength(n2, 1, string, n3) == 0;
        }
        // A null or whitespace-only memo adds nothing. Otherwise the untrimmed memo follows a
        // blank line.
        dialogBuilder.setMessage(stringBuilder.append(bl ? "" : DrawableFactory.newStringBuilder("\n\n").append(cpNumericFragment.stamps.get(n).memo).toString()).toString());
        dialogBuilder.setPositiveButton(android.R.string.ok, null);
        // Ended coupons get only the OK button, with no menu.
        if (!cpNumericFragment.ended) {
            dialogBuilder.setNeutralButton(R.string.bas_menu, new ClickCallback(cpNumericFragment, n));
        }
        // The context must be an ActivityWC, or the cast throws ClassCastException.
        dialogBuilder.showDialog(((ActivityWC)cpNumericFragment.context).getSupportFragmentManager(), null);
    }
}
