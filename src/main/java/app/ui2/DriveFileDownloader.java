/*
 * Downloads the Drive file with the given id into a local file, using the Drive client held by
 * DriveHolder. Returns null on success; with no client it throws a plain Exception.
 */
package app.ui2;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public final class DriveFileDownloader<V> implements Callable {
    public final DriveHolder holder;
    public final String fileId;
    public final File target;

    public DriveFileDownloader(DriveHolder driveHolder, String fileId, File target) {
        super();
        this.holder = driveHolder;
        this.fileId = fileId;
        this.target = target;
    }

    @Override
    public Object call() throws Exception {
        Drive drive = this.holder.drive;
        if (drive != null) {
            // try-with-resources closes the stream even when the download fails. The target file
            // is opened for writing before any data arrives.
            try (FileOutputStream out = new FileOutputStream(this.target)) {
                drive.files().get(this.fileId).executeMediaAndDownloadTo(out);
            }
            return null;
        }
        throw new Exception();
    }
}
