/*
 * Lists Drive files whose MIME type is application/octet-stream and that are not trashed, either
 * in one parent folder or in all folders. It turns each file into a CouponInfo holding id, name
 * and creation time. It runs as a Callable, so the blocking Drive request stays on whatever
 * executor calls it. It throws if the shared DriveHolder has no Drive client.
 */
package app.ui2;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DriveFileLister<V> implements Callable {

    public final String parentId;
    public final DriveHolder driveHolder;

    public DriveFileLister(DriveHolder driveHolder, String parentId) {
        this.driveHolder = driveHolder;
        this.parentId = parentId;
    }

    @Override
    public Object call() throws Exception {
        ArrayList<CouponInfo> items = new ArrayList<>();
        CouponInfo info;

        String parId = parentId;
        // A null parent means the Drive root folder.
        if (parId == null) {
            parId = "root";
        }

        String query = "mimeType = 'application/octet-stream' ";

        // The value "all" drops the parent filter, so matching files from any folder are returned.
        if (parId.equals("all")) {
            query += " and trashed = false";
        } else {
            query += "and '" + parId + "' in parents " +
                    "and trashed = false";
        }

        Drive drive = driveHolder.drive;
        FileList fileList;
        // Only id, name and createdTime are requested, which are the only fields read below.
        if (drive != null) {
            fileList = drive.files().list()
                    .setQ(query)
                    .setFields("files(id, name, createdTime)")
                    .setSpaces("drive")
                    .execute();
        } else {
            throw new Exception();
        }

        int len;

        // A missing list gives zero items and an empty result rather than an exception.
        if (fileList != null && fileList.getFiles() != null) {
            len = fileList.getFiles().size();
        } else {
            len = 0;
        }

        for (int i = 0; i < len; i++) {
            info = new CouponInfo();

            // Null entries are skipped. name holds the file id; createdTime is set only when Drive
            // returned a creation time.
            if (fileList.getFiles().get(i) != null) {
                info.name = fileList.getFiles().get(i).getId();
                info.fileName = fileList.getFiles().get(i).getName();
                if (fileList.getFiles().get(i).getCreatedTime() != null) {
                    info.createdTime = fileList.getFiles().get(i).getCreatedTime().getValue();
                }

                items.add(info);
            }
        }

        return items;
    }
}
