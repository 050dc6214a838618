/*
 * Failure callback for Drive service tasks. Each kind closes a ProgressDialog and then shows the
 * Drive release dialog. The two Object fields swap roles by kind: in kinds 0 and 2, context holds
 * the dialog and the Context comes from target's context field, while in kind 1, target is the
 * dialog and context is the Context itself.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;

import app.ui2.BackupDialogHandler;
import app.ui2.BackupPaths;
import app.ui2.ProgressDialog;
import app.ui2.ThemeChooser;

public final class ServiceFailureListener implements OnFailureListener {
    public final Object target;
    public final Object context;
    public final int kind;

    public ServiceFailureListener(int kind, Object target, Object context) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    public final void onFailure(Exception e) {
        switch(kind) {
            case 0:
                ((ProgressDialog) context).dismiss();
                BackupPaths.INSTANCE.showGdriveReleaseDialog(((BackupDialogHandler) target).context);
                break;
            case 1:
                ((ProgressDialog) target).dismiss();
                BackupPaths.INSTANCE.showGdriveReleaseDialog((Context) context);
                break;
            case 2:
                ((ProgressDialog) context).dismiss();
                BackupPaths.INSTANCE.showGdriveReleaseDialog(((ThemeChooser) target).context);
                break;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
