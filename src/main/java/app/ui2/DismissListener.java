package app.ui2;

public final class DismissListener implements Callback {

    public DismissListener(AutoBackupListener settingsFragmentJob) {
        this.outer = settingsFragmentJob;
    }

    public final AutoBackupListener outer;

    /**
     * When the callback finishes, the owning settings fragment is refreshed.
     */
    @Override
    public void onDone() {
        SettingsFragment fragment = outer.owner;
        fragment.refreshSwitchStates();
    }
}
