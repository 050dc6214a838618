/*
 * Dialog click handler that starts an AutoBackupRunnable, built from this object with its context,
 * options and callback, on a new thread. It then closes the dialog without waiting for that
 * thread.
 */
package app.ui2;

import android.content.Context;

public final class LaunchSyncCallback implements CvaDialogFragment.ClickListener {
    public final IntPair options;
    public final Callback callback;
    public final Context context;

    public LaunchSyncCallback(Context context, IntPair options, Callback callback) {
        this.context = context;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void onClick2(CvaDialogFragment host, int which) {
        new Thread(new AutoBackupRunnable(this)).start();
        host.dismissDialog();
    }
}
