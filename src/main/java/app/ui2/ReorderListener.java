package app.ui2;

import com.braleria.wcoupon.CSV_ListView_Reorder;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class ReorderListener implements CSV_ListView_Reorder.DropListener {
    /**
     * Keeps only a reference to the ReorderDialogTask.
     */
    public final ReorderDialogTask parent;
}
