/*
 * Shared mutable holder for the Drive client used by lister and uploader.
 */
package app.ui2;

import com.google.api.services.drive.Drive;

public final class DriveHolder {
    public Drive drive;

    public DriveHolder(Drive drive) {
        this.drive = drive;
    }
}
