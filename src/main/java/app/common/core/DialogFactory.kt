package app.common.core

import android.content.Context
import app.ui2.ColorUtil
import app.ui2.CvaDialogFragment

/**
 * Builds a CvaDialogFragment in the app's dialog colours for the given theme, as the other
 * dialogs are built by hand. Without a context there is no dialog.
 */
object DialogFactory {
    @JvmStatic
    fun themedDialog(ctx: Context?, theme: Int): CvaDialogFragment? {
        if (ctx == null) return null
        return CvaDialogFragment.newInstance(ctx).apply {
            setTitleBackgroundColor(0xFF222222.toInt())
            setTitleTextColor(0xFFFFFFFF.toInt())
            setMessageTextColor(ColorUtil.borderColor(theme, true))
            setMessageBackgroundColor(ColorUtil.textColor(theme, false))
            setButtonBarColor(ColorUtil.backgroundColor(theme))
            setPositiveStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
            setNeutralStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
            setNegativeStyle(ColorUtil.createStateDrawable(ctx, theme), ColorUtil.borderColor(theme, true))
        }
    }
}
