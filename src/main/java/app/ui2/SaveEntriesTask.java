/*
 * Saves a reordered coupon list. Each item's list position, counted from 1, is written as its sort
 * value inside one database transaction. Afterwards the database is closed, data is marked changed
 * and a follow-up runnable is posted to the main thread.
 */
package app.ui2;

import android.os.Handler;
import android.os.Looper;
import unnamed.TaskRunnable;

public final class SaveEntriesTask implements Runnable {
    public final ReorderSaveClickListener owner;
    public final CvaDialogFragment dialog;

    public SaveEntriesTask(ReorderSaveClickListener thisArg, CvaDialogFragment original) {
        this.owner = thisArg;
        this.dialog = original;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(owner.owner.owner.owner.context);
        db.open(1);
        db.database.beginTransaction();
        try {
            int index = 0;
            for (int i = owner.owner.items.size(); index < i; index++) {
                ReorderItem coupon = owner.owner.items.get(index);
                long id = coupon.id;
                // Example: the third item in the list gets sort value 3.
                db.updateNowSort(id, index + 1);
            }
            db.database.setTransactionSuccessful();
        } catch (Exception e) {
            // A failed update leaves the transaction unmarked, so it is rolled back.
        } finally {
            db.database.endTransaction();
        }
        // The database is closed and the follow-up is posted even when the transaction was rolled
        // back.
        db.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new TaskRunnable(4, this));
    }
}
