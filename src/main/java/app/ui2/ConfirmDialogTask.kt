/*
 * Shows one of two confirmation dialogs for the owner of a BackgroundTask, reading its context and
 * theme through owner.owner. OK goes to CleanupConfirmCallback or ReloadDialogListener, and each
 * is given this task so it can reach the same owner. Cancel only closes the dialog. The flag is
 * read from the Ref when run executes, not when the task is built.
 */
package app.ui2

import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import kotlin.jvm.internal.Ref

class ConfirmDialogTask (val owner: BackgroundTask,
                         val params: Ref.BooleanRef
) : Runnable {

    override fun run() {
        val context = owner.owner.context
        val theme = owner.owner.theme
        // params.element picks which confirmation to show; both branches share the title, the styling
        // and the Cancel button, and differ only in message and OK callback.
        if (params.element) {
            // A null context, or a null from newInstance, leaves ad null, and every following ad?.
            // call is skipped, so no dialog appears.
            val ad = context?.let {
                CvaDialogFragment.newInstance(it)?.apply {
                    // The title background is a fixed dark color that ignores the theme.
                    this.setTitleBackgroundColor(0xFF222222.toInt())
                    // The innermost DrawableFactory result is passed outward as an argument to
                    // each enclosing call. The outermost result and a themed border color then go
                    // to setNegativeStyle.
                    this.setNegativeStyle(
                        DrawableFactory.neutralButton(theme, true, this,
                            DrawableFactory.positiveButton(theme, true, this,
                                DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, it, theme),
                                it,theme),
                            it, theme),
                        ColorUtil.borderColor(theme, true))
                }
            }
            ad?.setTitle(R.string.title_aad)
            ad?.setMessage(R.string.mlt_smn)
            ad?.setPositiveButton(android.R.string.ok, CleanupConfirmCallback(this))
            ad?.setNegativeButton(android.R.string.cancel, null)
            // The context must be an ActivityWC, or this cast throws.
            ad?.showDialog((context as ActivityWC).supportFragmentManager, null)
        } else {

            val ad = context?.let {
                CvaDialogFragment.newInstance(it)?.apply {
                    this.setTitleBackgroundColor(0xFF222222.toInt())
                    this.setNegativeStyle(
                        DrawableFactory.neutralButton(theme, true, this,
                            DrawableFactory.positiveButton(theme, true, this,
                                DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, it, theme),
                                it,theme),
                            it, theme),
                        ColorUtil.borderColor(theme, true))
                }
            }

            ad?.setTitle(R.string.title_aad)
            ad?.setMessage(R.string.coupon_aaz)
            // Only the message and the OK callback differ from the other branch.
            ad?.setPositiveButton(android.R.string.ok, ReloadDialogListener(this))
            ad?.setNegativeButton(android.R.string.cancel, null)
            ad?.showDialog((context as ActivityWC).supportFragmentManager, null)
        }
    }

}
