/*
 * Click handler that closes the dialog, then deletes the temporary file whose path BackupPaths
 * builds from the context.
 */
package app.ui2;

import android.content.Context;

import java.io.File;

public final class CacheDeleteCallback implements CvaDialogFragment.ClickListener {
    public final CvaDialogFragment dialog;

    public final Context context;

    @Override
    public void onClick2(CvaDialogFragment fragment, int which) {
        dialog.dismissDialog();
        // If the file is missing, delete just returns false and nothing is reported.
        new File(BackupPaths.INSTANCE.getTempFilePath(context)).delete();
    }
    public CacheDeleteCallback(CvaDialogFragment dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
}
