package app.ui2

/**
 * The Drive-backup (DM_GD_Backup) done-callback's holder: ResetCallback reads the
 * SettingsFragment from it to re-read the switch states.
 */
class SettingsHolder(@JvmField val owner: SettingsFragment)
