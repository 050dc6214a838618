package unnamed;

import app.ui2.AdSuccessContinuation;
import app.ui2.BackupManager;
import app.ui2.CouponInfo;
import app.ui2.TaskContinuation;

/**
 * In mode 0 state must be a TaskContinuation; in mode 1 it must be an AdSuccessContinuation.
 */
public final class ResultContinuation<TResult, TContinuationResult> implements w.g.b.a.k.a {
    public final int mode;
    public final Object state;

    // Both modes act only when the task produced a folder id
    @Override
    public final Object then(w.g.b.a.k.i task) {
        int i = this.mode;
        if (i == 0) {
            if (!(task.h() == null || ((CouponInfo) task.h()).name == null)) {
                // Uploads the database into the folder whose id the task returned.
                BackupPaths.uploadDatabase(BackupPaths.instance, ((TaskContinuation) this.state).state.context, ((CouponInfo) task.h()).name);
            }
            return y.m.a;
        } else if (i == 1) {
            // Also skipped once state.done is set, so no callback or dialog runs then.
            if (!(task.h() == null || ((CouponInfo) task.h()).name == null || ((AdSuccessContinuation) this.state).state.done)) {
                ((AdSuccessContinuation) this.state).callback.run();
                BackupPaths.showGdriveBackupDialog(BackupPaths.instance, ((AdSuccessContinuation) this.state).holder.context, ((CouponInfo) task.h()).name, ((AdSuccessContinuation) this.state).key, ((AdSuccessContinuation) this.state).holder.extra);
            }
            return y.m.a;
        } else {
            // Any other mode throws a NullPointerException.
            throw null;
        }
    }

    public ResultContinuation(int i, Object obj) {
        this.mode = i;
        this.state = obj;
    }
}
