package app.ui2

/**
 * The Drive-restore (DM_GD_Restore) done-callback's holder: RestoreDoneCallback reads the
 * SettingsFragment from it to re-read the switch states.
 */
class MainScreenCallbacks(@JvmField val owner: SettingsFragment)
