/*
 * Renders the ItemInfo rows of an ActionMenu as list rows, reusing recycled row views and taking
 * every color from the ActionMenu. The item's kind chooses the row form: 1 and 3 are group
 * headers, 2 and 4 are icon rows with a pressed-state background, 5 is an icon row without it, and
 * 6 is a message-only row. The item's extra is the displayed text, and size is a drawable resource
 * id where 0 means no icon.
 */
package app.ui2

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.braleria.wcoupon.R

class MenuAdapter(val actionMenu: ActionMenu, context: Context, val resourceId: Int, val menuItems: ArrayList<ItemInfo>) :
    ArrayAdapter<ItemInfo>(context, resourceId, menuItems) {

    /**
     * Kept once per adapter so that getView does not look up the service for each row.
     */
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps the visibility and text from its previous item. Each branch
        // therefore sets the visibility of groupView and itemView itself. A kind outside 1 to 6
        // gets only the color updates and shows stale content.
        val view = convertView ?: inflater.inflate(resourceId, parent, false)
        val item = menuItems[position]

        // The !! casts throw if the row layout lacks any of these seven ids, so resourceId must
        // contain all of them.
        val menuLayout = view.findViewById<FrameLayout>(R.id.cvamenu_layout)!!
        val groupView = view.findViewById<TextView>(R.id.cvamenu_group)!!
        val itemView = view.findViewById<LinearLayout>(R.id.cvamenu_item)!!
        val iconView = view.findViewById<ImageView>(R.id.cvamenu_icon)!!
        val titleView = view.findViewById<TextView>(R.id.cvamenu_title)!!
        val messageView = view.findViewById<TextView>(R.id.cvamenu_message)!!
        val gapView = view.findViewById<View>(R.id.cvamenu_gap)!!

        // Header text stays on one line and is cut with an ellipsis at the end instead of
        // wrapping.
        groupView.isSingleLine = true
        groupView.ellipsize = TextUtils.TruncateAt.END
        groupView.setHorizontallyScrolling(false)

        groupView.setBackgroundColor(actionMenu.headerColor)
        groupView.setTextColor(actionMenu.headerTextColor)

        titleView.setTextColor(actionMenu.textColor)
        messageView.setTextColor(actionMenu.textColor)

        when (item.kind) {
            // A header row shows only the group text and paints the whole row in the header color.
            1, 3 -> {
                groupView.apply {
                    visibility = View.VISIBLE
                    text = item.extra
                }
                itemView.visibility = View.GONE
                menuLayout.setBackgroundColor(actionMenu.headerColor)
            }
            2, 4 -> {
                groupView.visibility = View.GONE
                itemView.visibility = View.VISIBLE
                messageView.visibility = View.GONE
                // With size 0 the icon is hidden and the gap view is shown in its place; otherwise
                // the reverse.
                iconView.visibility = if (item.size == 0) View.GONE else View.VISIBLE
                titleView.visibility = View.VISIBLE
                gapView.visibility = if (item.size == 0) View.VISIBLE else View.GONE
                // The only difference between kinds 2 and 4 and kind 5 is this boolean passed to
                // applyStateBackground.
                actionMenu.applyStateBackground(menuLayout, true)
                titleView.text = item.extra
                if (item.size != 0) {
                    // MULTIPLY tints the icon with accentColor.
                    iconView.setColorFilter(actionMenu.accentColor, PorterDuff.Mode.MULTIPLY)
                    // size is used directly as a drawable resource id, so it must be 0 or a valid
                    // id.
                    iconView.setImageResource(item.size)
                }
            }
            5 -> {
                groupView.visibility = View.GONE
                itemView.visibility = View.VISIBLE
                messageView.visibility = View.GONE
                iconView.visibility = if (item.size == 0) View.GONE else View.VISIBLE

                titleView.visibility = View.VISIBLE
                gapView.visibility = if (item.size == 0) View.VISIBLE else View.GONE
                actionMenu.applyStateBackground(menuLayout, false)
                titleView.text = item.extra
                if (item.size != 0) {
                    iconView.setColorFilter(actionMenu.accentColor, PorterDuff.Mode.MULTIPLY)
                    iconView.setImageResource(item.size)
                }
            }
            // Kind 6 hides the title, icon and gap and shows extra in the message view instead.
            6 -> {
                groupView.visibility = View.GONE
                itemView.visibility = View.VISIBLE

                titleView.visibility = View.GONE
                messageView.visibility = View.VISIBLE
                iconView.visibility = View.GONE
                gapView.visibility = View.GONE
                actionMenu.applyStateBackground(menuLayout, false)
                messageView.text = item.extra
            }
        }
        return view
    }
}
