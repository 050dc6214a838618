/*
 * Handles the choice picked from a stamp row's action dialog in a CpNumericFragment. Choice 0
 * calls showStampInput with false, the row's stamp id and 0.0. Choice 1 opens a confirmation
 * dialog titled with the stamp's time, whose OK button passes the fragment and row to
 * TaskCompletionHandler. Any other choice does nothing.
 */
package app.ui2;

import android.content.Context;

import app.common.DrawableFactory;
import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class RowActionHandler implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment owner;
    public final int position;

    /**
     * position must be a valid index into owner.stamps, or the list lookups throw.
     */
    public RowActionHandler(CpNumericFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        if (which != 0) {
            if (which == 1) {
                CpNumericFragment owner = this.owner;
                int position = this.position;
                int[] levelColors = CpNumericFragment.LEVEL_COLORS;
                Objects.requireNonNull(owner);
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                Context context = owner.context;
                int theme = owner.theme;
                CvaDialogFragment confirmDialog = null;
                // No dialog is built without a context, and the handler then returns without
                // showing anything.
                if (context != null) {
                    confirmDialog = new CvaDialogFragment();
                    confirmDialog.context = context;
                    confirmDialog.setTitleBackgroundColor(0xFF222222);
                    confirmDialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, confirmDialog, DrawableFactory.positiveButton(
                            theme, true, confirmDialog,
                            DrawableFactory.dialogColors(confirmDialog, 0xFFFFFFFF, theme, true, theme, false, theme, context, theme),
                            context, theme), context, theme), ColorUtil.borderColor(theme, true));
                }
                if (confirmDialog == null) {
                    return;
                }
                // time is taken as milliseconds since the epoch, as Date(long) expects.
                confirmDialog.setTitle(format.format(new Date(owner.stamps.get(position).time)));
                confirmDialog.setMessage(R.string.lan_redel);
                // Only OK is given an action; Cancel gets no listener.
                confirmDialog.setPositiveButton(android.R.string.ok,
                        new TaskCompletionHandler(owner, position));
                confirmDialog.setNegativeButton(android.R.string.cancel, null);
                // The fragment's context must be an ActivityWC for this cast.
                confirmDialog.showDialog(((ActivityWC)owner.context).getSupportFragmentManager(), null);
            }
        } else
            owner.showStampInput(false, owner.stamps.get(position).id, 0.0);
    }
}
