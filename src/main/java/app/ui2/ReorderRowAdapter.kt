/*
 * Renders each ReorderItem as a list row showing its name beside a drag-handle icon, both drawn in
 * black. Rows are inflated from the layout passed to the constructor and reused when the list
 * offers a recycled view.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.braleria.wcoupon.R

class ReorderRowAdapter(pre: Context,
                        private val svRes: Int,
                        private val objects: ArrayList<ReorderItem>,
                        val theme: Int): ArrayAdapter<ReorderItem>(pre, svRes, objects) {

    val inf: LayoutInflater

    init {
        inf = pre.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Reusing convertView is safe only because every field below is reset on each bind, so a
        // recycled row never shows an earlier item's text.
        val row = convertView?:
            inf.inflate(svRes, parent, false)

        val data = objects[position]
        val txtvTitle = row.findViewById<TextView>(R.id.listrow_reorder_title)!!
        txtvTitle.text = data.name
        txtvTitle.setTextColor(Color.BLACK)
        val imgv = row.findViewById<ImageView>(R.id.listrow_reorder_handle)!!
        imgv.setBackgroundColor(Color.TRANSPARENT)
        // MULTIPLY with black turns the white handle icon black.
        imgv.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)

        imgv.setImageResource(R.drawable.ic_format_line_spacing_white_24dp)

        return row
    }
}
