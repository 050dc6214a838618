package app.ui2;

import android.database.DataSetObserver;

import com.braleria.wcoupon.CSV_ListView_Reorder;

/**
 * Resets the list's drag when its data changes or is invalidated while dragState is 4.
 */
public final class ReorderDataObserver extends DataSetObserver {
    public final CSV_ListView_Reorder listView;

    public ReorderDataObserver(CSV_ListView_Reorder reorder) {
        this.listView = reorder;
    }

    @Override
    public void onChanged() {
        if (listView.dragState == 4) {
            listView.resetDrag();
        }
    }

    @Override
    public void onInvalidated() {
        if (listView.dragState == 4) {
            listView.resetDrag();
        }
    }
}
