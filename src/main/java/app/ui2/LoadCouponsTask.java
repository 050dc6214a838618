/*
 * Adds one coupon of the host's kind if the limit allows. It opens the coupon database, counts the
 * current coupons, and inserts a coupon plus its current-coupon row only when fewer than 200
 * exist, logging the addition. It then closes the database and raises the shared dataChanged flag.
 * The result is posted through a main-looper Handler, so ShowResultDialogTask reaches the UI
 * thread whichever thread runs this.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

public class LoadCouponsTask implements Runnable {
    public final CvaDialogFragment dialog;
    public final ThreadedChoiceHandler owner;

    public LoadCouponsTask(ThreadedChoiceHandler threadedChoiceHandler, CvaDialogFragment dialogBuilder) {
        this.owner = threadedChoiceHandler;
        this.dialog = dialogBuilder;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase couponDatabase = new CouponDatabase(this.owner.host.context);
        couponDatabase.open(1);
        Cursor cursor = couponDatabase.getAllNowCoupons();
        boolean canAdd = false;
        if (cursor != null) {
            // A null cursor leaves canAdd false, so no coupon is added and the failure message shows.
            canAdd = cursor.getCount() < 200;
            cursor.close();
        }
        if (canAdd) {
            long couponId = couponDatabase.insertCoupon(this.owner.host.couponKindId);
            couponDatabase.insertNowCoupon(couponId, 0);
            CouponEventLogger.logAddCoupon(this.owner.host.context, this.owner.index);
        }
        couponDatabase.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new ShowResultDialogTask(this, canAdd));
    }
}
