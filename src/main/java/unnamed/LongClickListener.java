/*
 * Long-click handler for list rows, bound to one adapter and one row position, with kind picking
 * the adapter type. Kinds 0 to 2 forward to a long-click listener on the enclosing
 * CvaDialogFragment. Kind 3 passes the key of the visible preference item to its fragment. Kinds 4
 * and 5 open a themed action menu for a done-coupon entry or a main-list coupon row. The return
 * value tells the view whether the long click was consumed, and kinds 4 and 5 return true on every
 * path.
 */
package unnamed;

import android.view.View;

import com.braleria.wcoupon.R;

import app.ui2.ActionMenu;
import app.ui2.CouponActionHandler;
import app.ui2.CouponActionListener;
import app.ui2.CouponUiHelper;
import app.ui2.CvaDialogFragment;
import app.ui2.DoneCouponListFragment;
import app.ui2.MainListFragment;
import app.ui2.PrefListFragment;

public final class LongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    /**
     * Row index fixed when the listener is made; kinds 3 to 5 check it against the list as it
     * stands at click time, so a list that has since shrunk is caught.
     */
    public final int position;

    public LongClickListener(int kind, int position, Object target) {
        this.kind = kind;
        this.position = position;
        this.target = target;
    }

    public final boolean onLongClick(View view) {
        switch(kind) {
            case 0:
                // The answer of the fragment's listener decides whether the click is consumed.
                return ((CvaDialogFragment.ItemAdapter) target).outer.itemLongListener.onLongClick(((CvaDialogFragment.ItemAdapter) target).outer, position);
            case 1:
                return ((CvaDialogFragment.MultiChoiceAdapter) target).outer.choiceLongListener.onLongClick(((CvaDialogFragment.MultiChoiceAdapter) target).outer, position);
            case 2:
                return ((CvaDialogFragment.SingleChoiceAdapter) target).outer.itemLongListener.onLongClick(((CvaDialogFragment.SingleChoiceAdapter) target).outer, position);
            case 3:
                // Returns false, leaving the click unconsumed, when the visible list is null or
                // position is past its end; otherwise the fragment's answer for that item's key
                // decides. With 3 visible items, position 3 gives false.
                return ((PrefListFragment.ItemAdapter) target).outer.getVisibleItems() != null && ((PrefListFragment.ItemAdapter) target).outer.getVisibleItems().size() > position && ((PrefListFragment.ItemAdapter) target).outer.onItemLongClick(((PrefListFragment.ItemAdapter) target).outer.getVisibleItems().get(position).getKey());
            case 4:
                // Rows with kindId 0, or outside the list, get no menu, but the long click is
                // still consumed.
                if (((DoneCouponListFragment.DoneCouponAdapter) target).outer.entries != null && ((DoneCouponListFragment.DoneCouponAdapter) target).outer.entries.size() > position && ((DoneCouponListFragment.DoneCouponAdapter) target).outer.entries.get(position).kindId != 0) {
                    DoneCouponListFragment outer = ((DoneCouponListFragment.DoneCouponAdapter) target).outer;
                    int position = this.position;
                    // The list is read again through the local outer; a null or shorter list still
                    // ends in true.
                    if (outer.entries == null || outer.entries.size() <= position) {
                        return true;
                    } else {
                        DoneCouponListFragment.CouponEntry entry = outer.entries.get(position);
                        // A null menu means no menu is shown, and the click is still consumed.
                        ActionMenu actionMenu = CouponUiHelper.createColorScheme(outer.context, outer.theme);
                        if (actionMenu == null) {
                            return true;
                        }
                        // Done entries offer two actions, REISSUE and DELETE, each with an icon
                        // and a label resource.
                        actionMenu.addItemRes("REISSUE", 2, "", R.drawable.ic_playlist_add_white_24dp, R.string.fnl_ris);
                        actionMenu.addItemRes("DELETE", 2, "", R.drawable.ic_delete_white_24dp, R.string.bas_delete);
                        // The dialog may come back null; the title and Cancel button are then
                        // skipped, but the menu is still shown with the null dialog.
                        CvaDialogFragment dialogFragment = CouponUiHelper.createThemedDialog(outer.context, outer.theme);
                        if (dialogFragment != null) {
                            dialogFragment.setTitle(entry.name);
                            dialogFragment.setNegativeButton(android.R.string.cancel, null);
                        }
                        // The chosen action goes to a CouponActionListener bound to the fragment
                        // and this position.
                        actionMenu.show(dialogFragment, new CouponActionListener(outer, position));
                        return true;
                    }

                }
                return true;
            case 5:
                // Same gate as kind 4: rows outside the list, or rows with couponId 0, get no
                // menu, and the click is still consumed.
                if (((MainListFragment.CouponRowAdapter) target).outer.rows != null && ((MainListFragment.CouponRowAdapter) target).outer.rows.size() > position && ((MainListFragment.CouponRowAdapter) target).outer.rows.get(position).couponId != 0) {
                    MainListFragment outer = ((MainListFragment.CouponRowAdapter) target).outer;
                    int position = this.position;
                    if (outer.rows == null || outer.rows.size() <= position) {
                        return true;
                    } else {
                        MainListFragment.CouponRow row = outer.rows.get(position);
                        ActionMenu actionMenu = CouponUiHelper.createColorScheme(outer.context, outer.theme);
                        if (actionMenu == null) {
                            return true;
                        }
                        actionMenu.addItemRes("EDIT", 2, "", R.drawable.ic_edit_white_24dp, R.string.bas_edit);
                        actionMenu.addItemRes("DELETE", 2, "", R.drawable.ic_delete_white_24dp, R.string.bas_delete);
                        // Main-list rows get three actions: EDIT, DELETE and REORDER.
                        actionMenu.addItemRes("REORDER", 2, "", R.drawable.ic_format_line_spacing_white_24dp, R.string.bas_reorder);
                        CvaDialogFragment dialogFragment = CouponUiHelper.createThemedDialog(outer.context, outer.theme);
                        if (dialogFragment != null) {
                            dialogFragment.setTitle(row.name);
                            dialogFragment.setNegativeButton(android.R.string.cancel, null);
                        }
                        // CouponActionHandler receives the row read at click time as well as its
                        // position.
                        actionMenu.show(dialogFragment, new CouponActionHandler(outer, row, position));
                        return true;
                    }
                }
                return true;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
