/*
 * Responds to a click in a prompt dialog by closing that dialog and opening a second
 * CvaDialogFragment that asks for a name. onClick2 inflates dialog_init and styles the new dialog
 * through a chain of DrawableFactory calls. It then colours and limits the EditText and fills in
 * the message. OK is wired to ConfirmClickListener and Cancel to KeyboardDismissListener, each
 * given the EditText and the new dialog.
 */
package app.ui2

import app.common.DrawableFactory
import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R

class InitDialogCallback(
    @JvmField val settings: SettingsFragment,
    val promptDialog: CvaDialogFragment
) : CvaDialogFragment.ClickListener {

    override fun onClick2(dialog: CvaDialogFragment?, which: Int) {
        val context = settings.ctx
        // With no context nothing happens and the prompt stays open.
        if (context != null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_init, settings.container, false) as LinearLayout
            val dialogContext = settings.ctx
            val theme = settings.theme
            var initDialog: CvaDialogFragment? = null
            if (dialogContext != null) {
                initDialog = CvaDialogFragment.newInstance(dialogContext)
                initDialog.setTitleBackgroundColor(0xFF222222.toInt())
                val baseDrawable = DrawableFactory.inputDialogColors(
                    initDialog,
                    0xFFFFFFFF.toInt(),
                    theme,
                    true,
                    theme,
                    dialogContext,
                    theme
                )
                // Each DrawableFactory call takes the drawable returned by the call before it, so
                // these calls must run in this order.
                val buttonDrawable =
                    DrawableFactory.positiveButton(theme, true, initDialog, baseDrawable, dialogContext, theme)
                initDialog.setNegativeStyle(
                    DrawableFactory.neutralButton(theme, true, initDialog, buttonDrawable, dialogContext, theme),
                    ColorUtil.borderColor(theme, true)
                )
            }
            if (initDialog != null) {
                // Falls back to 30 pixels if the context or its resources are null.
                val padding: Int = settings.ctx?.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 30
                // The prompt is dismissed only once the new dialog exists, just before its content
                // is set up.
                this.promptDialog.dismissDialog()
                val nameEdit = layout.findViewById<EditText>(R.id.initdialog_edit)!!
                ColorUtil.applyCardBackground(
                    settings.ctx, nameEdit, settings.theme, padding, 0, padding, 0, false
                )
                nameEdit.setHintTextColor(ColorUtil.borderColor(settings.theme, false))
                nameEdit.setTextColor(ColorUtil.borderColor(settings.theme, true))
                // Caps the name at 50 characters. Assigning the array replaces any filters set in
                // the layout.
                nameEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                nameEdit.setSingleLine(true)
                val messageView = layout.findViewById<TextView>(R.id.initdialog_text)!!
                // A literal replace, not String.format: each "%s" in pre_dbn becomes the trimmed
                // pre_dbm text, and other format tokens are left as they are.
                val message: String? = settings.ctx?.getString(R.string.pre_dbn)
                    ?.replace("%s", (settings.ctx?.getString(R.string.pre_dbm) ?: "").trim())
                messageView.setText(message)
                messageView.setTextColor(ColorUtil.borderColor(settings.theme, true))
                initDialog.setTitle(R.string.pre_dbc)
                initDialog.setCustomView(layout)
                initDialog.setPositiveButton(android.R.string.ok, ConfirmClickListener(this, nameEdit, initDialog))
                initDialog.setNegativeButton(
                    android.R.string.cancel,
                    KeyboardDismissListener(this, nameEdit, initDialog)
                )
                // Assumes settings.ctx is an ActivityWC; another Context throws
                // ClassCastException.
                initDialog.showDialog((settings.ctx as ActivityWC).supportFragmentManager, null)
            }
        }
    }
}
