/*
 * On click, builds a help dialog for reordering, styled with the adapter's theme, and shows it.
 * The context and theme come through owner.owner.adapter, so that chain must be set before any
 * click. The message is the hlp_ror string with every "%s" replaced by the localized OK label,
 * matching the single OK button, which has no click handler.
 */
package app.ui2

import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R

class ReorderHelpListener(private val owner: ReorderDialogTask) : CvaDialogFragment.ClickListener {
    override fun onClick2(dialog: CvaDialogFragment?, which: Int) {
        val adapter = owner.owner.adapter
        val context = adapter.context
        val theme = adapter.theme
        val dlg = context?.let { c ->
            CvaDialogFragment.newInstance(c).apply {
                setTitleBackgroundColor(0xFF222222.toInt())

                val positiveButtonDrawable =
                    DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, c, theme)

                setPositiveStyle(
                    DrawableFactory.neutralButton(
                        theme,
                        true,
                        this,
                        DrawableFactory.positiveButton(
                            theme,
                            true,
                            this,
                            positiveButtonDrawable,
                            c,
                            theme
                        ),
                        c,
                        theme
                    ), ColorUtil.borderColor(theme, true)
                )
            }
        }
        dlg?.run {
            setTitle(R.string.bas_reorder)
            setMessage(
                owner.owner.adapter.context?.run {
                    this.getString(R.string.hlp_ror)
                        ?.replace("%s", this.getString(android.R.string.ok))
                } ?: ""
            )
            setPositiveButton(android.R.string.ok, null)
            // The context is cast to ActivityWC for its fragment manager, so this works only
            // inside that activity. A null context leaves dlg null and skips the whole block.
            showDialog((owner.owner.adapter.context as ActivityWC).supportFragmentManager, null)
        }
    }
}
