/*
 * Continues a Play Services task that yields a string, chosen by kind: 0 starts a BackupCheckTask
 * thread with the result as password, and 1 closes the progress dialog and toasts the result
 * followed by dhb_buv.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.braleria.wcoupon.R
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import app.ui2.BackupCheckTask
import app.ui2.ProgressDialog
import app.ui2.Timestamps

class TaskContinuation<TResult : Any?, TContinuationResult : Any?>(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?
) : Continuation<String, Unit?> {

    override fun then(task: Task<String>): Unit? {
        when (kind) {
            0 -> {
                // task.result throws if the task did not succeed, so the thread starts only after
                // success.
                val password = task.result
                Thread(
                    BackupCheckTask(
                        primary as Context,
                        secondary as ProgressDialog?,
                        password
                    )
                ).start()
            }

            1 -> {
                (primary as ProgressDialog).dismiss()
                // A null result becomes empty and trim drops the blank lines, so only dhb_buv
                // shows; the toast shares the three-second throttle.
                val message = ((task.result ?: "")
                        + "\n\n"
                        + (secondary as Context).getString(R.string.dhb_buv))
                    .trim()
                // Toasts are throttled to one every three seconds
                val now = System.currentTimeMillis()
                if (message.isNotEmpty() && Timestamps.lastToastTime + 3000L <= now) {
                    Toast.makeText(secondary, message, Toast.LENGTH_SHORT)
                        .show()
                    Timestamps.lastToastTime = now
                }
            }

            else -> throw NullPointerException()
        }
        return Unit
    }
}
