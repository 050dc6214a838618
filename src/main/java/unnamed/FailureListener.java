/*
 * Failure callback for Drive tasks, where kind tells what the target object is. Kinds 0 to 2 show
 * the Drive release dialog using a context reached through the target, and kind 2 first dismisses
 * the target's callback. Kinds 3 to 5 only dismiss a ProgressDialog. Any other kind throws a
 * NullPointerException.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

import app.ui2.AdSuccessContinuation;
import app.ui2.BackupPaths;
import app.ui2.ProgressDialog;
import app.ui2.SettingsNotifier;
import app.ui2.TaskContinuation;

public final class FailureListener implements OnFailureListener {

    public final Object target;
    public final int kind;

    public FailureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onFailure(Exception e) {
        switch(kind) {
            case 0:
                BackupPaths.INSTANCE.showGdriveReleaseDialog(((TaskContinuation) target).notifier.context);
                break;
            case 1:
                BackupPaths.INSTANCE.showGdriveReleaseDialog(((SettingsNotifier) target).context);
                break;
            case 2:
                ((AdSuccessContinuation) target).callback.dismiss();
                // The callback is dismissed before the release dialog appears, so the two are
                // never shown together.
                BackupPaths.INSTANCE.showGdriveReleaseDialog(((AdSuccessContinuation) target).holder.context);
                break;
            case 3:
            case 4:
            case 5:
                ((ProgressDialog) target).dismiss();
                break;
            default:
                throw null;
        }
    }
}
