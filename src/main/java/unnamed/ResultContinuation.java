/*
 * Runs after a Drive folder Task finishes and reads the folder id from the CouponInfo result's
 * name. Mode 0 uploads the database into that folder, using the context held by the
 * TaskContinuation state. Mode 1 dismisses the callback stored in the AdSuccessContinuation state
 * and opens the Drive backup dialog for that folder. Both modes return kotlin.Unit, and any other
 * mode throws a NullPointerException.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.ui2.AdSuccessContinuation;
import app.ui2.BackupPaths;
import app.ui2.CouponInfo;
import app.ui2.TaskContinuation;

public final class ResultContinuation<TResult, TContinuationResult> implements Continuation {
    public final int mode;
    public final Object state;

    // Both modes act only when the task produced a folder id
    @Override
    public final Object then(Task task) {
        if (this.mode == 0) {
            // Task.getResult throws when the task failed, so a failed lookup surfaces here as an
            // exception instead of being skipped.
            if (!(task.getResult() == null || ((CouponInfo) task.getResult()).name == null)) {
                BackupPaths.INSTANCE.uploadDatabase(((TaskContinuation) this.state).notifier.context, ((CouponInfo) task.getResult()).name);
            }
            return kotlin.Unit.INSTANCE;
        } else if (this.mode == 1) {
            // A true state.element also skips the dismiss and the dialog, even when a folder id is
            // present.
            if (!(task.getResult() == null || ((CouponInfo) task.getResult()).name == null || ((AdSuccessContinuation) this.state).state.element)) {
                ((AdSuccessContinuation) this.state).callback.dismiss();
                BackupPaths.INSTANCE.showGdriveBackupDialog(((AdSuccessContinuation) this.state).holder.context, ((CouponInfo) task.getResult()).name, ((AdSuccessContinuation) this.state).key, ((AdSuccessContinuation) this.state).holder.callback);
            }
            return kotlin.Unit.INSTANCE;
        } else {
            throw null;
        }
    }

    public ResultContinuation(int mode, Object state) {
        this.mode = mode;
        this.state = state;
    }
}
