/*
 * Container that lays out only its first child at full width, pinned to the top or the bottom. Its
 * own height comes from the height spec, or from the child when the spec is UNSPECIFIED. Its
 * default layout params are MATCH_PARENT width and WRAP_CONTENT height, suited to list rows.
 */
package app.ui2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class GravityLayout extends ViewGroup {
    public int gravity;

    public GravityLayout(Context context) {
        super(context);
        this.gravity = Gravity.TOP;
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
    }

    public final int getGravity() {
        return this.gravity;
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children after index 0 are never laid out.
        View childAt = getChildAt(0);
        if (childAt != null) {
            // Any value other than Gravity.TOP aligns the child to the bottom
            if (this.gravity == Gravity.TOP) {
                childAt.layout(0, 0, getMeasuredWidth(), childAt.getMeasuredHeight());
            } else {
                // Example: a 300px container with a 120px child places the child from 180 to 300.
                childAt.layout(0, getMeasuredHeight() - childAt.getMeasuredHeight(), getMeasuredWidth(),
                        getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        View childAt = getChildAt(0);
        // With no child, the width is 0 and the height is taken from the spec.
        if (childAt == null) {
            setMeasuredDimension(0, height);
            return;
        }
        // The child is measured only when it has requested layout, otherwise its last measured
        // size is reused.
        if (childAt.isLayoutRequested()) {
            // An UNSPECIFIED spec lets the child measure at its natural height.
            measureChild(childAt, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        // An UNSPECIFIED spec has no usable size, so the height comes from a positive
        // layout-params height, else from the child's measured height.
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = getLayoutParams().height;
            if (height <= 0) {
                height = childAt.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
    }
}
