package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import unnamed.SwitchRunnable;
import kotlin.jvm.internal.Ref;

/**
 * Background step: adds one new coupon when fewer than 200 are current, then reports the outcome
 * on the main thread.
 */
public final class CacheCleanupTask implements Runnable {
    public final ThreadJoinListener settings;
    public final CvaDialogFragment dialog;

    /** settings under the name SwitchRunnable 2 reads. */
    public ThreadJoinListener getOwner() { return settings; }

    public CacheCleanupTask(ThreadJoinListener thisArg, CvaDialogFragment original) {
        this.settings = thisArg;
        this.dialog = original;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(this.settings.owner.context);
        Ref.BooleanRef flag = new Ref.BooleanRef();
        // The flag stays false when the cursor is null, so a failed query adds nothing.
        flag.element = false;
        db.open(1);
        Cursor c = db.getAllNowCoupons();
        if (c != null) {
            if (c.getCount() < 200) {
                flag.element = true;
            }
            c.close();
        }
        if (flag.element) {
            // The coupon row is created first, and its id is then linked into the current list at
            // 0.
            long index = db.insertCoupon(this.settings.startTime);
            db.insertNowCoupon(index, 0);
            ThreadJoinListener i = this.settings;
            CouponEventLogger.logAddCoupon(i.owner.context, i.retryCount);
        }
        // The database is closed before the result is posted, so the main-thread step must not use
        // db.
        db.dbHelper.close();
        PrefsHolder.init = true;
        // The flag is passed along so the main thread can tell whether a coupon was added.
        handler.post(new SwitchRunnable(2, this, flag));
    }
}
