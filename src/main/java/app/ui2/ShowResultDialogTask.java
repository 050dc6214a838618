/*
 * Runs on the main thread after LoadCouponsTask posts it, closing the dialog that task was given
 * and reporting the result in a new themed dialog. Both branches build the dialog the same way
 * from the host's context and theme id, with the same title and an OK button. Success shows a
 * fixed message. Failure shows the limit message with its %d replaced by 200, the same cap
 * LoadCouponsTask checks.
 */
package app.ui2;

import android.content.Context;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;
import app.common.DrawableFactory;

public class ShowResultDialogTask implements Runnable {
    public final boolean success;
    public final LoadCouponsTask owner;

    public ShowResultDialogTask(LoadCouponsTask loadCouponsTask, boolean bl) {
        this.owner = loadCouponsTask;
        this.success = bl;
    }

    @Override
    public void run() {
        this.owner.dialog.dismissDialog();
        if (this.success) {
            Context context = this.owner.owner.host.context;
            int n = this.owner.owner.host.themeId;
            CvaDialogFragment dialogBuilder = null;
            // The host context must be non-null. Without it dialogBuilder stays null and setTitle
            // below throws a NullPointerException.
            if (context != null) {
                dialogBuilder = CvaDialogFragment.newInstance(context);
                dialogBuilder.setTitleBackgroundColor(-14540254);
                // The theme id n feeds every color helper. The calls nest so that dialogColors
                // runs first, then positiveButton, then neutralButton, whose result becomes the
                // negative style along with the theme's border color.
                dialogBuilder.setNegativeStyle(DrawableFactory.neutralButton(n, true, dialogBuilder, DrawableFactory.positiveButton(n, true, dialogBuilder, DrawableFactory.dialogColors(dialogBuilder, -1, n, true, n, false, n, context, n), context, n), context, n), ColorUtil.borderColor(n, true));
            }
            dialogBuilder.setTitle(R.string.fnl_ris);
            dialogBuilder.setMessage(R.string.fnl_ram);
            dialogBuilder.setPositiveButton(android.R.string.ok, null);
            dialogBuilder.showDialog(((ActivityWC)this.owner.owner.host.context).getSupportFragmentManager(), null);
        } else {
            Context context = this.owner.owner.host.context;
            int n = this.owner.owner.host.themeId;
            CvaDialogFragment dialogBuilder = null;
            if (context != null) {
                dialogBuilder = CvaDialogFragment.newInstance(context);
                dialogBuilder.setTitleBackgroundColor(-14540254);
                dialogBuilder.setNegativeStyle(DrawableFactory.neutralButton(n, true, dialogBuilder, DrawableFactory.positiveButton(n, true, dialogBuilder, DrawableFactory.dialogColors(dialogBuilder, -1, n, true, n, false, n, context, n), context, n), context, n), ColorUtil.borderColor(n, true));
            }
            dialogBuilder.setTitle(R.string.fnl_ris);
            dialogBuilder.setMessage(this.owner.owner.host.context.getString(R.string.mlt_mcm).replace("%d", "200"));
            dialogBuilder.setPositiveButton(android.R.string.ok, null);
            dialogBuilder.showDialog(((ActivityWC)this.owner.owner.host.context).getSupportFragmentManager(), null);
        }
    }
}
