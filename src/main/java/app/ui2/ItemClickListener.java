/*
 * Handles a click in an ActionMenu list dialog. It looks up the clicked entry by position in
 * adapter.selectedItems and acts by the entry's kind. The captured dialog, not the dialog passed
 * in, is the one it dismisses.
 */
package app.ui2;

import java.util.ArrayList;

public final class ItemClickListener implements CvaDialogFragment.ClickListener {
    public final ActionMenu adapter;
    public final CvaDialogFragment dialog;
    public final MenuSelectCallback listener;
    public final MenuAdapter itemAdapter;

    public ItemClickListener(ActionMenu adapter,
                             CvaDialogFragment dialog,
                             MenuSelectCallback listener,
                             MenuAdapter itemAdapter) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.listener = listener;
        this.itemAdapter = itemAdapter;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int position) {
        // The position must be a valid index into selectedItems, or get throws.
        ItemInfo item = adapter.selectedItems.get(position);
        switch (item.kind) {
            // Kind 2 closes the dialog before reporting the label, so the selection ends the menu.
            case 2:
                this.dialog.dismissDialog();
                if (listener != null) {
                    listener.onSelect(item.label);
                }
                break;
            // Kinds 5 and 6 report the label but keep the dialog open.
            case 5:
            case 6:
                if (listener != null) {
                    listener.onSelect(item.label);
                }
                break;
            // Kind 4 hides the entry. Its label is added once to hiddenTitles, the label is
            // reported, then the items are refiltered and the list adapter is told to redraw.
            case 4:
                ActionMenu menu = adapter;
                String title = item.label;
                ArrayList<String> hidden = menu.hiddenTitles;
                // A null hiddenTitles list skips the add, but the refilter and redraw still run.
                // An existing title is not added again.
                if (hidden != null && !hidden.contains(title)) {
                    menu.hiddenTitles.add(title);
                }
                if (listener != null) {
                    listener.onSelect(item.label);
                }
                adapter.filterItems();
                itemAdapter.notifyDataSetChanged();
                break;
            // Any other kind does nothing.
            default:
                break;
        }
    }
}
