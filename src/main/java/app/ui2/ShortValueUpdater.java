/*
 * Saves one of three short values of the kind row matching the fragment's reward id, on the
 * calling thread. It then sets the shared data-changed flag and posts a ShortValueRefreshTask to
 * the main looper.
 */
package app.ui2;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

public class ShortValueUpdater implements Runnable {
    public final CpNumericFragment.ShortField target;
    public final double value;
    public final CvaDialogFragment dialog;

    public ShortValueUpdater(CpNumericFragment.ShortField target, double value, CvaDialogFragment dialog) {
        this.target = target;
        this.value = value;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        CouponDatabase couponDatabase;
        Handler handler = new Handler(Looper.getMainLooper());
        couponDatabase = new CouponDatabase(this.target.outer.context);
        couponDatabase.open(1);
        long rewardId = this.target.outer.rewardId;
        int shortIndex = this.target.shortIndex;
        double shortValue = this.value;
        String str = "k_";
        ContentValues contentValues = new ContentValues();
        // Index 0, 1 and 2 select k_shorta, k_shortb and k_shortc; any other index leaves the
        // values empty. The number is stored as text, so 2.5 is written as "2.5".
        if (shortIndex == 0) {
            contentValues.put(str + "shorta", "" + shortValue);
        } else if (shortIndex == 1) {
            contentValues.put(str + "shortb", "" + shortValue);
        } else if (shortIndex == 2) {
            contentValues.put(str + "shortc", "" + shortValue);
        }
        // The row is matched by quoting the id, for example k_id="7".
        couponDatabase.database.update("couponkinddatum", contentValues, new StringBuilder().append("k_id=\"").append(rewardId).append('"').toString(), null);

        couponDatabase.dbHelper.close();
        // The flag is set only after the write and close, and before the UI refresh is posted.
        PrefsHolder.dataChanged = true;
        handler.post(new ShortValueRefreshTask(this));
    }
}
