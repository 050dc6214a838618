/*
 * Deletes the coupon at the owner's selected index along with its stamps, off the main thread. If
 * no coupons of that kind remain, it also deletes the kind. It then marks the data as changed and
 * posts a ProgressTask to the main looper, telling it whether the kind was removed.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

public class CursorQueryTask implements Runnable {

    public final DeleteCouponCallback owner;
    public final CvaDialogFragment dialog;

    private final static int MIN_COUPON_COUNT = 0;

    public CursorQueryTask(DeleteCouponCallback owner, CvaDialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(owner.owner.context);
        db.open(1);
        // Both deletes look up the same record by owner.index, so the records list must not change
        // while this runs.
        db.deleteCoupon(owner.owner.records.get(owner.index).id);
        db.deleteStampsByCoupon(owner.owner.records.get(owner.index).id);
        Cursor cursor = db.getCouponsByKind(owner.owner.couponKindId);
        boolean couponDeleted = false;
        // A null cursor leaves the kind in place and reports false.
        if(cursor != null) {
            // Example: the kind held one coupon, so after the delete the count is 0, the kind is
            // deleted and true is reported.
            if(cursor.getCount() == MIN_COUPON_COUNT) {
                db.deleteCouponKind(owner.owner.couponKindId);
                couponDeleted = true;
            }
            cursor.close();
        }
        db.dbHelper.close();
        // Set only after the helper is closed, so whoever reads the flag sees finished writes.
        PrefsHolder.dataChanged = true;
        handler.post(new ProgressTask(
                this,
                couponDeleted
        ));
    }
}
