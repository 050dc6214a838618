package app.ui2

import android.content.Context

/**
 * The fallback of the Drive restore list when Drive holds no backup: the device's document
 * picker (BackupPaths.openDocument), where the Drive files can be picked as well.
 */
class ProgressIntent {
    companion object {
        fun show(context: Context?, useDrive: Boolean) {
            BackupPaths.openDocument(context, useDrive)
        }
    }
}
