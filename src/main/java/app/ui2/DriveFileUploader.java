/*
 * Uploads one local file to Drive as application/octet-stream under a parent folder with the given
 * name, as a Callable run off the calling thread. It returns a CouponInfo filled from the created
 * file's id, name and creation time.
 */
package app.ui2;

import com.google.api.client.http.FileContent;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class DriveFileUploader<V> implements Callable {

    public final DriveHolder driveHolder;
    public final String parentId;
    public final String fileName;
    public final File localFile;

    public DriveFileUploader(DriveHolder driveHolder, String parentId,
                             String fileName, File localFile) {

        this.driveHolder = driveHolder;
        this.parentId = parentId;
        this.fileName = fileName;
        this.localFile = localFile;
    }

    @Override
    public Object call() throws Exception {
        CouponInfo info = new CouponInfo();

        // Fails before building any request when no Drive client is set.
        if (driveHolder.drive == null) {
            throw new Exception();
        }

        String parId = parentId;
        // A null parent uploads into the root folder.
        if (parId == null) {
            parId = "root";
        }

        com.google.api.services.drive.model.File gFile = new com.google.api.services.drive.model.File()
                .setParents(Collections.singletonList(parId))
                .setMimeType("application/octet-stream")
                .setName(fileName);

        FileContent mediaContent = new FileContent("application/octet-stream", localFile);

        // The returned file replaces the local metadata object, so the id comes from Drive.
        gFile = driveHolder.drive.files().create(gFile, mediaContent).execute();

        // If Drive returns nothing, the CouponInfo is returned with its fields unset.
        if (gFile != null) {
            info.name = gFile.getId();
            info.fileName = gFile.getName();
            if (gFile.getCreatedTime() != null) {
                info.createdTime = gFile.getCreatedTime().getValue();
            }
        }

        return info;
    }
}
