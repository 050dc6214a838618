/*
 * Deletes one Google Drive file when run as a Callable, using the Drive client in the shared
 * holder; it throws when no client is set and does nothing for a null file id.
 */
package app.ui2;

import com.google.api.services.drive.Drive;
import java.util.concurrent.Callable;

public final class DriveDeleteTask<V> implements Callable {
    @Override
    public Object call() throws Exception {
        Drive drive = this.driveHolder.drive;
        if (drive == null) {
            throw new Exception();
        }
        if (this.fileId != null) {
            drive.files().delete(this.fileId).execute();
        }
        return null;
    }

    public final DriveHolder driveHolder;
    public final String fileId;

    public DriveDeleteTask(DriveHolder driveHolder, String fileId) {
        this.driveHolder = driveHolder;
        this.fileId = fileId;
    }
}
