/*
 * Dispatches clicks from list rows and dialog items by the kind fixed at construction. Kinds 0–2
 * act on the CvaDialogFragment item, multi-choice and single-choice adapters, kind 3 on the
 * preference list, kinds 4–5 on the done-coupon list and kinds 6–9 on the main coupon list. Each
 * branch casts the holder, so it must be the adapter type its kind expects. Item is a position in
 * that adapter's backing list or array. Branches that navigate replace the ContentLayout container
 * in ActivityWC and push the change onto the back stack.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import com.braleria.wcoupon.WCReminder
import app.ui2.BoolArrayHolder
import app.ui2.CouponStampFragment
import app.ui2.CpNumericFragment
import app.ui2.CvaDialogFragment
import app.ui2.DoneCouponListFragment
import app.ui2.DoneStatusFragment
import app.ui2.MainListFragment
import app.ui2.PrefListFragment
import app.ui2.ReminderCleanupTask

internal class CouponClickListener : View.OnClickListener {
    /**
     * Adapter whose outer fragment or dialog the click acts on; its type depends on kind.
     */
    private val holder: Any
    val kind: Int
    private val item: Int

    constructor(kind: Int, item: Int, payload: Any) {
        this.kind = kind
        this.item = item
        this.holder = payload
    }

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The item listener is called first, and the dialog is dismissed after it returns.
                val dialog = (holder as CvaDialogFragment.ItemAdapter).outer
                dialog.itemListener?.onClick2(dialog, item)
                dialog.dismissDialog()
            }
            1 -> {
                val dialog = (holder as CvaDialogFragment.MultiChoiceAdapter).outer
                val choiceListener = dialog.choiceListener
                val checked = dialog.checkedItems
                if (choiceListener != null && checked != null) {
                    // Flips the tapped item's state, then mirrors it into the listener's flags and
                    // redraws so the check marks match both arrays. With no listener or no array,
                    // nothing happens.
                    checked[item] = !checked[item]
                    // The choice listener keeps its own copy of the checked states
                    (choiceListener as BoolArrayHolder).flags[item] = checked[item]
                    dialog.multiChoiceAdapter?.notifyDataSetChanged()
                }
            }
            2 -> {
                val dialog = (holder as CvaDialogFragment.SingleChoiceAdapter).outer
                val itemListener = dialog.itemListener
                if (itemListener != null) {
                    // The selection is stored before the listener is told and the list is redrawn,
                    // so both see the new index. With no listener, the click changes nothing.
                    dialog.selectedIndex = item
                    itemListener.onClick2(dialog, item)
                    dialog.singleChoiceAdapter?.notifyDataSetChanged()
                }
            }
            // Clicks past the end of visibleItems, or with no list, are ignored. Otherwise the
            // item's key is passed to onItemClick.
            3 -> if ((holder as PrefListFragment.ItemAdapter).outer.visibleItems != null
                && (holder as PrefListFragment.ItemAdapter).outer.visibleItems!!.size > item
            ) (holder as PrefListFragment.ItemAdapter).outer.onItemClick(
                (holder as PrefListFragment.ItemAdapter).outer.visibleItems!![item].key
            )
            4 -> {
                val fragment = (holder as DoneCouponListFragment.DoneCouponAdapter).outer
                fragment.entries?.let {
                    // Toggles whether the entry shows its count. A null entry is left alone, but
                    // the adapter is redrawn either way.
                    it[item]?.let { entry -> entry.showCount = !entry.showCount }
                }
                fragment.adapter?.notifyDataSetChanged()
            }
            5 -> {
                val fragment = (holder as DoneCouponListFragment.DoneCouponAdapter).outer
                if (fragment.entries != null)
                    // Opens the status screen only when entries exist, the position is in range
                    // and the kind id is not 0.
                    if (fragment.entries!!.size > item) if (fragment.entries!![item]!!.kindId != 0L) {
                        val doneOuter = (holder as DoneCouponListFragment.DoneCouponAdapter).outer
                        val statusFragment = DoneStatusFragment()
                        if (doneOuter.entries != null) {
                            // Passes the entry's kind id and name under the CouponKindID and
                            // CouponName keys.
                            val args = Bundle()
                            args.putLong("CouponKindID", doneOuter.entries!![item]!!.kindId)
                            args.putString("CouponName", doneOuter.entries!![item]!!.name)
                            statusFragment.arguments = args
                            // Casts the fragment's context to ActivityWC. The replacement goes
                            // onto the back stack, so Back undoes it.
                            val fragmentManager = (doneOuter.context as ActivityWC).supportFragmentManager
                            fragmentManager.beginTransaction().replace(R.id.ContentLayout, statusFragment, "DoneStatusFragment").addToBackStack(null).commit()
                        }
                    }
            }

            6, 7, 8 -> {
                val fragment = (holder as MainListFragment.CouponRowAdapter).outer
                fragment.rows?.let { rows ->
                    if (rows.size > item) {
                        // Kinds 6, 7 and 8 share one action: the row's expanded state flips and
                        // the whole list is rebuilt through refreshRows.
                        rows[item].toggleExpanded()
                        MainListFragment.refreshRows(fragment)
                    }
                }
            }
            9 -> {
                val fragment = (holder as MainListFragment.CouponRowAdapter).outer
                fragment.rows?.let { rows ->
                    if (rows.size > item) {
                        // A row whose coupon id is 0 does nothing when tapped.
                        if (rows[item]!!.couponId != 0L) {
                            val args = Bundle()
                            args.putLong("CouponID", rows[item]!!.couponId)
                            args.putString("CouponName", rows[item]!!.name)
                            val ctx = fragment.context
                            val couponId = rows[item]!!.couponId
                            // When the fragment has a context, ReminderCleanupTask runs for this
                            // coupon and the click waits for it before navigating. Without a
                            // context, the cleanup is skipped but navigation still follows.
                            WCReminder.Companion?.let {
                                val context = ctx ?: return@let
                                val cleanupTask = ReminderCleanupTask(context, couponId)
                                val thread = Thread(cleanupTask)
                                thread.start()
                                try {
                                    thread.join()
                                } catch (e: InterruptedException) {
                                    // No op
                                }
                            }
                            // The scroll position is saved for every row with a coupon id, even
                            // when its kind matches neither screen below.
                            fragment.saveScrollPosition()
                            // Row kind 0 opens CpNumericFragment and kind 1 opens
                            // CouponStampFragment, both with CouponID and CouponName. If the
                            // context is not an ActivityWC, the click ends here.
                            if (rows[item]!!.kind == 0) {
                                val numericFragment = CpNumericFragment()
                                numericFragment.arguments = args
                                val fragmentManager = (fragment.context as? ActivityWC)?.supportFragmentManager?:return
                                fragmentManager.beginTransaction().replace(R.id.ContentLayout, numericFragment, "CPNumericFragment").addToBackStack(null).commit()

                            } else if (rows[item]!!.kind == 1) {
                                val stampFragment = CouponStampFragment()
                                stampFragment.arguments = args
                                val fragmentManager = (fragment.context as? ActivityWC)?.supportFragmentManager?:return
                                fragmentManager.beginTransaction().replace(R.id.ContentLayout, stampFragment, "CPCountFragment").addToBackStack(null).commit()

                            }
                        }
                    }
                }



            }

            else -> throw NullPointerException()
        }
    }
}
