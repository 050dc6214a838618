/*
 * Seeds sample data into the coupon database once, on the thread running this task, then posts a
 * TaskRunnable to the main thread. The etc entry "isUsed" reading "false" triggers seeding;
 * "false" is also the default when the entry is missing.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ui.AppUtils;
import com.braleria.wcoupon.ActivityWC;
import unnamed.TaskRunnable;

public final class DbInitTask implements Runnable {
    public final ActivityWC activity;

    public DbInitTask(ActivityWC activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        Context context = activity.getBaseContext();

        CouponDatabase db = new CouponDatabase(context);
        db.open(1);
        String key = "isUsed";
        if ("false".equals(db.getEtc(key, "false"))) {
            // Seeding and the flag write share one transaction. If seeding throws, nothing is
            // marked successful and both roll back, so seeding is tried again on the next run.
            db.database.beginTransaction();
            try {
                AppUtils.seedSampleData(context, db);
                db.putEtc(key, "true");
                db.database.setTransactionSuccessful();
                PrefsHolder.dataChanged = true;
            } catch (Exception ignored) {
            } finally {
                db.database.endTransaction();
            }
        }
        // Closed whether or not seeding ran, and before the main-thread follow-up is posted.
        db.dbHelper.close();
        handler.post(new TaskRunnable(0, this));
    }
}
