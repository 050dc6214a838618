/*
 * Copies the reward, and a status line built from DoneStatusFragment's fields, into the fragment's
 * text views, then notifies the list adapter.
 */
package app.ui2;

import com.braleria.wcoupon.R;

public class UpdateTextRunnable implements Runnable {
    public final DoneStatusFragment.StatusUpdater owner;

    public UpdateTextRunnable(DoneStatusFragment.StatusUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.rewardText.setText(this.owner.fragment.reward);
        // Kind 0 fills the gggg, tttt and uuuu placeholders; kind 1 fills only gggg and tttt; any
        // other kind leaves the status text as it is.
        if (this.owner.fragment.kind == 0) {
            // The goal goes through formatDecimal and then formatDecimalString with the fragment's
            // format and separator; the time is formatted from 0 and averageDuration.
            this.owner.fragment.statusText.setText(this.owner.fragment.context.getString(R.string.coupon_aco).replace("gggg", CouponUiHelper.formatDecimalString(this.owner.fragment.numberFormat, CouponUiHelper.formatDecimal(this.owner.fragment.goal), this.owner.fragment.decimalSeparator)).replace("tttt", CouponUiHelper.formatRemainingTime(this.owner.fragment.context, this.owner.fragment.numberFormat, this.owner.fragment.decimalSeparator, 0L, this.owner.fragment.averageDuration)).replace("uuuu", this.owner.fragment.unit));
        } else if (this.owner.fragment.kind == 1) {
            this.owner.fragment.statusText.setText(this.owner.fragment.context.getString(R.string.coupon_acp).replace("gggg", CouponUiHelper.formatDecimalString(this.owner.fragment.numberFormat, CouponUiHelper.formatDecimal(this.owner.fragment.goal), this.owner.fragment.decimalSeparator)).replace("tttt", CouponUiHelper.formatRemainingTime(this.owner.fragment.context, this.owner.fragment.numberFormat, this.owner.fragment.decimalSeparator, 0L, this.owner.fragment.averageDuration)));
        }
        // Runs for every kind, including kinds that left the status text unchanged.
        this.owner.fragment.adapter.notifyDataSetChanged();
    }
}
