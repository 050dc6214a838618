/*
 * Starts a Drive backup once a base file name arrives. It builds a themed dialog with a cancel
 * button and a progress dialog that holds it, then runs a folder task on the shared executor. The
 * task's result goes to a continuation along with the progress dialog, the file name and a shared
 * cancel flag. Failures of the chained task go to a listener on the main thread.
 */
package app.ui2

import android.content.Context
import android.graphics.drawable.StateListDrawable
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.braleria.wcoupon.R
import app.common.DrawableFactory
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import kotlin.jvm.internal.Ref
import unnamed.DriveFolderCallable
import unnamed.ServiceFailureListener

class BackupDialogHandler(@JvmField val context: Context, @JvmField val callback: Callback) : StringCallback {

    override fun onResult(baseFileName: String) {
        // The cancel button's callback and the continuation share this one flag, which starts
        // false.
        val finished = Ref.BooleanRef()
        finished.element = false
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // A missing, null or non-numeric "wc_theme" value falls back to theme 0.
        val theme = try {
            prefs?.getString("wc_theme", "0")?.toInt() ?: 0 } catch (ex: Exception) { 0 }
        val dialogFragment = CvaDialogFragment.newInstance(context).apply {
            setTitleBackgroundColor(0xFF222222.toInt())
            val drawable: StateListDrawable = DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, this@BackupDialogHandler.context, theme)
            setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, this,
                    DrawableFactory.positiveButton(theme, true, this, drawable, this@BackupDialogHandler.context, theme),
                    this@BackupDialogHandler.context, theme),
                ColorUtil.borderColor(theme, true))
            setTitle(R.string.dhb_gdb)
            setNegativeButton(android.R.string.cancel, FlagSetCallback(finished))
        }
        val progressDialog = ProgressDialog(context).apply {
            title = ""
            message = this@BackupDialogHandler.context.getString(R.string.lan_wait)
            cancelable = false
            // Theme 1 gets the dark background; every other value gets white.
            backgroundColor = (if (theme == 1) 0xFF002C35 else 0xFFFFFFFF).toInt()
            root.setBackgroundColor(backgroundColor)
            textColor = 0xff000000.toInt()
            titleView.setTextColor(textColor)
            dialog = dialogFragment
        }
        // Without a Drive service nothing is shown and no task starts.
        if (BackupPaths.driveService == null) return
        // This throws ClassCastException unless the context is a FragmentActivity.
        progressDialog.show((context as FragmentActivity).supportFragmentManager)
        val drive = BackupPaths.driveService!!
        val task = Tasks.call(BackupPaths.executor, DriveFolderCallable<Any>(1, drive)).continueWith(AdSuccessContinuation<Any, Any>(this, finished, progressDialog, baseFileName))
        val failureListener = ServiceFailureListener(0, this, progressDialog)
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener)
    }
}
