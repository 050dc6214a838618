/*
 * Passes change and invalidation signals from an observed data set on to a
 * CSV_ListView_Reorder.AdapterWrapper, so that the wrapper's own observers refresh too.
 */
package app.ui2;

import android.database.DataSetObserver;

import com.braleria.wcoupon.CSV_ListView_Reorder;

public final class AdapterObserver extends DataSetObserver {
    public final CSV_ListView_Reorder.AdapterWrapper adapter;

    public AdapterObserver(CSV_ListView_Reorder.AdapterWrapper adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        this.adapter.notifyDataSetInvalidated();
    }
}
