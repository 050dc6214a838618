package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class RefreshCallback implements Callback {
    public final AutoBackupOffCallback parent;
    @Override
    public void onDone() {
        // Runs when the thread started by AutoBackupOffCallback reports done.
        parent.parent.owner.refreshSwitchStates();
    }
}
