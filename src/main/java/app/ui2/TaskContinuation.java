package app.ui2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import kotlin.Unit;
import unnamed.DriveFolderCallable;
import unnamed.FailureListener;
import unnamed.ResultContinuation;

/**
 * Runs after a lookup task. It uploads the database when the task's result has a name, and
 * otherwise starts a new Drive folder lookup.
 */
public final class TaskContinuation<TResult, TContinuationResult> implements Continuation<CouponInfo, Object> {
    public final SettingsNotifier notifier;


    public TaskContinuation(SettingsNotifier settingsNotifier) {
        this.notifier = settingsNotifier;
    }

    /*
    gets executed once results are available
     */
    @Override
    public final Object then(Task<CouponInfo> task) {
        if(task.getResult()!=null && task.getResult().name!=null) {
            BackupPaths.INSTANCE.uploadDatabase(notifier.context, task.getResult().name);
            return Unit.INSTANCE;
        } else {
            DriveHolder driveService = BackupPaths.driveService;
            if(driveService!=null) {
                // The new lookup runs on BackupPaths.executor and is chained to a
                // ResultContinuation, with failures going to a FailureListener.
                Task folderTask = Tasks.call(BackupPaths.executor, new DriveFolderCallable<>(0,driveService));
                Task driveResultTask = folderTask.continueWith(new ResultContinuation<>(0,this));
                FailureListener failureListener = new FailureListener(0, this);
                driveResultTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
                return driveResultTask;
            }
        }
        // Null is returned when there is neither a named result nor a driveService.
        return null;
    }
}
