/*
 * Checks whether the coupon kind of one list entry still has a coupon in status "ing", and passes
 * the answer to the main thread. The entry index is checked against the fragment's current list,
 * so an index past the end does nothing. The database is opened read-only, queried, and closed
 * before a ReminderDialogTask is posted to the main looper with the flag and the entry.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import unnamed.ReminderDialogTask;
import kotlin.jvm.internal.Ref;

public final class CacheLoadTask implements Runnable {
    public final int index;
    public final DoneCouponListFragment owner;

    public CacheLoadTask(DoneCouponListFragment fragment, int index) {
        this.owner = fragment;
        this.index = index;
    }

    @Override
    public final void run() {
        // A null list, or one shorter than index + 1, skips all work and posts nothing.
        if ((owner.entries != null) && (owner.entries.size() > index)) {
            DoneCouponListFragment.CouponEntry entry = owner.entries.get(index);
            final Handler handler = new Handler(Looper.getMainLooper());
            final CouponDatabase mDbHelper = new CouponDatabase(owner.context);
            // Starts false, so a kind with no coupons, or none in "ing", reports false.
            final Ref.BooleanRef state = new Ref.BooleanRef();
            state.element = false;

            mDbHelper.open(0);
            Cursor cursor = mDbHelper.getCouponsByKind(entry.kindId);
            if (cursor != null) {
                int count = cursor.getCount();
                // The cursor already sits on the newest coupon, so reading comes before
                // moveToNext. The loop stops at the first "ing" row.
                for (int i = 0; i < count; i++) {
                    if ("ing".equals(cursor.getString(cursor.getColumnIndex("c_status")))) {
                        state.element = true;
                        break;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            mDbHelper.dbHelper.close();

            // The posted task runs on the main thread.
            handler.post(new ReminderDialogTask(0, this, state, entry));
        }
    }
}
