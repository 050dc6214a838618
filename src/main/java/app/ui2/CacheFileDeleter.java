/*
 * Deletes the temporary file whose path BackupPaths builds from the stored context when the dialog
 * is cancelled; a failed delete is ignored.
 */
package app.ui2;

import android.content.Context;

import java.io.File;

public final class CacheFileDeleter implements CvaDialogFragment.CancelListener {
    public final Context context;

    public CacheFileDeleter(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel2(CvaDialogFragment dialogBuilder) {
        new File(BackupPaths.INSTANCE.getTempFilePath(this.context)).delete();
    }
}
