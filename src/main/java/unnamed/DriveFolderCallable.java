/*
 * Runs blocking Google Drive v3 requests for a folder named "Habiti" in the user's Drive root. The
 * Drive client comes from the DriveHolder passed in as owner. Mode 0 creates the folder and mode 1
 * searches for an existing, untrashed one. Both report the result as a CouponInfo holding the
 * folder id in name, its title in fileName and, when present, its creation time. Because execute()
 * waits on the network, call() is meant for a background thread, such as a Task executor.
 */
package unnamed;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui2.CouponInfo;
import app.ui2.DriveHolder;

public final class DriveFolderCallable<V> implements Callable {
    public final int mode;
    public final Object owner;

    // Mode 0 creates the app folder in the Drive root, mode 1 looks it up there
    @Override
    public final Object call() throws Exception {
        switch (this.mode) {
            case 0:
                CouponInfo couponInfo = new CouponInfo();
                Drive drive = ((DriveHolder) this.owner).drive;
                // A missing Drive client fails the call with a plain Exception before any request
                // is sent.
                if (drive == null) {
                    throw new Exception();
                }
                // Drive allows several items with one name, so this request adds a new folder even
                // when a Habiti folder already exists. The folder MIME type makes Drive create a
                // folder rather than a file.
                File file = drive.files().create(new File().setParents(Collections.singletonList("root")).setMimeType("application/vnd.google-apps.folder").setName("Habiti")).execute();
                if (file != null) {
                    couponInfo.name = file.getId();
                    couponInfo.fileName = file.getName();
                    // DateTime.getValue gives milliseconds since the epoch. When the response
                    // omits the time, createdTime keeps its default.
                    if (file.getCreatedTime() != null) {
                        couponInfo.createdTime = file.getCreatedTime().getValue();
                    }
                    return couponInfo;
                }
                // A null response from create is treated as a failure, unlike mode 1, which
                // returns an empty result.
                throw new Exception();
            case 1:
                CouponInfo folderInfo = new CouponInfo();
                Drive driveService = ((DriveHolder) this.owner).drive;
                if (driveService == null) {
                    throw new Exception();
                }
                FileList fileList = driveService.files().list().setQ("mimeType = 'application/vnd.google-apps.folder' and 'root' in parents and trashed = false and name = 'Habiti' ").setSpaces("drive").execute();
                if (fileList != null) {
                    List<File> files = fileList.getFiles();
                    // A null file list counts as zero matches, so a missing folder yields a
                    // CouponInfo with a null name rather than an exception.
                    int size = files != null ? files.size() : 0;
                    if (size > 0) {
                        // When several folders match, the first entry in the list is used.
                        folderInfo.name = fileList.getFiles().get(0).getId();
                        folderInfo.fileName = fileList.getFiles().get(0).getName();
                        if (fileList.getFiles().get(0).getCreatedTime() != null) {
                            folderInfo.createdTime = fileList.getFiles().get(0).getCreatedTime().getValue();
                        }
                    }
                }
                return folderInfo;
            default:
                throw null;
        }
    }

    public DriveFolderCallable(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
