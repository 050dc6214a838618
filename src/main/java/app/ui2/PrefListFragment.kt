/*
 * Shows a settings-style list split into screens. Items are registered with addItem or addItemRes
 * under a screen key, and showScreen copies the matching items into visibleItems, which
 * ItemAdapter draws as either header rows or clickable rows with an optional checkbox icon.
 * Subclasses supply the title, the click handling and the adapter itself. The start screen,
 * current screen and root title survive recreation through onSaveInstanceState and
 * onActivityCreated. Scroll positions are kept per screen key so that returning to a screen
 * restores its place.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.braleria.wcoupon.R

abstract class PrefListFragment : Fragment() {

    companion object {

        const val ZERO = 0

    }

    /**
     * Set in onAttach and used for string and dimension lookups. When present, it is also treated
     * as the Activity whose views are looked up.
     */
    var attachedContext: Context? = null

    var rootLayout: LinearLayout? = null
    var listView: ListView? = null
    var adapter: ItemAdapter? = null

    /**
     * True after onActivityCreated restores a non-blank currentScreen. It makes the next
     * showScreen reload items even for the same key, and showScreen then clears it.
     */
    private var fromSavedState: Boolean = false

    var startScreen: String? = null
    var currentScreen: String? = null

    // Storage
    val rootKey = "_ROOT_"
    /**
     * Every registered item. Its title field holds the key of the screen it belongs to, not
     * display text.
     */
    var allItems = ArrayList<PrefListFragment.Item>()
    /**
     * The rows shown for the current screen. showScreen refills it in place, so an adapter built
     * over this same list sees the change.
     */
    var visibleItems = ArrayList<PrefListFragment.Item>()
    /**
     * First visible row per screen key, recorded when leaving a screen and reapplied when
     * showScreen returns to it.
     */
    var scrollPositions = HashMap<String, Int>()

    var rootTitle: CharSequence = ""

    // Colors
    var backgroundColor = 0xFFECECEC.toInt()
        private set
    var itemColor = Color.WHITE
        private set
    var pressedColor = 0xFFD6D6D6.toInt()
        private set
    var dividerColor = 0xFFA0A0A0.toInt()
        private set
    var titleBackgroundColor = 0xFF393939.toInt()
    /**
     * Copied from itemColor (white) at construction, so later changes to itemColor do not carry
     * over.
     */
    var primaryTextColor = itemColor
    var secondaryTextColor = 0xFF909090.toInt()
    /**
     * Copied from titleBackgroundColor at construction, with no later link between the two.
     */
    var switchColor = titleBackgroundColor

    // region Public
    fun setColors(@ColorInt backgroundColor:Int, @ColorInt itemColor:Int, @ColorInt pressedColor:Int,
                  @ColorInt dividerColor:Int, @ColorInt titleBackgroundColor:Int,
                  @ColorInt primaryTextColor:Int, @ColorInt secondaryTextColor:Int,
                  @ColorInt switchColor:Int) {

        this.backgroundColor = backgroundColor
        this.dividerColor = dividerColor
        this.itemColor = itemColor
        this.pressedColor = pressedColor
        this.titleBackgroundColor = titleBackgroundColor
        this.primaryTextColor = primaryTextColor
        this.secondaryTextColor = secondaryTextColor
        this.switchColor = switchColor

        // Background and divider change at once. Row colors only take effect when getView next
        // runs, since the adapter is not notified here.
        rootLayout?.setBackgroundColor(backgroundColor)
        listView?.divider = ColorDrawable(this.dividerColor)
        listView?.dividerHeight = 1
    }

    fun addItemRes(key:String, title:String?,
                   isTitle:Boolean, enabled:Boolean,
                   @StringRes label:Int, @StringRes summary:Int, hasSwitch:Boolean) {
        // A resource id of 0 means no text, and a missing context also yields an empty string.
        val labelText = when (label) {
            0 -> ""
            else -> attachedContext?.getString(label) ?: ""
        }
        val summaryText = when (summary) {
            0 -> ""
            else -> attachedContext?.getString(summary) ?: ""
        }
        addItem(key, title, isTitle, enabled, labelText, summaryText, hasSwitch)
    }

    fun addItem(key:String, title:String?,
                isTitle:Boolean, enabled:Boolean,
                label:String?, summary:String?, hasSwitch:Boolean) {
        // A null or blank title files the item under the root screen.
        var screenKey = if (title.isNullOrBlank()) rootKey else title
        allItems.add(PrefListFragment.Item(key, screenKey, isTitle, enabled
            , label ?: "", summary ?: "", hasSwitch))
    }
    // endregion Public

    fun showScreen(goingKey: String) {

        // Same screen and not just restored means the items are already loaded, so only a redraw
        // is needed.
        if (fromSavedState.not() && goingKey == currentScreen) {
            // Replace current list items
            adapter?.notifyDataSetChanged()
            return
        }

        // Go to desired screen
        if (currentScreen != null && goingKey != currentScreen) {
            // The first visible row is recorded only when leaving a different screen, and it is
            // stored under the screen being left.
            currentScreen?.let { screen ->
                // Put the current scroll state
                listView?.let { list -> scrollPositions.put(screen, list.firstVisiblePosition) }
            }
        }

        visibleItems.clear()
        // For example, items added with title "net" appear when goingKey is "net". The stored
        // title is trimmed before comparing, but goingKey is not.
        allItems.filter { it.title.trim() == goingKey }.forEach { visibleItems.add(it) }
        adapter?.notifyDataSetChanged()

        currentScreen = goingKey

        // Change title

        if (goingKey != rootKey) {
            // A sub-screen's title is the label of the item whose key equals the screen key, so
            // the item that opens a screen shares that screen's key. If no item matches, the title
            // is left unchanged.
            allItems.firstOrNull { it.key.trim() == goingKey }?.let {
                setTitle(it.label)
            }
        }
        else setTitle(rootTitle)

        fromSavedState = false

        // Set saved scroll state
        currentScreen?.let { screen ->
            when (scrollPositions[screen]) {
                // A screen never scrolled before starts at the top. Otherwise its saved first
                // visible row is placed at the top edge.
                null -> listView?.setSelectionFromTop(ZERO, ZERO)
                else -> listView?.setSelectionFromTop(scrollPositions[screen] ?: ZERO, ZERO)
            }
        }
    }

    /**
     * Hook for subclasses, called right after the base onDestroyView.
     */
    protected open fun onViewDestroyed() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

    // Overriding
    abstract fun setTitle(newTitle: CharSequence?)
    abstract fun onItemClick(key:String)
    abstract fun onItemLongClick(key:String) : Boolean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cvapref_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Values restored here replace any startScreen set earlier from arguments.
        if (savedInstanceState != null) {
            rootTitle = savedInstanceState.getCharSequence("cvpf_root_str", "")
            startScreen = savedInstanceState.getString("cvpf_scr_sta")
            currentScreen = savedInstanceState.getString("cvpf_scr_now")
        }

        // A blank or missing screen means nothing was showing, so the first showScreen loads items
        // through the normal path.
        if (currentScreen.isNullOrBlank()) {
            currentScreen = null
            fromSavedState = false
        }
        else fromSavedState = true

        // Views are looked up on the Activity, so the inflated layout must already be in the
        // activity's hierarchy when this runs, and the context must be an Activity for the cast.
        rootLayout = ((attachedContext ?: requireContext()) as Activity).findViewById(R.id.cvapref_layout)
        listView = ((attachedContext ?: requireContext()) as Activity).findViewById(R.id.cvapref_list)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onSaveInstanceState(outState: Bundle) {

        outState.putCharSequence("cvpf_root_str", rootTitle)
        outState.putString("cvpf_scr_sta", startScreen)
        outState.putString("cvpf_scr_now", currentScreen)

        super.onSaveInstanceState(outState)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        // A missing argument and a blank value both fall back to the root screen.
        val start = args?.getString("CVAPref_Screen_Start") ?: rootKey
        startScreen = if (start.isBlank()) rootKey else start
    }

    /**
     * title is the owning screen key, and isHeader selects the section-title look in getView.
     * checked only changes which checkbox icon is drawn.
     */
    class Item(val key:String, val title:String, val isHeader:Boolean, var enabled:Boolean,
               var label:String, var summary:String, val hasSwitch:Boolean) {

        var checked = false
    }

    inner class ItemAdapter(context: Context, private val layoutRes: Int, private val items:ArrayList<PrefListFragment.Item>)
        : ArrayAdapter<PrefListFragment.Item>(context, layoutRes, items) {
        @JvmField val outer: PrefListFragment = this@PrefListFragment

        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when one is given, which is why both branches below set the
            // visibility of the title and item views.
            val row = convertView ?: inflater.inflate(layoutRes, parent, false)
            val item = items[position]
            val itemTitle = row.findViewById<TextView>(R.id.cvapref_list_title)!!
            val itemLabel = row.findViewById<TextView>(R.id.cvapref_list_item_title)!!
            val itemSummary = row.findViewById<TextView>(R.id.cvapref_list_item_summary)!!
            val itemSwitch = row.findViewById<ImageView>(R.id.cvapref_list_item_switch)!!
            val itemLayout = row.findViewById<LinearLayout>(R.id.cvapref_list_item)!!

            itemSwitch.setBackgroundColor(Color.TRANSPARENT)
            // Disabled items clear the top alpha bit. For example, 0xFF393939 and 0x7fffffff gives
            // 0x7F393939, about half opacity, multiplied over the icon.
            itemSwitch.setColorFilter(if (item.enabled) switchColor else switchColor and 0x7fffffff,
                PorterDuff.Mode.MULTIPLY)

            if (item.isHeader) {
                itemTitle.visibility = View.VISIBLE
                itemLayout.visibility = View.GONE

                itemTitle.text = item.label
                itemTitle.setBackgroundColor(titleBackgroundColor)
                // Headers use the primary text color on titleBackgroundColor and dim it the same
                // way when disabled.
                itemTitle.setTextColor(if (item.enabled) primaryTextColor else primaryTextColor and 0x7fffffff)
            }
            else {
                itemTitle.visibility = View.GONE
                itemLayout.visibility = View.VISIBLE

                // Listeners are attached only to non-header rows and set again on each bind, so
                // they report the key at the current position.
                itemLayout.setOnClickListener { onItemClick(items[position].key) }
                itemLayout.setOnLongClickListener { onItemLongClick(items[position].key) }

                // Falls back to 30 px when no context is attached.
                val padHorizon = attachedContext?.resources?.getDimension(R.dimen.cvp_pad_item)?.toInt() ?: 30

                // Pressed and selected both show pressedColor. The empty state set matches
                // anything, so it must be added last.
                val stateDrawable = StateListDrawable()
                val pressedDrawable= ColorDrawable(pressedColor)
                val defaultDrawable = ColorDrawable(itemColor)
                stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                stateDrawable.addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)
                stateDrawable.addState(intArrayOf(), defaultDrawable)

                itemLayout.background = stateDrawable
                itemLayout.setPaddingRelative(padHorizon, 0, padHorizon, 0)

                itemLabel.text = item.label
                itemSummary.text = item.summary

                itemSwitch.visibility = if (item.hasSwitch) View.VISIBLE else View.GONE
                // The icon reflects checked even when the switch is hidden.
                itemSwitch.setImageResource(if (item.checked) R.drawable.ic_check_box_white_24dp
                else R.drawable.ic_check_box_outline_blank_white_24dp)

                // Disabled label and summary use the same alpha-halving mask as the switch.
                itemLabel.setTextColor(if (item.enabled) primaryTextColor else primaryTextColor and 0x7fffffff)
                itemSummary.setTextColor(if (item.enabled) secondaryTextColor else secondaryTextColor and 0x7fffffff)
            }

            return row
        }
    }
}
