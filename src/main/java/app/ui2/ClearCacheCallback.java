/*
 * Dialog click handler that closes the host dialog, calls BackupPaths' trySignIn with the stored
 * context, then fires the optional callback's onDone, whatever button index was clicked.
 */
package app.ui2;

import android.content.Context;

public final class ClearCacheCallback implements CvaDialogFragment.ClickListener {
    public final Callback listener;
    public final Context context;

    public ClearCacheCallback(Context context, Callback callback) {
        this.context = context;
        this.listener = callback;
    }

    @Override
    public void onClick2(CvaDialogFragment host, int index) {
        host.dismissDialog();
        BackupPaths.INSTANCE.trySignIn(this.context);
        if (this.listener != null) {
            this.listener.onDone();
        }
    }
}
