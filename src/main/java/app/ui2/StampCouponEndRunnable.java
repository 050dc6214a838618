/*
 * Does its work on the thread that runs it, in one transaction opened with open(1). It then closes
 * the database, sets PrefsHolder.dataChanged and posts to the main looper. isWithAd keeps the
 * coupon with status "end" instead of deleting its coupon and stamp rows. createNew decides
 * whether the now and alarm rows move to the new coupon or are deleted.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

/**
 * Ends or deletes the current stamp coupon, optionally replaces it with a new coupon of the same
 * kindId, then finishes through StampLeaveRunnable.
 */
public class StampCouponEndRunnable implements Runnable {
    public final CouponStampFragment owner;
    public final boolean isWithAd;
    public final boolean createNew;

    public StampCouponEndRunnable(CouponStampFragment owner, boolean isWithAd, boolean createNew) {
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
                Cursor cursor = db.getCouponsByKind(owner.kindId);
                if(cursor != null) {
                    // The count follows the delete; for example, removing the only coupon of a
                    // kind gives 0, and the kind is deleted unless createNew will insert into it.
                    if(cursor.getCount() == 0 && !createNew) {
                        db.deleteCouponKind(owner.kindId);
                    }
                    cursor.close();
                }

            }

            if(createNew) {
                long newId = db.insertCoupon(owner.kindId);
                db.updateNowCouponId(owner.couponId, newId);
                db.updateAlarmCouponId(owner.couponId, newId);
                // The add event is logged only when the fragment is not expired.
                if(!owner.expired)
                    CouponEventLogger.logAddCoupon(owner.context,1);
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
        handler.post(new StampLeaveRunnable(this));
    }

}
