/*
 * Main-thread follow-up to CouponSaveTask. It dismisses the save dialog and refreshes reminder
 * alarms for the form's context. On success it pops the back stack; otherwise it shows a dialog
 * whose message fills "%d" with 200, the now-coupon limit CouponSaveTask enforces.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import app.common.DrawableFactory;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;
import com.braleria.wcoupon.WCReminder;

public class PostSaveTask implements Runnable {
    final public CouponSaveTask task;
    final public boolean success;

    public PostSaveTask(CouponSaveTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.dialog.dismissDialog();
        // Alarms are refreshed on both outcomes, before any navigation or dialog.
        WCReminder.Companion.refreshAlarms(task.owner.owner.context);
        if (success) {
            ((FragmentActivity) task.owner.owner.context).getSupportFragmentManager().popBackStack();
        }
        else {
            CouponFormFragment form = task.owner.owner;
            Context context = form.context;
            int theme = form.themeId;
            CvaDialogFragment dialog = null;
            if (context != null) {
                dialog = CvaDialogFragment.newInstance(context);
                dialog.setTitleBackgroundColor(0xFF222222);
                dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(
                        theme, true, dialog,
                        DrawableFactory.dialogColors(dialog, Color.WHITE, theme, true, theme, false, theme, context, theme),
                        context, theme), context, theme), ColorUtil.borderColor(theme, true));
            }
            // Without a context no dialog is built, and the failure case ends after the alarm
            // refresh.
            if (dialog == null) {
                return;
            }
            dialog.setTitle(R.string.title_aad);
            dialog.setMessage(task.owner.owner.context.getString(R.string.mlt_mcm).replace("%d", "200"));
            dialog.setPositiveButton(android.R.string.ok, null);
            // The context must be an ActivityWC here, and a FragmentActivity on the success path,
            // for the casts to hold.
            dialog.showDialog(((ActivityWC) task.owner.owner.context).getSupportFragmentManager(), null);
        }
    }
}
