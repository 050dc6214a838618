package app.ui2;

import android.database.DataSetObserver;

import com.braleria.wcoupon.CSV_ListView_Reorder;

/**
 * Resets the list's drag when its data changes or is invalidated while a row is being dragged.
 */
public final class ReorderDataObserver extends DataSetObserver {
    public final CSV_ListView_Reorder listView;

    public ReorderDataObserver(CSV_ListView_Reorder listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        if (listView.dragState == CSV_ListView_Reorder.DRAG_STATE_DRAGGING) {
            listView.resetDrag();
        }
    }

    @Override
    public void onInvalidated() {
        if (listView.dragState == CSV_ListView_Reorder.DRAG_STATE_DRAGGING) {
            listView.resetDrag();
        }
    }
}
