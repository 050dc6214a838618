/*
 * Maps a menu choice for one coupon row to an action on the owning list fragment. EDIT opens the
 * coupon screen for the row's kind and exam flag. REORDER runs ReorderListLoader on a worker
 * thread and waits for it. DELETE shows a themed confirmation dialog whose OK button hands the row
 * to ThreadedCallback. Any other value does nothing.
 */
package app.ui2

import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R

/**
 * Handles the action chosen for a coupon row: edit, reorder or delete.
 */
class CouponActionHandler(
    val owner: MainListFragment,
    val entry: MainListFragment.CouponRow,
    val currentPosition: Int
) : MenuSelectCallback {
    /**
     * When user selects action.
     */
    override fun onSelect(value: String) {
        when (value) {
            "EDIT" -> MainListFragment.openCouponFragment(owner, entry.kindId, entry.isExam)
            "REORDER" -> {
                val l = owner.rows
                // Reordering needs at least two rows, so with a null list or a single row nothing
                // happens.
                if (l != null && l.size > 1) {
                    val t = Thread(ReorderListLoader(owner, currentPosition))
                    t.start()
                    try {
                        // The calling thread blocks until the loader finishes; an interrupt ends
                        // the wait early and is ignored.
                        t.join()
                    } catch (e: InterruptedException) {
                    }
                }
            }
            "DELETE" -> {
                val l = owner.rows
                // A stale position at or past the list end skips the dialog.
                if (l != null && l.size > currentPosition) {
                    val r = l[currentPosition]
                    val f = owner.context
                    val c = owner.theme

                    if (f == null) {
                        return
                    }

                    val cd = CvaDialogFragment()
                    cd.context = f
                    cd.setTitleBackgroundColor(0xFF222222.toInt())
                    // Button backgrounds styled with the current theme
                    val selector = DrawableFactory.dialogColors(cd, 0xFFFFFFFF.toInt(), c, true, c, false, c, f, c)
                    cd.setNegativeStyle(
                        DrawableFactory.neutralButton(
                            c, true, cd,
                            DrawableFactory.positiveButton(c, true, cd, selector, f, c),
                            f, c
                        ),
                        ColorUtil.borderColor(c, true)
                    )
                    cd.setTitle(r.name)
                    cd.setMessage(R.string.lan_redel)
                    cd.setPositiveButton(android.R.string.ok, ThreadedCallback(owner, r))
                    cd.setNegativeButton(android.R.string.cancel, null)
                    // The cast throws ClassCastException unless the context is an ActivityWC.
                    cd.showDialog((f as ActivityWC).supportFragmentManager, null)
                }
            }
        }
    }

}
