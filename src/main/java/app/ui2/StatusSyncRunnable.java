/*
 * Cleans up one coupon kind on a worker thread. Coupons with status "end" are deleted along with
 * their stamps, and coupons with status "ing" mark the kind as still in use. The kind itself is
 * deleted only when no coupon has status "ing". It then sets the data-changed flag and posts a
 * DismissAndBackTask to the main looper.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

public class StatusSyncRunnable implements Runnable {
    public final SyncStateListener owner;
    public final CvaDialogFragment callback;

    public StatusSyncRunnable(SyncStateListener listener, CvaDialogFragment dialog) {
        this.owner = listener;
        this.callback = dialog;
    }

    @Override
    public void run() {
        CouponDatabase couponDatabase;
        boolean hasActive;
        Cursor cursor;
        Handler handler = new Handler(Looper.getMainLooper());
        couponDatabase = new CouponDatabase(this.owner.owner.context);
        couponDatabase.open(1);

        cursor = couponDatabase.getCouponsByKind(this.owner.owner.couponKindId);

        if (cursor != null) {
            hasActive = false;
            int i = 0;
            // Coupons with any other status are neither deleted nor counted as active.
            while (i < cursor.getCount()) {
                if (cursor.getString(cursor.getColumnIndex("c_status")).equals("end")) {
                    String couponId = cursor.getString(cursor.getColumnIndex("c_id"));

                    long id = 0L;
                    try {
                        // The id is parsed as an int, so "42" gives 42, while text that is
                        // non-numeric or beyond int range falls back to 0.
                        id = Integer.parseInt(couponId);
                    } catch (Exception e) {
                        id = 0L;
                    }

                    couponDatabase.deleteCoupon(id);
                    // Stamps are removed by the same coupon id right after their coupon.
                    couponDatabase.deleteStampsByCoupon(id);
                } else if (cursor.getString(cursor.getColumnIndex("c_status")).equals("ing")) {
                    hasActive = true;
                }
                cursor.moveToNext();
                i++;
            }
            cursor.close();
        } else {
            // With no cursor, no coupon counts as active, so the kind is deleted.
            hasActive = false;
        }

        // The kind itself is removed only when no coupon of it is still in progress
        if (!hasActive) {
            couponDatabase.deleteCouponKind(this.owner.owner.couponKindId);
        }

        couponDatabase.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new DismissAndBackTask(this));
    }
}
