/*
 * Refreshes a CpNumericFragment's status and its stamp list. When state.refresh is set, it
 * replaces the adapter with a new StampAdapter over fragment.stamps. It also reattaches the item
 * click and long-click listeners, both built around the fragment. Otherwise it only notifies the
 * current adapter, which therefore must already exist.
 */
package app.ui2;

import com.braleria.wcoupon.R;

public class ListRefreshTask implements Runnable {
    public final CpNumericFragment.ListState state;

    public ListRefreshTask(CpNumericFragment.ListState state) {
        this.state = state;
    }

    @Override
    public void run() {
        final CpNumericFragment.ListState listState = state;
        boolean refresh = listState.refresh;
        CpNumericFragment fragment = listState.owner;
        if (refresh) {
            int[] colors = CpNumericFragment.LEVEL_COLORS;
            fragment.updateStatus();
            fragment.stampAdapter = fragment.new StampAdapter(
                    fragment.context, R.layout.listrow_cpnumeric, fragment.stamps);
            fragment.stampList.setAdapter(fragment.stampAdapter);
            fragment.stampList.setOnItemClickListener(new ListItemClickListener(fragment));
            fragment.stampList.setOnItemLongClickListener(new NumericStampLongClickListener(fragment));
        } else {
            int[] colors = CpNumericFragment.LEVEL_COLORS;
            fragment.updateStatus();
            fragment.stampAdapter.notifyDataSetChanged();
        }
    }
}
