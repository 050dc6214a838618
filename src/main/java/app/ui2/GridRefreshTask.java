package app.ui2;

import com.braleria.wcoupon.R;

/**
 * Refreshes a stamp grid from its GridState. A full refresh replaces the adapter; otherwise the
 * existing adapter is only notified.
 */
public class GridRefreshTask implements Runnable {
    final public CouponAdapter.GridState state;

    public GridRefreshTask(CouponAdapter.GridState state) {
        this.state = state;
    }

    @Override
    public void run() {
        final CouponAdapter.GridState gridState = state;
        if (gridState.refresh) {
            CouponAdapter owner = gridState.owner;
            int[] colors = CouponAdapter.stampColors;
            owner.refreshStatus();
            owner.adapter = owner.new StampAdapter(owner.context, R.layout.gridrow_cpcount, owner.stamps);
            owner.stampGrid.setAdapter(owner.adapter);
            // Runs after setAdapter, so stampCount selects an item of the new adapter.
            owner.stampGrid.setSelection(owner.stampCount);
        }
        else {
            CouponAdapter owner = gridState.owner;
            int[] colors = CouponAdapter.stampColors;
            owner.refreshStatus();
            owner.adapter.notifyDataSetChanged();
        }
    }
}
