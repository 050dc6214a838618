/*
 * Handles the tip dialog's button: it dismisses the dialog, records that the tip was shown, and
 * opens the help screen. If the shared trial state is pending and not dirty, ActivityHelp starts
 * at once. Otherwise a non-cancelable wait dialog is shown, and the primary ad SDK is initialized
 * with a native ad loader whose LaunchInfo callback holds the progress dialog and the help intent.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.braleria.wcoupon.ActivityHelp
import com.braleria.wcoupon.R

class TipDialogListener(private val prefs: SharedPreferences,
                        private val ctx: Context): CvaDialogFragment.ClickListener {

    override fun onClick2(dialog: CvaDialogFragment?, which: Int) {

        dialog?.dismissDialog()

        // The shown flag is saved before branching, so the tip is not offered again even when the
        // launch is deferred.
        prefs.edit().putBoolean("Other_TipDlg_Showed", true).apply()

        // ctx must be a FragmentActivity, or this cast throws.
        val activity = ctx as FragmentActivity
        val pending = AdPrefsHelper.helper.getState(activity).pending
        val dirty = AdPrefsHelper.helper.getState(activity).dirty
        val intent = Intent(activity, ActivityHelp::class.java)
        // SINGLE_TOP reuses an ActivityHelp that is already on top instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        if (pending && !dirty)
            activity.startActivity(intent)
        else {
            val progressDialog = ProgressDialog(activity)
            progressDialog.mode = 0
            val step =
                activity.getString(R.string.lan_wait)
            progressDialog.title = ""
            progressDialog.message = step
            // The dialog cannot be dismissed by the user while the SDK initializes.
            progressDialog.cancelable = false
            progressDialog.show(activity.supportFragmentManager)

            val callback = LaunchInfo(progressDialog, activity, intent)

            AdManager.getPrimarySdk().initialize(activity, NativeAdLoader(activity, callback, 1, 1, 1))
        }
    }
}
