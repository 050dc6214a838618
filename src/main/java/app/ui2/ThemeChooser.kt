/*
 * Builds a themed list dialog and a non-cancelable wait dialog, then queries
 * BackupPaths.driveService with DriveFileLister("all") on BackupPaths.executor. The result goes to
 * ListDialogContinuation together with the shared called flag, the wait dialog and the incoming
 * string. Failures reach ServiceFailureListener on the main thread. The wc_theme preference
 * selects the styling of both dialogs.
 */
package app.ui2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.braleria.wcoupon.R
import app.common.DrawableFactory
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import kotlin.jvm.internal.Ref
import unnamed.ServiceFailureListener

class ThemeChooser(@JvmField val context: Context, @JvmField val settings: Callback) :
    StringCallback {
    override fun onResult(string: String?) {
        // Ref.BooleanRef gives one mutable flag, starting false, that the title icon callback, the
        // cancel callback and the continuation all share and can change.
        val called = Ref.BooleanRef()
        called.element = false
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val theme = runCatching {
            // The theme is stored as a string. "1" selects the dark wait dialog, and a missing or
            // non-numeric value falls back to 0.
            prefs.getPrefString("wc_theme", "0").toInt()
        }.getOrDefault(0)
        val dlg = context.let { c ->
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
                    ),
                    ColorUtil.borderColor(theme, true)
                )
            }
        }
        dlg.run {
            setTitle(R.string.dhb_gdr)
            setTitleIconA(R.drawable.ic_search_white_24dp, EnableCallback(this@ThemeChooser, called))
            setNegativeButton(android.R.string.cancel, FlagSetCallback(called))
        }

        val p = ProgressDialog(context)
        val message = context.getString(R.string.lan_wait)
        p.title = ""
        p.message = message
        p.cancelable = false
        // Theme 1 gets a dark background with white text, the other themes black on white.
        p.backgroundColor = if (theme == 1) 0xFF002C35.toInt() else 0xFFFFFFFF.toInt()
        p.root.setBackgroundColor(p.backgroundColor)
        p.textColor = if (theme == 1) 0xFFFFFFFF.toInt() else 0xFF000000.toInt()
        p.messageView.setTextColor(p.textColor)
        p.dialog = dlg

        // Without a drive service, the method returns after building both dialogs, so neither is
        // shown.
        if (BackupPaths.driveService == null) {
            return
        }
        p.show((context as FragmentActivity).supportFragmentManager)
        val service = BackupPaths.driveService!!

        // Runs the query on the backup executor, then shows the result list or handles the failure on the main thread.
        Tasks.call(BackupPaths.executor, DriveFileLister<Any>(service, "all"))
            .continueWith(ListDialogContinuation<Any, Any>(this, called, p, string))
            .addOnFailureListener(TaskExecutors.MAIN_THREAD, ServiceFailureListener(2, this, p))
    }
}
