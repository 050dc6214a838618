/*
 * When the listener's job finishes, tells the settings fragment that owns the listener to refresh
 * its switch states.
 */
package app.ui2;

public final class AutoBackupSavedCallback implements Callback {

    public AutoBackupSavedCallback(AutoBackupListener settingsFragmentJob) {
        this.outer = settingsFragmentJob;
    }

    public final AutoBackupListener outer;

    @Override
    public void onDone() {
        SettingsFragment fragment = outer.owner;
        fragment.refreshSwitchStates();
    }
}
