/*
 * Wipes all coupon data on a background thread. It first posts a non-cancelable wait dialog to the
 * main thread through SwitchRunnable code 3. In one transaction it deletes every record and sets
 * the "isUsed" value to "true". It then closes the database and posts SwitchRunnable code 4 with
 * the same dialog. Nothing runs when the settings context is null.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braleria.wcoupon.R;

import unnamed.SwitchRunnable;

public final class ResetTask implements Runnable {
    public final ConfirmClickListener owner;

    public ResetTask(ConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        Context context = owner.holder.settings.ctx;

        String message = null;

        if (context != null) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.mode = 0;
            context = owner.holder.settings.ctx;
            if (context != null)
                message = context.getString(R.string.lan_wait);
            dialog.title = "";
            dialog.message = message;
            dialog.cancelable = false;
            Looper mainLooper = Looper.getMainLooper();
            Runnable switchRunnable = new SwitchRunnable(3, this, dialog);
            Handler handler = new Handler(mainLooper);
            handler.post(switchRunnable);
            context = owner.holder.settings.ctx;
            CouponDatabase db = new CouponDatabase(context);
            db.open(1);

            kotlin.jvm.internal.Intrinsics.areEqual(db.getEtc("isUsed", "false"), "false");
            // The transaction makes the delete and the flag write all-or-nothing: an exception
            // skips setTransactionSuccessful, so endTransaction rolls both back and dataChanged
            // stays unset.
            db.database.beginTransaction();
            try {
                db.deleteAll();
                db.putEtc("isUsed", "true");
                db.database.setTransactionSuccessful();
                PrefsHolder.dataChanged = true;
            }
            catch (Exception e) {}
            finally {
                db.database.endTransaction();
            }
            db.dbHelper.close();
            // This post happens whether the transaction committed or not, so the dialog step it
            // carries runs on both outcomes.
            handler.post(new SwitchRunnable(4, this, dialog));
        }
    }
}
