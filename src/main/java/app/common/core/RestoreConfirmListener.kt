package app.common.core

/** The restore confirm listener: BackupSyncListener under the name SwitchRunnable 10 uses. */
typealias RestoreConfirmListener = app.ui2.BackupSyncListener
