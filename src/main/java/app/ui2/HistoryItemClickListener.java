/*
 * Handles a tap on one stamp row, looked up by the position captured at construction. A type 0 row
 * opens a dialog with the stamp time as title and its memo as message, plus OK and, unless the
 * coupon has ended, a menu button. A type 1 row on an unended coupon opens stamp input. Other
 * types do nothing.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import app.common.DrawableFactory;
import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryItemClickListener implements View.OnClickListener {

    public final CouponStampFragment.StampAdapter holder;
    public final int position;

    public HistoryItemClickListener(CouponStampFragment.StampAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.owner.stamps.get(position).type == 0) {
            // Pattern gives year/month/day and a 24-hour time, formatted with the default locale.
            SimpleDateFormat dfm = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            Context context = holder.owner.context;
            int theme = holder.owner.theme;
            CvaDialogFragment dialog;
            if (context != null) {
                dialog = new CvaDialogFragment();
                dialog.context = context;
                dialog.setTitleBackgroundColor(0xFF222222);
                // The styles chain together: the selector feeds positiveButton, its result feeds
                // neutralButton, and that result becomes the negative-button style along with the
                // theme's border color.
                StateListDrawable selector = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, theme, true, theme, false, theme, context, theme);
                dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog,
                        DrawableFactory.positiveButton(theme, true, dialog, selector, context, theme), context, theme),
                        ColorUtil.borderColor(theme, true));
            } else {
                dialog = null;
            }
            dialog.setTitle(dfm.format(new Date(holder.owner.stamps.get(position).time)));
            String message = holder.owner.stamps.get(position).memo;
            // A null or all-whitespace memo is shown as the coupon_acc string instead.
            message = (message == null || message.trim().length() == 0) ? holder.owner.context.getString(R.string.coupon_acc) :
                holder.owner.stamps.get(position).memo;
            dialog.setMessage(message);
            dialog.setPositiveButton(android.R.string.ok, null);
            // The menu button switches page for this position and is offered only while the coupon
            // has not ended.
            if (!holder.owner.ended)
                dialog.setNeutralButton(R.string.bas_menu, new PageSwitchCallback(holder.owner, position));
            // Requires the owner's context to be an ActivityWC to reach its fragment manager.
            dialog.showDialog(((ActivityWC) holder.owner.context).getSupportFragmentManager(), null);
        } else {
            // Calls showStampInput(true, 0L).
            if ( (holder.owner.stamps.get(position).type == 1) && !holder.owner.ended )
                holder.owner.showStampInput(true,  0L);
        }
    }
}
