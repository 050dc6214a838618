/*
 * Builds the items of the reorder dialog from the database and hands them to the main thread. Each
 * "now" row links to a coupon, and each coupon to a kind whose name becomes the row label. Rows
 * whose coupon or kind is missing, or whose coupon has status "end", get an empty name and are
 * dropped. The finished adapter and items go to a ReorderDialogTask posted to the main looper, so
 * the dialog is built on the UI thread. Nothing happens, and nothing is posted, when the owner has
 * no context.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.braleria.wcoupon.R;

import java.util.ArrayList;

public final class ReorderListLoader implements Runnable {
    public final MainListFragment owner;
    public final int index;
    /** The adapter of the dialog this loader builds (set by run). */
    public ReorderRowAdapter adapter;

    public ReorderListLoader(MainListFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        String kindName;
        Looper looper = Looper.getMainLooper();
        // The handler is bound to the main looper so the post below runs on the UI thread whatever
        // thread calls run.
        Handler handler = new Handler(looper);
        Context ctx = owner.context;
        if (ctx != null) {
            CouponDatabase couponDatabase = new CouponDatabase(ctx);
            Cursor cursor;
            ArrayList<ReorderItem> items = new ArrayList<>();

            // The adapter is created with the items list before the list is filled; the same list
            // object is also passed to the dialog task.
            ReorderRowAdapter adapter = new ReorderRowAdapter(this.owner.
                        context, R.layout.listrow_reorder, items, this.owner.theme);
            this.adapter = adapter;
            couponDatabase.open(0);
            items.clear();
            cursor = couponDatabase.getAllNowCoupons();

            if (cursor != null) {
                int i = 0;
                // The row count is read once; the cursor advances by moveToNext at the end of each
                // pass.
                for (int count = cursor.getCount(); i < count; i++) {
                    long kindId = 0L;
                    kindName = "";

                    long rowId = cursor.getLong(cursor.getColumnIndex("n_id"));
                    String couponIdText = cursor.getString(cursor.getColumnIndex("n_couponid"));

                    long couponId = 0L;
                    try {
                        // A missing or non-numeric coupon id falls back to 0, which is then looked
                        // up like any id.
                        couponId = Long.parseLong(couponIdText);
                    } catch (Exception e) {
                        couponId = 0L;
                    }

                    Cursor coupon = couponDatabase.getCoupon(couponId);

                    if (coupon != null) {
                        if (coupon.getCount() != 0) {
                            String kindIdText = coupon.getString(coupon.getColumnIndex("c_kindid"));

                            try {
                                // An unparsable kind id likewise becomes 0.
                                kindId = Long.parseLong(kindIdText);
                            } catch (Exception e2) {
                                kindId = 0L;
                            }

                            // Ended coupons get no kind name and are left out of the list
                            boolean active = !"end".equals(coupon.getString(
                                    coupon.getColumnIndex("c_status")));
                            Cursor couponKind = couponDatabase.getCouponKind(kindId);

                            if (couponKind != null) {
                                if (couponKind.getCount() != 0 && active) {
                                    kindName = couponKind.getString(couponKind.getColumnIndex("k_name"));
                                }
                                // Each nested cursor is closed inside the loop so cursors do not
                                // pile up over many rows.
                                couponKind.close();
                            }
                        }
                        coupon.close();
                    }

                    // Blank names are skipped; for example an ended coupon leaves kindName as ""
                    // and adds no row.
                    if (kindName != null && !kindName.trim().isEmpty()) {
                        items.add(new ReorderItem(rowId, kindName));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // The database helper is closed before posting, so the dialog task works only from the
            // collected items.
            couponDatabase.dbHelper.close();

            handler.post(new ReorderDialogTask(this, adapter, items));

        }
    }
}
