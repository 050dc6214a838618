/*
 * Dialog click handler that closes the dialog given at construction, not the one passed to the
 * click, and then calls BackupPaths' trySignIn with the stored context.
 */
package app.ui2;

import android.content.Context;

public final class ClearCacheOnDismiss implements CvaDialogFragment.ClickListener {
    public final Context context;
    public final CvaDialogFragment dialog;

    public ClearCacheOnDismiss(CvaDialogFragment host, Context context) {
        this.dialog = host;
        this.context = context;
    }

    @Override
    public void onClick2(CvaDialogFragment host, int which) {
        this.dialog.dismissDialog();
        BackupPaths.INSTANCE.trySignIn(this.context);
    }
}
