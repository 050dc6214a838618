/*
 * Redraws a CouponStampFragment's stamp grid after refreshing its status. With state.refresh set,
 * it builds a new StampAdapter over owner.stamps, installs it and selects position stampCount.
 * Otherwise it only notifies the current adapter, which must already exist.
 */
package app.ui2;

import com.braleria.wcoupon.R;

public class GridRefreshTask implements Runnable {
    final public CouponStampFragment.GridState state;

    public GridRefreshTask(CouponStampFragment.GridState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.refresh) {
            CouponStampFragment owner = state.owner;
            owner.refreshStatus();
            owner.adapter = owner.new StampAdapter(owner.context, R.layout.gridrow_cpcount, owner.stamps);
            owner.stampList.setAdapter(owner.adapter);
            owner.stampList.setSelection(owner.stampCount);
        }
        else {
            CouponStampFragment owner = state.owner;
            owner.refreshStatus();
            owner.adapter.notifyDataSetChanged();
        }
    }
}
