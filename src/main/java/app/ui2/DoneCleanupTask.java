/*
 * Background job that removes finished coupons of one kind from the database and then asks the
 * done-list fragment to reload on the main thread. Each row whose status is "end" has its coupon
 * and its stamps deleted. A row whose status is "ing" keeps the kind.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

public final class DoneCleanupTask implements Runnable {
    public final TaskCallback parent;
    public final CvaDialogFragment task;

    public DoneCleanupTask(TaskCallback parent, CvaDialogFragment task) {
        this.parent = parent;
        this.task = task;

    }

    @Override
    public final void run() {
        boolean byGroup = false;

        // The Handler is built on the main looper because run executes on a worker thread, and
        // loadEntries must reach the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(parent.parent.context);
        db.open(1);
        Cursor cursor = db.getCouponsByKind(parent.listener.kindId);
        if (cursor != null) {
            for (int count = cursor.getCount(), i = 0; i < count; i++) {
                String status = cursor.getString(cursor.getColumnIndex("c_status"));
                if (status != null) {
                    switch (status) {
                        case "end":
                            int id;
                            String v = cursor.getString(cursor.getColumnIndex("c_id"));
                            try {
                                id = Integer.parseInt(v);
                            } catch (Exception e) {
                                // A c_id that does not parse falls back to 0, and both deletions
                                // still run for that id.
                                id = 0;
                            }
                            db.deleteCoupon(id);
                            db.deleteStampsByCoupon(id);
                            break;
                        case "ing":
                            byGroup = true;
                            break;
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // The kind is deleted only when no row was still in progress. For example, statuses end,
        // end delete both coupons and the kind, while end, ing keep the kind.
        if (!byGroup) db.deleteCouponKind(parent.listener.kindId);
        db.dbHelper.close();

        PrefsHolder.dataChanged = true;
        // dataChanged is set before the reload is posted, so it is already true when loadEntries
        // runs.
        handler.post(() -> parent.parent.loadEntries());
    }
}
