/*
 * On click, opens a single-choice dialog listing three mode labels, styled with the given theme
 * color. Selections go to a ModeChoiceListener built on this listener, through which it can reach
 * the settings pair, the text view and the image view.
 */
package app.ui2

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.CSV_TextView_AutoFit
import com.braleria.wcoupon.R

class OptionsClickListener(val context: Context, val themeColor: Int, @JvmField val settings: IntPair, @JvmField val textView: CSV_TextView_AutoFit, @JvmField val imageView: ImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mode_list =  arrayOf<CharSequence>(context.getString(R.string.dhb_bpa), context.getString(R.string.dhb_bpb), context.getString(R.string.dhb_bpc))

        val ctx = context
        val theme = themeColor

        // If newInstance returns null, the let block is skipped and no dialog is shown.
        CvaDialogFragment.newInstance(ctx)?.apply {

            this.setTitleBackgroundColor(0xFF222222.toInt())
            this.setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, this,
                    DrawableFactory.positiveButton(theme, true, this,
                        DrawableFactory.divider(this, (if (DrawableFactory.listDialogColors(this, 0xFFFFFFFF.toInt(), theme, false, theme, 0, theme, true, theme)) 0xFF0A353D else 0xFFD6D6D6).toInt(), theme, ctx, theme),
                        ctx,theme),
                    ctx, theme),
                ColorUtil.borderColor(theme, true))

        }?.let {
            it.setTitle(R.string.dhb_bpt)
            it.setChoiceItems(mode_list, ModeChoiceListener(this), null)
            it.setNegativeButton(android.R.string.cancel, null)
            // The context must be an ActivityWC, or this cast throws.
            it.showDialog((context as ActivityWC).supportFragmentManager, null)
        }
    }
}
