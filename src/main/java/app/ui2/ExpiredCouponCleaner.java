/*
 * Deletes every coupon whose status is "exm" on a worker thread, together with its stamps and its
 * coupon kind. A first pass over all coupons collects the ids, and a second pass deletes them
 * inside one transaction. The database is closed before a TaskRunnable carrying this cleaner is
 * posted to the main thread.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import unnamed.TaskRunnable;

import java.util.ArrayList;

public final class ExpiredCouponCleaner implements Runnable {
    public final CleanupConfirmCallback owner;
    
    public final CvaDialogFragment dialog;

    @Override
	public final void run() {
		
		long couponID, couponKindID;
		ArrayList<Long> expiredCoupon = new ArrayList<Long>();
		ArrayList<Long> emptyCouponKind = new ArrayList<Long>();
		Handler threadHandler = new Handler(Looper.getMainLooper());
		CouponDatabase db;
	    Cursor cursor;
		
		// The context is reached through the owner chain that starts at the confirm callback.
		db = new CouponDatabase(this.owner.owner.getOwner().owner.context);
		db.open(1);

		expiredCoupon.clear();
		emptyCouponKind.clear();
		
		cursor = db.getAllCoupons();
		if (cursor != null) {
			for (int i = 0, count = cursor.getCount(); i < count; i++) {
				if ("exm".equals(cursor.getString(cursor.getColumnIndex("c_status")))) {
					String idString = cursor.getString(cursor.getColumnIndex("c_id"));
					couponID = 0;
					try {
						couponID = Long.parseLong(idString);
					} catch (Exception e) {
						;
					}
					String kindIdString = cursor.getString(cursor.getColumnIndex("c_kindid"));
					couponKindID = 0;
					try {
						couponKindID = Long.parseLong(kindIdString);
					} catch (Exception e) {
						;
					}
					// An id that fails to parse stays 0 and is skipped. Kind ids can repeat when
					// several expired coupons share a kind.
					if (couponID > 0)
						expiredCoupon.add(couponID);
					if (couponKindID > 0)
						emptyCouponKind.add(couponKindID);
				}
				
				cursor.moveToNext();
			}
			cursor.close();
		}

		// If any delete throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// every delete in this block.
		db.database.beginTransaction();	
    	try {
	    	for (int i = 0, c = expiredCoupon.size(); i < c; i++) {
				db.deleteStampsByCoupon(expiredCoupon.get(i));
				db.deleteNowCoupon(expiredCoupon.get(i));
	    	}
	    	for (int i = 0, c = emptyCouponKind.size(); i < c; i++) {
				db.deleteCouponKind(emptyCouponKind.get(i));
	    	}
	    	// Then removes every row of coupondatum whose status is "exm", whatever its id.
	    	db.database.delete("coupondatum", "c_status='exm'", null);
	    	db.database.setTransactionSuccessful();
	    } catch (Exception e) {
	    	;
	    } finally {
	    	db.database.endTransaction();
	    }
    	
		db.dbHelper.close();

		threadHandler.post(new TaskRunnable(5, this));
    }
    
    public ExpiredCouponCleaner(CleanupConfirmCallback owner, CvaDialogFragment dialog) {
    	this.owner = owner;
    	this.dialog = dialog;
	}
}
