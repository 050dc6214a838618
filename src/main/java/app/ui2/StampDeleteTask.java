/*
 * Deletes one stamp on a worker thread and then refreshes the UI. The stamp's id comes from the
 * fragment's stamps list at the listener's index. After closing the database it sets the
 * data-changed flag and posts a ToggleRefreshTask, which dismisses the dialog and reloads the
 * coupon.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

public class StampDeleteTask implements Runnable {
    public final StampDeleteListener owner;
    public final CvaDialogFragment dialog;

    public StampDeleteTask(StampDeleteListener listener, CvaDialogFragment dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        CouponDatabase couponDatabase;
        Handler handler = new Handler(Looper.getMainLooper());
        couponDatabase = new CouponDatabase(this.owner.owner.context);
        couponDatabase.open(1);

        // The index is read when this runs, so the stamps list must still hold that entry.
        couponDatabase.deleteStampById(this.owner.owner.stamps.get(this.owner.index).id);

        couponDatabase.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new ToggleRefreshTask(this));
    }
}
