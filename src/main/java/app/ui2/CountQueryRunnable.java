/*
 * Checks, on the thread that runs it, whether any coupon of the fragment's couponKindId has status
 * "ing". It then closes the database and posts a CountCheckRunnable with the answer to the main
 * thread.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

public class CountQueryRunnable implements Runnable {
    public final DoneStatusFragment owner;

    public CountQueryRunnable(DoneStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(owner.context);
        boolean hasIng = false;
        db.open(0);
        Cursor cursor = db.getCouponsByKind(owner.couponKindId);

        if(cursor != null) {
            // Stops at the first "ing" row; each pass reads the current row before moving on, and
            // an empty cursor leaves hasIng false.
            for(int i=0; i < cursor.getCount(); i++) {
                if(cursor.getString(cursor.getColumnIndex("c_status")).equals("ing")) {
                    hasIng = true;
                    break;
                } else
                    cursor.moveToNext();
            }
            cursor.close();
        }

        db.dbHelper.close();
        handler.post(new CountCheckRunnable(this, hasIng));
    }

}
