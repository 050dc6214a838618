/*
 * Dialog click handler that closes the dialog and then has BackupPaths show its confirm dialog for
 * the stored key, passing the callback on; the clicked index is ignored.
 */
package app.ui2;

import android.content.Context;

public final class SaveCallback implements CvaDialogFragment.ClickListener {
    public final Context context;
    public final String key;
    public final Callback callback;

    public SaveCallback(Context context, String string, Callback callback) {
        this.context = context;
        this.key = string;
        this.callback = callback;
    }

    @Override
    public void onClick2(CvaDialogFragment drawerLayout, int n) {
        drawerLayout.dismissDialog();
        BackupPaths.INSTANCE.showConfirmDialog(this.context, this.key, this.callback);
    }
}
