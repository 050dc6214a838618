package app.ui2;

import unnamed.DriveFolderCallable;
import unnamed.FailureListener;
import unnamed.ResultContinuation;
import y.q.c.n;

/**
 * Shows the Drive backup dialog once a named result arrives. Otherwise it queues another folder
 * lookup, handing itself to a ResultContinuation, unless state.d is set.
 */
public final class AdSuccessContinuation<TResult, TContinuationResult> implements w.g.b.a.k.a {
    public final BackupDialogHandler holder;
    public final n state;
    public final ProgressDialog callback;
    public final String key;

    public AdSuccessContinuation(BackupDialogHandler holder, n checkEnabled, ProgressDialog callback, String password) {
        this.holder = holder;
        this.state = checkEnabled;
        this.callback = callback;
        this.key = password;
    }

    /*
    gets executed once results are available
     */
    @Override
    public Object then(w.g.b.a.k.i task) {
        if(task.h()!=null && ((CouponInfo) task.h()).name != null && !state.d) {
            // The progress dialog is dismissed only on this path. When state.d is true, nothing
            // new is queued.
            callback.dismiss();
            BackupPaths.showGdriveBackupDialog(BackupPaths.instance, holder.context, ((CouponInfo) task.h()).name, key, holder.callback);
        } else {
            DriveHolder driveService = BackupPaths.driveService;
            if(driveService!=null && !state.d) {
                w.g.b.a.k.i task2 = w.g.b.a.c.a.h(BackupPaths.executor, new DriveFolderCallable<>(0,driveService));
                w.g.b.a.k.i driveResultTask = task2.d(new ResultContinuation<>(1,this));
                FailureListener failureListener = new FailureListener(2, this);
                ((w.g.b.a.k.g0) driveResultTask).b(w.g.b.a.k.l.a, failureListener);
            }
        }
        // Every path returns the same value.
        return y.m.a;
    }
}
