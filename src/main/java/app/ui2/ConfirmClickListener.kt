package app.ui2

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R

// Click listener for the confirmation dialog. When the input matches the expected confirm string,
// runs ResetTask on a background thread. Otherwise builds and shows a follow-up
// error dialog explaining the typed string did not match.
class ConfirmClickListener(
    @JvmField val holder: InitDialogCallback,
    private val editText: EditText,
    private val dialog: CvaDialogFragment
): CvaDialogFragment.ClickListener {

    override fun onClick2(
        dialog: CvaDialogFragment?,
        which: Int
    ) {
        // Hide the keyboard before dismissing the dialog, while the field still has a window token
        // to pass.
        val ctx = this.holder.settings.ctx
        val inputManager = ctx?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(editText.windowToken, 0)
        this.dialog.dismissDialog()

        // Both sides are trimmed, so surrounding spaces never cause a mismatch; the comparison is
        // still case-sensitive.
        val inputText = editText.text.toString().trim()

        if (inputText == this.holder.settings.ctx?.getString(R.string.pre_dbm)?.trim()) {
            // This is Kotlin's scope function run, not Thread.run. start() launches ResetTask,
            // which reports back through the main looper.
            Thread(ResetTask(this)).run { start() }
        } else {
            with(this.holder.settings) {
                val theme = theme
                val errorDialog = ctx?.let { hostCtx ->
                    CvaDialogFragment.newInstance(hostCtx).apply {
                        setTitleBackgroundColor(0xFF222222.toInt())
                        val drawable = DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, hostCtx, theme)
                        setNegativeStyle(
                            DrawableFactory.neutralButton(theme, true, this, DrawableFactory.positiveButton(theme, true, this, drawable, hostCtx, theme), hostCtx, theme),
                            ColorUtil.textColor(theme, true)
                        )
                    }
                }!!
                errorDialog.apply {
                    setTitle(R.string.pre_dbc)
                    setMessage(R.string.pre_dby)
                    setPositiveButton(android.R.string.ok, null)
                }.also {
                    // The host context must be an ActivityWC, or this cast throws before the
                    // dialog is shown.
                    it.showDialog((ctx as ActivityWC).supportFragmentManager, null)
                }
            }
        }
    }
}
