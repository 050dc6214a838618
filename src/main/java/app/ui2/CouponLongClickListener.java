/*
 * On a long press in DoneStatusFragment's list, opens a chooser dialog with a single delete item,
 * styled from the fragment's themeId. Choosing the item hands the fragment and the pressed
 * position to DeleteConfirmCallback.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import app.common.DrawableFactory;

public class CouponLongClickListener implements AdapterView.OnItemLongClickListener {

    public final DoneStatusFragment fragment;

    public CouponLongClickListener(DoneStatusFragment doneStatusFragment) {
        this.fragment = doneStatusFragment;
    }

    // Shows a themed chooser dialog offering to delete the long-pressed record.
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        CvaDialogFragment dialogBuilder;
        DoneStatusFragment doneStatusFragment = this.fragment;
        String[] strArr = new String[]{doneStatusFragment.context.getString(R.string.bas_delete)};
        Context context = doneStatusFragment.context;
        int themeId = doneStatusFragment.themeId;
        if (context != null) {
            dialogBuilder = new CvaDialogFragment();
            dialogBuilder.context = context;
            // The colour literals are longs above Integer.MAX_VALUE, so the cast wraps them to the
            // negative int form that colour ints use.
            dialogBuilder.setTitleBackgroundColor((int) 4280427042L);
            // The divider colour is one of two values, chosen by the boolean that listDialogColors
            // returns.
            StateListDrawable drawable = DrawableFactory.divider(dialogBuilder,
                    (int) (DrawableFactory.listDialogColors(dialogBuilder, (int) 4294967295L, themeId, false, themeId, 0, themeId, true, themeId) ? 4278859069L : 4292269782L),
                    themeId, context, themeId);
            int itemThemeId = themeId;
            // The styles nest: the divider drawable goes into positiveButton, that result goes
            // into neutralButton, and that result plus the border colour goes into
            // setNegativeStyle.
            dialogBuilder.setNegativeStyle(DrawableFactory.neutralButton(themeId, true, dialogBuilder, DrawableFactory.positiveButton(themeId, true, dialogBuilder, drawable, context, itemThemeId), context, itemThemeId), ColorUtil.borderColor(themeId, true));
        } else {
            dialogBuilder = null;
        }
        dialogBuilder.setTitle(R.string.bas_choose);
        dialogBuilder.setItems(strArr, new DeleteConfirmCallback(doneStatusFragment, i));
        dialogBuilder.showDialog(((ActivityWC) doneStatusFragment.context).getSupportFragmentManager(), null);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
