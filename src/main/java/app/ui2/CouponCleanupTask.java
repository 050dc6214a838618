/*
 * Deletes one coupon with its stamps, current-list entry and alarm. If the coupon's kind has no
 * coupons left, it deletes the kind as well. The work opens its own writable connection and closes
 * it when done. It then sets the shared changed flag and posts a TaskRunnable to the main looper.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import unnamed.TaskRunnable;

public final class CouponCleanupTask implements Runnable {
    public final ThreadedCallback task;
    public final CvaDialogFragment dialog;

    public CouponCleanupTask(ThreadedCallback mCouponCleaning, CvaDialogFragment dialog2) {
        this.task = mCouponCleaning;
        this.dialog = dialog2;
    }

    @Override
    public final void run() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final CouponDatabase mCouponDb = new CouponDatabase(task.parent.context);

        // Mode 1 opens the database writable, which the deletes need.
        mCouponDb.open(1);
        mCouponDb.database.beginTransaction();
        // The four deletes commit together or not at all. An exception skips
        // setTransactionSuccessful, so endTransaction rolls them back, and the error is dropped.
        try {
            mCouponDb.deleteCoupon(task.listener.couponId);
            mCouponDb.deleteStampsByCoupon(task.listener.couponId);
            mCouponDb.deleteNowCoupon(task.listener.couponId);
            mCouponDb.deleteAlarm(task.listener.couponId);
            mCouponDb.database.setTransactionSuccessful();
        } catch(Exception ignore) {
        } finally {
            mCouponDb.database.endTransaction();
        }
        long deleteCid = 0;
        Cursor cursor = mCouponDb.getCouponsByKind(task.listener.kindId);
        if (cursor != null) {
            // A kindId of 0 doubles as "nothing to delete", so a kind with id 0 is never removed.
            if (cursor.getCount() == 0) deleteCid = task.listener.kindId;
            cursor.close();
        }
        if (deleteCid != 0) {
            mCouponDb.database.beginTransaction();
            try {
                mCouponDb.deleteCouponKind(deleteCid);
                mCouponDb.database.setTransactionSuccessful();
            } catch(Exception ignore) {
            } finally {
                mCouponDb.database.endTransaction();
            }
        }
        mCouponDb.dbHelper.close();

        // Set only after the connection is closed, so anything the flag triggers sees the
        // committed deletions.
        PrefsHolder.dataChanged = true;
        handler.post(new TaskRunnable(3, this));
    }

}
