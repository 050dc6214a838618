/*
 * Saves one stamp with amount 0 and the given time and note. When isStamp is true it inserts a new
 * stamp; otherwise it updates the stamp with stampId. It then flags the data as changed and posts
 * DeleteItemTask.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;

public class RecordTask implements Runnable {
    public final StampSaveRequest owner;
    public final CvaDialogFragment dialog;
    public final long timestamp;
    public final String note;

    public RecordTask(StampSaveRequest owner, long timestamp, String note, CvaDialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
        this.timestamp = timestamp;
        this.note = note;
    }

    public void run() {
        // The handler is bound to the main looper, so DeleteItemTask runs on the UI thread
        // whatever thread runs this.
        final Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase database = new CouponDatabase(owner.owner.context);
        database.open(1);

        if (owner.isStamp) {
            database.insertStamp(owner.owner.couponId,
                    timestamp, 0, note);
            // Only new stamps on a coupon that has not expired are logged; edits are not logged.
            if (!owner.owner.expired)
                CouponEventLogger.logAddStamp(owner.owner.context, 1);
        } else {
            database.updateStamp(owner.stampId, owner.owner.couponId, timestamp, 0, note);
        }

        database.database.close();

        PrefsHolder.dataChanged = true;

        handler.post(new DeleteItemTask(this));

    }
}
