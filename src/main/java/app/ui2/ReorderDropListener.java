package app.ui2;

import com.braleria.wcoupon.CSV_ListView_Reorder;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class ReorderDropListener implements CSV_ListView_Reorder.DropListener {
    /**
     * Keeps only a reference to the ReorderDialogTask.
     */
    public final ReorderDialogTask parent;

    /**
     * Moves the dragged item from its old place to the new one in the dialog's list (the adapter
     * holds the same list), so SaveEntriesTask saves the order as shown.
     */
    @Override
    public void drop(int from, int to) {
        ReorderRowAdapter adapter = parent.getAdapter();
        ReorderItem item = adapter.getItem(from);
        adapter.remove(item);
        adapter.insert(item, to);
    }
}
