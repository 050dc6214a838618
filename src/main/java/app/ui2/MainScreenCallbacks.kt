package app.ui2

/**
 * Done-callback of the Drive restore (DM_GD_Restore): starts SettingsFragment's thread with the
 * fragment's ctx at completion time, and ReloadCallback2 then re-reads its switch states.
 */
class MainScreenCallbacks(@JvmField val owner: SettingsFragment) : Callback {
    override fun onDone() {
        SettingsFragment.startThread(owner.ctx, ReloadCallback2(this))
    }
}
