package app.ui2;

import android.os.Handler;
import android.os.Looper;

/**
 * Off the main thread, inserts a new stamp or updates the existing one. Then posts
 * ItemInputRefreshTask to the main looper.
 */
public class DelayedSaveTask implements Runnable {

    public final NumericStampSaveRequest this$outer;
    public final long timestamp;
    public final double amount;
    public final String key;
    public final CvaDialogFragment client;

    public DelayedSaveTask(NumericStampSaveRequest listPresenterTask, long timestamp, double amount, String key, CvaDialogFragment dialog) {
        this.this$outer = listPresenterTask;
        this.timestamp = timestamp;
        this.amount = amount;
        this.key = key;
        this.client = dialog;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(this$outer.owner.context);
        db.open(1);
        if (this$outer.isNew) {
            db.insertStamp(this$outer.owner.couponId, timestamp, amount, key);
            // The add-stamp event is logged only for new stamps, and only while owner.examined is
            // false.
            if (!this$outer.owner.examined) CouponEventLogger.logAddStamp(this$outer.owner.context, 0);
        } else {
            db.updateStamp(this$outer.stampId, this$outer.owner.couponId, timestamp, amount, key);
        }
        db.dbHelper.close();
        // Set after the database is closed and before the UI refresh is posted.
        PrefsHolder.dataChanged = true;
        handler.post(new ItemInputRefreshTask(this));
    }
}
