package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Lays out only its first child, at full width and pinned to the top or the bottom.
 */
public class GravityLayout extends ViewGroup {
    public int gravity;

    public GravityLayout(Context context) {
        super(context);
        // Top alignment is the default.
        this.gravity = 48;
        // Match-parent width (-1) and wrap-content height (-2) as a list row.
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
    }

    public final int getGravity() {
        return this.gravity;
    }

    public final void setGravity(int i) {
        this.gravity = i;
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        View childAt = getChildAt(0);
        if (childAt != null) {
            // 48 is Gravity.TOP; any other value aligns the child to the bottom
            if (this.gravity == 48) {
                childAt.layout(0, 0, getMeasuredWidth(), childAt.getMeasuredHeight());
            } else {
                childAt.layout(0, getMeasuredHeight() - childAt.getMeasuredHeight(), getMeasuredWidth(),
                        getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        int size = MeasureSpec.getSize(i2);
        int size2 = MeasureSpec.getSize(i);
        int mode = MeasureSpec.getMode(i2);
        View childAt = getChildAt(0);
        // With no child the width is 0 and the height comes straight from the spec.
        if (childAt == null) {
            setMeasuredDimension(0, size);
            return;
        }
        if (childAt.isLayoutRequested()) {
            // A spec of size 0 and mode 0 is UNSPECIFIED, so the child measures at its natural
            // height.
            measureChild(childAt, i, MeasureSpec.makeMeasureSpec(0, 0));
        }

        // When the height is UNSPECIFIED, a positive layout height is used, otherwise the child's
        // height. Any other mode keeps the spec size.
        if (mode == 0) {
            size = getLayoutParams().height;
            if (size <= 0) {
                size = childAt.getMeasuredHeight();
            }
        }

        setMeasuredDimension(size2, size);
    }
}
