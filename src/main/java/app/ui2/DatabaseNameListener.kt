/*
 * Handles the confirm click of a file-name dialog by uploading the local wcoupon.db database to
 * Drive under the typed name. It hides the keyboard and closes the dialog first. When the network
 * is available and a Drive service exists, it shows a progress dialog and runs the upload on the
 * shared executor, with a chained continuation and a main-thread failure listener.
 */
package app.ui2

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.braleria.wcoupon.R
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import java.io.File
import unnamed.BackupContinuation
import unnamed.ServiceFailureListener

class DatabaseNameListener(private val input: EditText, private val context: Context, private val dialog: CvaDialogFragment, private val baseName: String?)
    : CvaDialogFragment.ClickListener {

    override fun onClick2(fragment: CvaDialogFragment?, which: Int) {
        var fileName = input.getText().toString().trim()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(input.windowToken, 0)
        dialog.dismissDialog()
        // A name without a dot gets ".db": "backup" becomes "backup.db", while "my.file" is kept
        // as is.
        if (!fileName.contains(".")) fileName += ".db"
        // When offline or without a Drive service, the dialog just closes and this method starts
        // no upload.
        if (BackupPaths.isNetworkAvailable(context) && BackupPaths.driveService != null) {
            val progressDialog = ProgressDialog(context).apply {
                title = ""
                message = this@DatabaseNameListener.context.getString(R.string.lan_wait)
                cancelable = false
            }
            // The context must be a FragmentActivity here.
            progressDialog.show((context as FragmentActivity).supportFragmentManager)
            val drive = BackupPaths.driveService
            val file = File(context.getDatabasePath("wcoupon.db").path)
            val task = Tasks.call(BackupPaths.executor, DriveFileUploader<Any>(drive!!, baseName, fileName, file)).continueWith(BackupContinuation<Any, Any>(1, progressDialog, context))
            val failureListener = ServiceFailureListener(1, progressDialog, context)
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener)
        }
    }
}
