/*
 * Opens the stamp menu for the long-pressed position while the numeric coupon has not ended. It
 * always returns true, so the long press counts as handled even when nothing opens.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

public class NumericStampLongClickListener implements AdapterView.OnItemLongClickListener {
    public final CpNumericFragment owner;

    public NumericStampLongClickListener(CpNumericFragment cpNumericFragment) {
        this.owner = cpNumericFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int n, long l) {
        if (!this.owner.ended) {
            CpNumericFragment.showStampMenu(this.owner, n);
        }
        return true;
    }
}
