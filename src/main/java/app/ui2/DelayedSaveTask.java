/*
 * Writes one stamp for the owning coupon off the main thread, then posts an ItemInputRefreshTask
 * to the main looper. A new request inserts the stamp and, unless owner.examined is set, logs an
 * add-stamp event. Otherwise it updates the stamp at request.stampId. PrefsHolder.dataChanged is
 * set after either write.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

public class DelayedSaveTask implements Runnable {

    public final NumericStampSaveRequest request;
    public final long timestamp;
    public final double amount;
    public final String key;
    public final CvaDialogFragment dialog;

    public DelayedSaveTask(NumericStampSaveRequest request, long timestamp, double amount, String key, CvaDialogFragment dialog) {
        this.request = request;
        this.timestamp = timestamp;
        this.amount = amount;
        this.key = key;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The Handler is bound to the main looper explicitly, because this code runs on a worker
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(request.owner.context);
        db.open(1);
        if (request.isNew) {
            db.insertStamp(request.owner.couponId, timestamp, amount, key);
            if (!request.owner.examined) CouponEventLogger.logAddStamp(request.owner.context, 0);
        } else {
            db.updateStamp(request.stampId, request.owner.couponId, timestamp, amount, key);
        }
        db.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new ItemInputRefreshTask(this));
    }
}
