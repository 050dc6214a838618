/*
 * Handles a long press on one stamp slot: while the coupon has not ended, a stamp of type 0 opens
 * the stamp menu for its position.
 */
package app.ui2;

import android.view.View;

public class StampLongClickListener implements View.OnLongClickListener {
    public StampLongClickListener(CouponStampFragment.StampAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final CouponStampFragment.StampAdapter adapter;
    public final int position;

    @Override
    public boolean onLongClick(View v) {
        CouponStampFragment owner = adapter.owner;
        // Any other case returns false, leaving the press unconsumed.
        if (!owner.ended && owner.stamps.get(position).type == 0) {
            owner.showStampMenu(position);
            // Consumed, so the slot's click does not also open the details dialog.
            return true;
        }
        return false;
    }
}
