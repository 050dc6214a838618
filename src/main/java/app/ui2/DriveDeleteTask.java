package app.ui2;

import com.google.api.services.drive.Drive;
import java.util.concurrent.Callable;

/**
 * Deletes one Drive file. execute() is a blocking network call, so this must run off the main
 * thread.
 */
public final class DriveDeleteTask<V> implements Callable {
    @Override
    public Object call() throws Exception {
        DriveHolder holder = this.service;
        Drive drive = holder.drive;
        // With no Drive client the call fails with a plain Exception.
        if (drive == null) {
            throw new Exception();
        }
        // A null fileId does nothing and still succeeds.
        if (this.fileId != null) {
            drive.files().delete(this.fileId).execute();
        }
        return null;
    }

    public final DriveHolder service;
    public final String fileId;

    public DriveDeleteTask(DriveHolder driveService, String fileId) {
        this.service = driveService;
        this.fileId = fileId;
    }
}
