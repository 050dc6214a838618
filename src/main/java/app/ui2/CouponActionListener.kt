/*
 * Handles a menu choice for one row of a DoneCouponListFragment; the row is fixed by the position
 * given at construction. DELETE builds a styled CvaDialogFragment that asks for confirmation, and
 * on OK hands the entry to TaskCallback. REISSUE runs CacheLoadTask for the position on a new
 * thread and waits for it. Any other string is ignored.
 */
package app.ui2

import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R

class CouponActionListener(private val owner: DoneCouponListFragment, private val position: Int) : MenuSelectCallback {
    override fun onSelect(s: String) {
        when(s) {
            "DELETE" -> {
                val c = owner.context
                val t = owner.theme
                // Without a context no dialog is built: mainBuilder stays null and the DELETE
                // action ends with nothing shown.
                val mainBuilder: CvaDialogFragment?
                if (c != null) {
                    mainBuilder = CvaDialogFragment()
                    mainBuilder.context = c
                    mainBuilder.setTitleBackgroundColor(0xFF222222.toInt())
                    val stateDrawable = DrawableFactory.dialogColors(
                        mainBuilder, 0xFFFFFFFF.toInt(), t, true, t, false, t, c, t
                    )
                    mainBuilder.setNegativeStyle(
                        DrawableFactory.neutralButton(
                            t,
                            true,
                            mainBuilder,
                            DrawableFactory.positiveButton(
                                t,
                                true,
                                mainBuilder,
                                stateDrawable,
                                c, t
                            ),
                            c, t
                        ), ColorUtil.borderColor(t, true)
                    )
                } else mainBuilder = null
                if (mainBuilder != null) {
                    val entries = owner.entries
                    // Entries are read when the choice is made. If the list is null or too short
                    // for position, the dialog is skipped instead of indexing past the end.
                    if (entries != null && entries.size > position) {
                        val localEntry = owner.entries!![position]
                        mainBuilder.setTitle(localEntry!!.name)
                        mainBuilder.setMessage(R.string.fnl_rdm)
                        mainBuilder.setPositiveButton(android.R.string.ok,
                            TaskCallback(owner, localEntry)
                        )
                        mainBuilder.setNegativeButton(android.R.string.cancel,null)
                        // Requires the owner's context to be an ActivityWC, whose support
                        // FragmentManager hosts the dialog.
                        mainBuilder.showDialog((owner.context as ActivityWC?)!!.supportFragmentManager,null)
                    }
                }
            }
            "REISSUE" -> {
                // join blocks the calling thread until CacheLoadTask finishes. An interrupt ends the
                // wait early and is swallowed.
                val t = Thread(CacheLoadTask(owner, position))
                t.start()
                try {
                    t.join()
                } catch (e: InterruptedException) {
                }
            }
        }
    }
}
