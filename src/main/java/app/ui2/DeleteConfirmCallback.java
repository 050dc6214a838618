/*
 * Turns a choice in a DoneStatusFragment dialog into a second, styled delete confirmation. Only
 * which 0 acts. OK on the confirmation hands the fragment and the stored index to
 * DeleteCouponCallback, and Cancel has no listener. No dialog appears when the fragment has no
 * context.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import app.common.DrawableFactory;

public class DeleteConfirmCallback implements CvaDialogFragment.ClickListener {
    public final DoneStatusFragment owner;
    /**
     * Passed unchanged to DeleteCouponCallback and not read otherwise here.
     */
    public final int index;

    public DeleteConfirmCallback(DoneStatusFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // Any other value, for example 1, returns without showing anything.
        if (which == 0) {
            Context context = owner.context;
            int themeId = owner.themeId;
            CvaDialogFragment confirmDialog;
            if (context != null) {
                confirmDialog = new CvaDialogFragment();
                confirmDialog.context = context;
                confirmDialog.setTitleBackgroundColor(0xFF222222);
                StateListDrawable stateListDrawable = DrawableFactory.dialogColors(confirmDialog, 0xFFFFFFFF, themeId, true, themeId, false, themeId, context, themeId);
                // dialogColors' drawable feeds positiveButton, whose result feeds neutralButton,
                // whose result becomes the negative style.
                confirmDialog.setNegativeStyle(DrawableFactory.neutralButton(themeId, true, confirmDialog, DrawableFactory.positiveButton(themeId, true, confirmDialog, stateListDrawable, context, themeId), context, themeId), ColorUtil.borderColor(themeId, true));
            } else {
                confirmDialog = null;
            }
            if (confirmDialog == null) {
                return;
            }
            confirmDialog.setTitle(R.string.bas_delete);
            confirmDialog.setMessage(R.string.lan_redel);
            confirmDialog.setPositiveButton(android.R.string.ok, new DeleteCouponCallback(owner, index));
            confirmDialog.setNegativeButton(android.R.string.cancel, null);
            // The fragment's context must be an ActivityWC for this cast.
            confirmDialog.showDialog(((ActivityWC) owner.context).getSupportFragmentManager(), null);
        }
    }
}
