package app.ui2;

import android.content.Context;

public final class ClearCacheOnDismiss implements DialogBuilder.ClickListener {
    public final Context context;
    public final DialogBuilder dialog;

    public ClearCacheOnDismiss(DialogBuilder host, Context context) {
        this.dialog = host;
        this.context = context;
    }

    @Override
    public void onClick2(DialogBuilder host, int which) {
        // Dismisses the dialog held since construction, not the clicked one, before sign-in
        // starts.
        this.dialog.dismissDialog();
        BackupManager.instance.trySignIn(this.context);
    }
}
