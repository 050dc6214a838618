/*
 * Adds one coupon of the owner's kind unless the database already holds 200 or more current
 * coupons, then posts the result to the main thread. It opens the database, counts current
 * coupons, inserts the coupon and its current-coupon row, and logs the addition. It then closes
 * the database and marks data as changed. The flag that records whether a coupon was added goes to
 * the runnable posted on the main thread.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import unnamed.SwitchRunnable;
import kotlin.jvm.internal.Ref;

public final class ReissueCouponTask implements Runnable {
    public final ReissueClickListener owner;
    public final CvaDialogFragment dialog;

    public ReissueCouponTask(ReissueClickListener thisArg, CvaDialogFragment original) {
        this.owner = thisArg;
        this.dialog = original;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(this.owner.fragment.context);
        Ref.BooleanRef flag = new Ref.BooleanRef();
        flag.element = false;
        db.open(1);
        Cursor c = db.getAllNowCoupons();
        if (c != null) {
            // Example: 199 current coupons allow one more, while 200 skip the insert. A null
            // cursor also skips it.
            if (c.getCount() < 200) {
                flag.element = true;
            }
            c.close();
        }
        if (flag.element) {
            long index = db.insertCoupon(this.owner.kindId);
            db.insertNowCoupon(index, 0);
            ReissueClickListener i = this.owner;
            CouponEventLogger.logAddCoupon(i.fragment.context, i.couponType);
        }
        db.dbHelper.close();
        PrefsHolder.dataChanged = true;
        handler.post(new SwitchRunnable(2, this, flag));
    }
}
