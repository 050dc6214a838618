/*
 * Holds the reorderable list view; the class declares nothing besides that field and its
 * constructor.
 */
package app.ui2;

import com.braleria.wcoupon.CSV_ListView_Reorder;

public final class ReorderViewListener implements CSV_ListView_Reorder.Listener {
    public final CSV_ListView_Reorder owner;

    public ReorderViewListener(CSV_ListView_Reorder owner) {
        this.owner = owner;
    }
}
