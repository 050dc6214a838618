package app.ui2;

import unnamed.DriveFolderCallable;
import unnamed.FailureListener;
import unnamed.ResultContinuation;

/**
 * Runs after a lookup task. It uploads the database when the task's h() result has a name, and
 * otherwise starts a new Drive folder lookup.
 */
public final class TaskContinuation<TResult, TContinuationResult> implements w.g.b.a.k.a<CouponInfo, Object> {
    public final SettingsNotifier state;


    public TaskContinuation(SettingsNotifier settingsNotifier) {
        this.state = settingsNotifier;
    }

    /*
    gets executed once results are available
     */
    @Override
    public final Object then(w.g.b.a.k.i<CouponInfo> task) {
        if(task.h()!=null && task.h().name!=null) {
            BackupPaths.uploadDatabase(BackupPaths.instance, state.context, task.h().name);
            return y.m.a;
        } else {
            DriveHolder driveService = BackupPaths.driveService;
            if(driveService!=null) {
                // The new lookup runs on BackupPaths.executor and is chained to a
                // ResultContinuation, with failures going to a FailureListener.
                w.g.b.a.k.i task3 = w.g.b.a.c.a.h(BackupPaths.executor, new DriveFolderCallable<>(0,driveService));
                w.g.b.a.k.i driveResultTask = task3.d(new ResultContinuation<>(0,this));
                FailureListener failureListener = new FailureListener(0, this);
                w.g.b.a.k.g0 task2 = (w.g.b.a.k.g0) driveResultTask;
                task2.b(w.g.b.a.k.l.a, failureListener);
                return task2;
            }
        }
        // Null is returned when there is neither a named result nor a driveService.
        return null;
    }
}
