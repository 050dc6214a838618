/*
 * Handles a pick from a list dialog by downloading the chosen Drive file into a temp file. If no
 * Drive service is set, it returns before anything is shown. Otherwise it shows a non-cancelable
 * wait dialog and runs the download on the backup executor. It then hands the progress dialog and
 * picked position to ClickContinuation.
 */
package app.ui2;

import androidx.fragment.app.FragmentActivity;

import com.braleria.wcoupon.R;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public final class ThemeChoiceListener implements CvaDialogFragment.ClickListener {
    public final ListDialogContinuation owner;
    public final String[] names;
    public final CharSequence[] sequences;

    public ThemeChoiceListener(
            ListDialogContinuation owner,
            String[] names,
            CharSequence[] sequences
    ) {
        this.owner = owner;
        this.names = names;
        this.sequences = sequences;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int pos) {
        final ProgressDialog progress = new ProgressDialog(owner.host.context);
        final String message = owner.host.context.getString(R.string.lan_wait);
        progress.title = "";
        progress.message = message;
        progress.cancelable = false;
        // Download & write to temp file
        final BackupPaths manager = BackupPaths.INSTANCE;
        // Checked before show(), so no wait dialog is left open when Drive is unavailable.
        if (BackupPaths.driveService == null) return;
        progress.show(((FragmentActivity) owner.host.context).getSupportFragmentManager());
        //noinspection UnnecessaryLocalVariable
        final DriveHolder driveService = BackupPaths.driveService;
        final File temp = new File(manager.getTempFilePath(owner.host.context));
        // pos indexes names, so names must line up with the dialog's items.
        final String selection = names[pos];

        DriveFileDownloader downloader = new DriveFileDownloader(driveService, selection, temp);
        // Tasks.call runs the download on BackupPaths.executor. continueWith without an executor
        // runs ClickContinuation on the main thread once the download task completes, whether it
        // succeeded or failed.
        Tasks.call(
                BackupPaths.executor,
                downloader).continueWith(
                new ClickContinuation(this, progress, pos)
        );
    }
}
