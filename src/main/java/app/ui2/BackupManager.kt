package app.ui2

import android.content.Context

/**
 * BackupPaths under the name its callers use (BackupManager = BackupPaths; googleHelper is the
 * document picker that createDocument/openDocument set).
 */
object BackupManager {
    @JvmField val instance: BackupManager = this
    val executor get() = BackupPaths.executor
    val googleHelper get() = BackupPaths.picker
    fun getTempFilePath(context: Context): String = BackupPaths.getTempFilePath(context)
    fun tempFilePath(context: Context): String = BackupPaths.getTempFilePath(context)
    fun checkAccount(ctx: Context, checkServices: Boolean): Boolean = BackupPaths.checkAccount(ctx, checkServices)
    fun checkDatabase(ctx: Context): Boolean = BackupPaths.checkDatabase(ctx)
    fun uploadBackup(ctx: Context, showUi: Boolean, callback: StringCallback) = BackupPaths.uploadBackup(ctx, showUi, callback)
    // The members the backup classes call under this name (added by the backup area).
    val driveService get() = BackupPaths.driveService
    fun trySignIn(ctx: Context?) = BackupPaths.trySignIn(ctx)
    fun showConfirmDialog(ctx: Context, bodyText: String, listener: Callback?) = BackupPaths.showConfirmDialog(ctx, bodyText, listener)
    fun initDriveService(context: Context, account: com.google.android.gms.auth.api.signin.GoogleSignInAccount) =
        BackupPaths.initDriveService(context, account)
    fun openDocument(ctx: Context?, useDrive: Boolean) = BackupPaths.openDocument(ctx, useDrive)
    @JvmStatic fun showGdriveReleaseDialog(manager: BackupManager, ctx: Context) = BackupPaths.showGdriveReleaseDialog(ctx)
}
