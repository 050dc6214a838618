package app.ui2;

import android.content.Context;

public final class SaveSettingCallback implements CvaDialogFragment.ClickListener {
    public final Context context;
    public final String key;
    public final Callback target;

    public SaveSettingCallback(Context context, String key, Callback target) {
        this.context = context;
        this.key = key;
        this.target = target;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // The current dialog closes before BackupManager opens its confirmation for the same key
        // and target.
        dialog.dismissDialog();
        BackupPaths.INSTANCE.showConfirmDialog(context, key, target);
    }
}
