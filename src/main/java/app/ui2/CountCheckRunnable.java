/*
 * Shows, on the main thread, the dialog chosen by CountQueryRunnable for a DoneStatusFragment. If
 * a coupon of that kind is still "ing", the dialog only informs the user under the coupon's name
 * and has an OK button. Otherwise it asks for confirmation and hands the fragment's kind to
 * ThreadedChoiceHandler on OK. Both branches build the same styled dialog and show nothing when
 * the fragment has no context.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import app.common.DrawableFactory;

public class CountCheckRunnable implements Runnable {
    /**
     * Result of CountQueryRunnable's scan; true picks the OK-only dialog.
     */
    public final boolean hasIng;
    public final CountQueryRunnable owner;

    public CountCheckRunnable(CountQueryRunnable owner, boolean hasIng) {
        this.owner = owner;
        this.hasIng = hasIng;
    }

    @Override
    public void run() {

        CvaDialogFragment dialog = null;
        Context context;
        int themeId;
        if (hasIng) {
            DoneStatusFragment owner = this.owner.owner;
            context = owner.context;
            themeId = owner.themeId;
            if(context != null) {
                dialog = CvaDialogFragment.newInstance(context);
                dialog.setTitleBackgroundColor(0xFF222222);
                // The three helpers chain: dialogColors' drawable goes into positiveButton, whose
                // result goes into neutralButton, whose result becomes the negative style.
                StateListDrawable stateListDrawable = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, themeId, true, themeId, false, themeId, context, themeId);
                dialog.setNegativeStyle(DrawableFactory.neutralButton(themeId, true, dialog, DrawableFactory.positiveButton(themeId, true, dialog, stateListDrawable, context, themeId), context, themeId), ColorUtil.borderColor(themeId, true));
            }
            if (dialog == null) {
                return;
            }
            dialog.setTitle(owner.couponName);
            dialog.setMessage(R.string.fnl_rie);
            dialog.setPositiveButton(android.R.string.ok, null);
            // The fragment's context must be an ActivityWC to reach its fragment manager; the
            // other branch repeats this cast.
            dialog.showDialog(((ActivityWC) owner.context).getSupportFragmentManager(), null);
        } else {
            DoneStatusFragment owner = this.owner.owner;
            int kind = owner.kind;
            context = owner.context;
            int themeColor = owner.themeId;
            if (context != null) {
                dialog = new CvaDialogFragment();
                dialog.context = context;
                dialog.setTitleBackgroundColor(0xFF222222);
                StateListDrawable buttonStateList = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, themeColor, true, themeColor, false, themeColor, context, themeColor);
                dialog.setNegativeStyle(DrawableFactory.neutralButton(themeColor, true, dialog, DrawableFactory.positiveButton(themeColor, true, dialog, buttonStateList, context, themeColor), context, themeColor), ColorUtil.borderColor(themeColor, true));
            }
            if (dialog == null) {
                return;
            }
            dialog.setTitle(R.string.fnl_ris);
            dialog.setMessage(R.string.fnl_raq);
            // kind is read from the fragment when this branch runs, so the handler gets the value
            // at that moment; Cancel gets no listener.
            dialog.setPositiveButton(android.R.string.ok, new ThreadedChoiceHandler(owner, kind));
            dialog.setNegativeButton(android.R.string.cancel, null);
            dialog.showDialog(((ActivityWC) owner.context).getSupportFragmentManager(), null);
        }
    }
}
