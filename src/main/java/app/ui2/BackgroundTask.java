/*
 * Checks, on the thread that runs it, whether any coupon has status "exm", and posts the answer to
 * the main thread as a ConfirmDialogTask. The database is opened, scanned and closed before
 * posting, so the posted task only gets the BooleanRef.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Ref;

public final class BackgroundTask implements Runnable {
    public final MainListFragment owner;

    public BackgroundTask(MainListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        Ref.BooleanRef hasExam = new Ref.BooleanRef();
        hasExam.element = false;
        CouponDatabase db = new CouponDatabase(owner.context);
        db.open(0);
        Cursor cursor = db.getAllCoupons();
        if (cursor != null) {
            int count = cursor.getCount();
            // Looks for any coupon in the "exm" status
            for (int i = 0; i < count; i++) {
                if ("exm".equals(cursor.getString(cursor.getColumnIndex("c_status")))) {
                    hasExam.element = true;
                    break;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        db.dbHelper.close();
        handler.post(new ConfirmDialogTask(this,hasExam));
    }
}
