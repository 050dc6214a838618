package app.ui2

/**
 * The settings screen's listener for the automatic Drive backup (DM_GD_Auto): AutoBackupDialog
 * reads the SettingsFragment it came from, and AutoBackupSavedCallback / AutoBackupOffCallback refresh it.
 */
open class AutoBackupListener(@JvmField val owner: SettingsFragment)
