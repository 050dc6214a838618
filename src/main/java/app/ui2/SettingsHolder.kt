package app.ui2

/**
 * Done-callback of the Drive backup (DM_GD_Backup): uses the fragment's ctx at completion time
 * rather than a captured context, so it may be null if the fragment has detached since; then
 * ResetCallback re-reads the switch states.
 */
class SettingsHolder(@JvmField val owner: SettingsFragment) : Callback {
    override fun onDone() {
        SettingsFragment.startThread(owner.ctx, ResetCallback(this))
    }
}
