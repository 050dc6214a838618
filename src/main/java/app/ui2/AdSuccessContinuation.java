/*
 * Handles the result of a Drive lookup task in the backup flow. When the result is a CouponInfo
 * with a name, it closes the progress dialog and opens the Drive backup dialog for that name with
 * the stored password. Otherwise it starts a fresh folder lookup on BackupPaths.executor. Both
 * branches do nothing while the shared BooleanRef's element is true.
 */
package app.ui2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import unnamed.DriveFolderCallable;
import unnamed.FailureListener;
import unnamed.ResultContinuation;

public final class AdSuccessContinuation<TResult, TContinuationResult> implements Continuation {
    public final BackupDialogHandler holder;
    public final Ref.BooleanRef state;
    public final ProgressDialog callback;
    public final String key;

    public AdSuccessContinuation(BackupDialogHandler holder, Ref.BooleanRef checkEnabled, ProgressDialog callback, String password) {
        this.holder = holder;
        this.state = checkEnabled;
        this.callback = callback;
        this.key = password;
    }

    /*
    gets executed once results are available
     */
    @Override
    public Object then(Task task) {
        // The result is cast to CouponInfo, so the task must produce that type; a null result or a
        // null name goes to the else branch.
        if(task.getResult()!=null && ((CouponInfo) task.getResult()).name != null && !state.element) {
            callback.dismiss();
            BackupPaths.INSTANCE.showGdriveBackupDialog(holder.context, ((CouponInfo) task.getResult()).name, key, holder.callback);
        } else {
            DriveHolder driveService = BackupPaths.driveService;
            if(driveService!=null && !state.element) {
                Task task2 = Tasks.call(BackupPaths.executor, new DriveFolderCallable<>(0,driveService));
                // The new lookup is chained to a ResultContinuation holding this object, and its
                // failures go to a FailureListener on the main thread.
                Task driveResultTask = task2.continueWith(new ResultContinuation<>(1,this));
                FailureListener failureListener = new FailureListener(2, this);
                driveResultTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
            }
        }
        return Unit.INSTANCE;
    }
}
