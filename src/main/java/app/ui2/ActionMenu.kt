/*
 * Holds the entries of a pop-up list menu and the colours used to draw it, then shows the filtered
 * entries in a CvaDialogFragment. Callers add entries with addItem or addItemRes and may fill
 * hiddenTitles. show() then refills selectedItems through filterItems and hands that list to a
 * MenuAdapter and an ItemClickListener. applyStateBackground gives a row view the menu's pressed
 * colour and normal colour.
 */
package app.ui2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.braleria.wcoupon.R

class ActionMenu(
    var savedCtx: Context?,
    var headerColor: Int,
    var headerTextColor: Int,
    var textColor: Int,
    var accentColor: Int,
    var pressedColor: Int,
    var normalColor: Int,
    initialTitle: String?,
) {
    @JvmField
    var items = ArrayList<ItemInfo>()
    @JvmField
    var selectedItems = ArrayList<ItemInfo>()
    @JvmField
    var hiddenTitles = ArrayList<String>()
    @JvmField
    var title: String? = null

    fun applyStateBackground(target: View, applySelection: Boolean) = applyStateBackground(this, target, applySelection)

    fun addItemRes(label: String, key: Int, unit: String, kind: Int, valueResId: Int) {
        // Example: with savedCtx null the value becomes "", which filterItems treats as blank, so
        // the item is kept for any kind other than 3 or 4.
        val valueStr = savedCtx?.getString(valueResId) ?: ""
        items.add(ItemInfo(label, key, unit, kind, valueStr))
    }

    fun addItem(label: String, key: Int, unit: String, kind: Int, valueStr: String) {
        items.add(ItemInfo(label, key, unit, kind, valueStr))
    }

    // Kinds 3 and 4 are left out when their label is listed; other items stay when their value is blank or listed.
    fun filterItems() {
        // Clears and refills the same list object rather than assigning a new one, so it stays the
        // list that show() passed to MenuAdapter.
        selectedItems.clear()
        for (item in items) {
            if (item.kind == 3) {
                if (hiddenTitles.contains(item.label)) continue
                selectedItems.add(ItemInfo(item))
            } else if (item.kind == 4) {
                if (hiddenTitles.contains(item.label)) continue
                selectedItems.add(ItemInfo(item))
            } else {
                val checkStr = item.value
                if (checkStr == null || checkStr.trim { it <= ' ' }.isEmpty() || hiddenTitles.contains(checkStr)) {
                    selectedItems.add(ItemInfo(item))
                }
            }
        }
    }

    fun show(dialog: CvaDialogFragment?, callback: MenuSelectCallback?) {
        val ctx = savedCtx ?: return
        val adapter = MenuAdapter(this, ctx, R.layout.cvamenu_listrow, selectedItems)
        filterItems()
        if (dialog != null) {
            val clickListener = ItemClickListener(this, dialog, callback, adapter)
            dialog.setListAdapter(adapter, clickListener, null)
            // Assumes savedCtx is a FragmentActivity, since any other Context throws
            // ClassCastException here. Nothing is shown when dialog is null.
            dialog.showDialog((ctx as FragmentActivity).supportFragmentManager, title)
        }
    }

    companion object {
        @JvmStatic
        fun applyStateBackground(menu: ActionMenu, target: View, applySelection: Boolean) {
            val pressedDrawable = ColorDrawable(menu.pressedColor)
            val normalDrawable = ColorDrawable(menu.normalColor)
            val stateList = StateListDrawable()
            if (applySelection) {
                stateList.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                stateList.addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)
                stateList.addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)
            }
            // StateListDrawable uses the first matching entry, and the empty state set matches
            // every state, so it must come last. Added earlier, the pressed colour would never
            // appear.
            stateList.addState(intArrayOf(), normalDrawable)
            target.background = stateList
            target.setPaddingRelative(0, 0, 0, 0)
        }
    }
}
