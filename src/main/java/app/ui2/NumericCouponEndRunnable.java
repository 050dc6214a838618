/*
 * Finishes the numeric coupon of a CpNumericFragment in one transaction on the thread that runs
 * it. It then closes the database, sets PrefsHolder.dataChanged and posts NumericLeaveRunnable to
 * the main thread. isWithAd marks the coupon "end"; otherwise its coupon and stamp rows are
 * deleted. createNew either moves the now and alarm rows to a new coupon of rewardId or deletes
 * them.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

public class NumericCouponEndRunnable implements Runnable {
    public final CpNumericFragment owner;
    public final boolean isWithAd;
    public final boolean createNew;

    public NumericCouponEndRunnable(CpNumericFragment owner, boolean isWithAd, boolean createNew) {
        this.owner = owner;
        this.isWithAd = isWithAd;
        this.createNew = createNew;

    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(owner.context);
        db.open(1);
        db.database.beginTransaction();
        try {
            if(isWithAd)
                db.updateCouponStatus(owner.couponId, "end");
            else {
                db.deleteCoupon(owner.couponId);
                db.deleteStampsByCoupon(owner.couponId);
                Cursor cursor = db.getCouponsByKind(owner.rewardId);
                if(cursor != null) {
                    // Counted after the delete, so 0 means that coupon was the last of its kind;
                    // with createNew the kind stays, since the new coupon goes into it.
                    if(cursor.getCount() == 0 && !createNew) {
                        db.deleteCouponKind(owner.rewardId);
                    }
                    cursor.close();
                }

            }

            if(createNew) {
                long newId = db.insertCoupon(owner.rewardId);
                db.updateNowCouponId(owner.couponId, newId);
                db.updateAlarmCouponId(owner.couponId, newId);
                if(!owner.examined)
                    CouponEventLogger.logAddCoupon(owner.context,0);
            } else {
                db.deleteNowCoupon(owner.couponId);
                db.deleteAlarm(owner.couponId);
            }

            db.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.database.endTransaction();
        }

        db.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new NumericLeaveRunnable(this));
    }

}
