/*
 * Runnable that builds and shows a reorder dialog. It inflates dialog_reorder, themes a
 * CvaDialogFragment from the owner's theme, and turns the layout's CSV_ListView_Reorder into a
 * drag-sortable list backed by the given adapter. It scrolls that list near the owner's current
 * position and wires drop, help and save listeners that each receive this task. Context,
 * container, theme and source list all come through owner.owner, and the starting row through
 * owner.index.
 */
package app.ui2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.CSV_ListView_Reorder
import com.braleria.wcoupon.R
import app.common.DrawableFactory
import kotlin.math.max
import kotlin.math.min

class ReorderDialogTask(@JvmField val owner: ReorderListLoader, val adapter: ReorderRowAdapter, @JvmField val items: ArrayList<ReorderItem>) : Runnable {

    override fun run() {
        // Returns without showing anything when the owner has no context.
        val context = owner.owner.context ?: return
        val inflated = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_reorder, owner.owner.container, false)
        val layout = inflated as LinearLayout

        val context_final = owner.owner.context ?:return
        val theme_final = owner.owner.theme

        val fragment: CvaDialogFragment? = CvaDialogFragment.newInstance(context_final)?.apply {
            setTitleBackgroundColor(0xff222222.toInt())
            // listDialogColors decides between two fixed colors passed to divider, and that result
            // becomes the base drawable for positiveButton.
            val bg = DrawableFactory.divider(this,
                    (if (DrawableFactory.listDialogColors(this, 0xffffffff.toInt(), theme_final, false, theme_final, 0,
                            theme_final  , true, theme_final))
                                0xff0a353d else 0xffd6d6d6).toInt(),
                    theme_final, context_final, theme_final)
            setNegativeStyle(DrawableFactory.neutralButton(theme_final, true, this,
                    DrawableFactory.positiveButton(theme_final, true, this,
                            bg, context_final, theme_final), context_final, theme_final),
                    ColorUtil.borderColor(theme_final, true))
        }


        fragment?.setCancelableAndTouchOutside(true, false)

        val reorderLV = layout.findViewById<View>(R.id.list_dialog_reorder) as CSV_ListView_Reorder
        // Drop events go to a ReorderDropListener holding this task.
        reorderLV.setDropListener(ReorderDropListener(this))
        // One DragHandler, tied to the row handle id, serves as both the float-view manager and
        // the touch listener, and dragging is then enabled.
        CSV_ListView_Reorder.DragHandler(reorderLV,
                R.id.listrow_reorder_handle, 1).let {
            it.backgroundColor = 0xffffffff.toInt()
            reorderLV.setFloatViewManager(it)
            reorderLV.setOnTouchListener(it)
            reorderLV.setDragEnabled(true)
        }

        reorderLV.setAdapter(adapter)
        reorderLV.setDivider(ColorDrawable(0xffd6d6d6.toInt()))
        val dividerContext = owner.owner.context
        // The divider is 0.75 run through applyDimension with unit 1 when a context exists, or
        // 0.75 × 3 = 2.25 → 2 otherwise, truncated and never below 1.
        reorderLV.setDividerHeight(
                max((if (dividerContext == null) 0.75f * 3.0f else DrawableFactory.applyDimension(dividerContext, 1, 0.75f)).toInt(), 1)
        )

        // Starts at the midpoint of the owner list's first visible row and owner.index, capped at
        // the last row. For example, first visible 4 and index 10 give 7, or 4 if the adapter has
        // 5 rows; an empty adapter gives -1.
        owner.owner.listView?.let { lv: ListView ->
            reorderLV.setSelection(min((lv.getFirstVisiblePosition() + owner.index) / 2,
                    reorderLV.getCount() - 1))
        }

        fragment?.setTitle(R.string.bas_reorder)
        // The title icon opens help through a ReorderHelpListener holding this task.
        fragment?.setTitleIconA(R.drawable.ic_help_white_24dp,
                ReorderHelpListener(this))
        fragment?.setCustomView(layout)
        // OK saves through ReorderSaveClickListener, and Cancel closes the dialog with no
        // listener.
        fragment?.setPositiveButton(android.R.string.ok,
                ReorderSaveClickListener(this))
        fragment?.setNegativeButton(android.R.string.cancel, null)
        // Hard cast: the owner's context must be an ActivityWC, or showing the dialog throws.
        fragment?.showDialog((owner.owner.context as ActivityWC).supportFragmentManager, null)
    }
}
