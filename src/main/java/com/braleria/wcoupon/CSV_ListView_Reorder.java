package com.braleria.wcoupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ui2.AdapterObserver;
import app.ui2.ReorderDataObserver;
import app.ui2.ReorderRowHolder;

/**
 * A ListView whose rows are dragged by their handle. A touch-down on a row's handle (through
 * {@link DragHandler}, set as the list's touch listener) starts a drag of that row, moving the
 * finger tracks the row under it, and lifting it hands (from, to) to the {@link DropListener}.
 * While a row is dragged, dragState is {@link #DRAG_STATE_DRAGGING}, the row's own place is left
 * empty and a picture of it follows the finger.
 */
public class CSV_ListView_Reorder extends ListView {
    public static final int DRAG_STATE_IDLE = 0;
    public static final int DRAG_STATE_DRAGGING = 4;

    public int dragState = DRAG_STATE_IDLE;

    private DropListener dropListener;
    private DragViewProvider floatViewManager;
    private boolean dragEnabled = true;
    private AdapterWrapper adapterWrapper;
    private ListAdapter wrappedAdapter;
    private final ReorderDataObserver dataObserver = new ReorderDataObserver(this);

    private int dragFrom = -1;
    private int dragTo = -1;
    private View floatView;
    private int floatTop;
    private int touchOffset;

    public CSV_ListView_Reorder(Context context) {
        super(context);
    }

    public CSV_ListView_Reorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSV_ListView_Reorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called with the row's old and new adapter position when a drag ends. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** A listener bound to this list. */
    public interface Listener {
    }

    /** Builds the picture of a row that follows the finger while it is dragged. */
    public interface DragViewProvider {
        View createFloatView(int position);

        void destroyFloatView(View floatView);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setFloatViewManager(DragViewProvider manager) {
        this.floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled && dragState == DRAG_STATE_DRAGGING) {
            resetDrag();
        }
    }

