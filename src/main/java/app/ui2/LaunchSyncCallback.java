package app.ui2;

import android.content.Context;

public final class LaunchSyncCallback implements CvaDialogFragment.ClickListener {
    public final IntPair dataStore;
    public final Callback callback;
    public final Context context;

    /** callback under the name TaskRunnable 7 reads. */
    public Callback getOptions() { return callback; }

    public LaunchSyncCallback(Context context, IntPair dataStore, Callback callback) {
        this.context = context;
        this.dataStore = dataStore;
        this.callback = callback;
    }

    @Override
    public void onClick2(CvaDialogFragment host, int which) {
        // The backup runs on its own thread so the click returns at once. The dialog closes
        // without waiting for it.
        new Thread(new AutoBackupRunnable(this)).start();
        host.dismissDialog();
    }
}
