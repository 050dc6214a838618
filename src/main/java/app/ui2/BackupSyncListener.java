/*
 * Dialog click handler for backup sync. It holds the dialog, a context and shared preferences so
 * that DbCopyTask can reach them through this object.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

public final class BackupSyncListener implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment sync;
    public final Context context;
    public final SharedPreferences preferences;

    public BackupSyncListener(CvaDialogFragment alertDialog, Context context, SharedPreferences prefs) {
        this.sync = alertDialog;
        this.context = context;
        this.preferences = prefs;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // The dialog is dismissed first, on the click thread, before the copy starts.
        sync.dismissDialog();

        // The copy runs on a new thread and is not awaited, so the click returns at once.
        new Thread(new DbCopyTask(this)).start();
    }
}