    /**
     * The adapter is shown through an {@link AdapterWrapper}, which leaves the dragged row's place
     * empty. A change of the adapter's data during a drag ends the drag.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterDataSetObserver(dataObserver);
        }
        wrappedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            adapterWrapper = new AdapterWrapper(adapter);
            super.setAdapter(adapterWrapper);
        } else {
            adapterWrapper = null;
            super.setAdapter(null);
        }
    }

    /** Starts dragging the row at position; y is the touch's place in the list. */
    boolean startDrag(int position, int y) {
        if (!dragEnabled || dragState != DRAG_STATE_IDLE || position < 0 || position >= getCount()) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        floatView = floatViewManager != null ? floatViewManager.createFloatView(position) : null;
        if (floatView != null) {
            floatView.measure(MeasureSpec.makeMeasureSpec(Math.max(row.getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(row.getHeight(), 1), MeasureSpec.EXACTLY));
            floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
        }
        touchOffset = y - row.getTop();
        floatTop = row.getTop();
        dragFrom = position;
        dragTo = position;
        dragState = DRAG_STATE_DRAGGING;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidateViews();
        return true;
    }

    /** Moves the dragged row to the row under y, scrolling when y is near the top or bottom. */
    void dragTo(int y) {
        if (dragState != DRAG_STATE_DRAGGING) {
            return;
        }
        int count = getCount();
        // The row whose bottom lies below y; above the first row it is the first, below the last
        // row the last. The dragged row's own (empty) place counts too.
        int children = getChildCount();
        for (int i = 0; i < children; i++) {
            if (y < getChildAt(i).getBottom() || i == children - 1) {
                dragTo = Math.min(getFirstVisiblePosition() + i, count - 1);
                break;
            }
        }
        floatTop = y - touchOffset;
        int band = getHeight() / 8;
        if (y < band && getFirstVisiblePosition() > 0) {
            scrollListBy(-Math.max(band / 4, 1));
        } else if (y > getHeight() - band && getLastVisiblePosition() < count - 1) {
            scrollListBy(Math.max(band / 4, 1));
        }
        invalidate();
    }

    /** Ends the drag; when drop is set and the row moved, the DropListener gets (from, to). */
    void stopDrag(boolean drop) {
        if (dragState != DRAG_STATE_DRAGGING) {
            return;
        }
        int from = dragFrom;
        int to = dragTo;
        resetDrag();
        if (drop && dropListener != null && from >= 0 && to >= 0 && from != to) {
            dropListener.drop(from, to);
        }
    }

    /** Ends any drag without a drop and shows every row again. */
    public void resetDrag() {
        dragState = DRAG_STATE_IDLE;
        dragFrom = -1;
        dragTo = -1;
        if (floatView != null) {
            View old = floatView;
            floatView = null;
            if (floatViewManager != null) {
                floatViewManager.destroyFloatView(old);
            }
        }
        invalidateViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragState == DRAG_STATE_DRAGGING && floatView != null) {
            int save = canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Shows the list's adapter row for row, leaving the dragged row's place empty while the drag
     * lasts. Changes of the adapter's data are passed on through AdapterObserver.
     */
    public class AdapterWrapper extends BaseAdapter {
        private final ListAdapter adapter;

        public AdapterWrapper(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new AdapterObserver(this));
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = adapter.getView(position, convertView, parent);
            view.setVisibility(dragState == DRAG_STATE_DRAGGING && position == dragFrom ? View.INVISIBLE : View.VISIBLE);
            return view;
        }
    }

    /**
     * The list's touch listener: a touch-down on the view handleId of a row starts the drag of
     * that row. The float view is a picture of the row on backgroundColor.
     */
    public static class DragHandler extends ReorderRowHolder implements View.OnTouchListener {
        private final CSV_ListView_Reorder reorderList;
        private final int handleId;
        /** How a drag begins; every mode here begins it with a touch-down on the handle. */
        private final int dragInitMode;

        public DragHandler(CSV_ListView_Reorder listView, int handleId, int mode) {
            super(listView);
            this.reorderList = listView;
            this.handleId = handleId;
            this.dragInitMode = mode;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    if (!reorderList.dragEnabled) {
                        return false;
                    }
                    int position = reorderList.pointToPosition(x, y);
                    if (position == INVALID_POSITION || !isOnHandle(position, x, y)) {
                        return false;
                    }
                    return reorderList.startDrag(position, y);
                }
                case MotionEvent.ACTION_MOVE:
                    if (reorderList.dragState != DRAG_STATE_DRAGGING) {
                        return false;
                    }
                    reorderList.dragTo(y);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (reorderList.dragState != DRAG_STATE_DRAGGING) {
                        return false;
                    }
                    reorderList.dragTo(y);
                    reorderList.stopDrag(true);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (reorderList.dragState != DRAG_STATE_DRAGGING) {
                        return false;
                    }
                    reorderList.stopDrag(false);
                    return true;
                default:
                    return reorderList.dragState == DRAG_STATE_DRAGGING;
            }
        }

        /** Whether (x, y), in list coordinates, falls on the handle of the row at position. */
        private boolean isOnHandle(int position, int x, int y) {
            View row = reorderList.getChildAt(position - reorderList.getFirstVisiblePosition());
            if (row == null) {
                return false;
            }
            View handle = row.findViewById(handleId);
            if (handle == null || handle.getVisibility() != View.VISIBLE) {
                return false;
            }
            Rect rect = new Rect();
            handle.getDrawingRect(rect);
            reorderList.offsetDescendantRectToMyCoords(handle, rect);
            return rect.contains(x, y);
        }

        /** A picture of the row on the background colour. */
        @Override
        public View createFloatView(int position) {
            View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
            if (row == null) {
                return null;
            }
            icon = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(icon));
            if (iconView == null) {
                iconView = new ImageView(listView.getContext());
            }
            iconView.setBackgroundColor(backgroundColor);
            iconView.setPadding(0, 0, 0, 0);
            iconView.setImageBitmap(icon);
            return iconView;
        }

        @Override
        public void destroyFloatView(View floatView) {
            if (floatView instanceof ImageView) {
                ((ImageView) floatView).setImageDrawable(null);
            }
            if (icon != null) {
                icon.recycle();
                icon = null;
            }
        }
    }
}
