/*
 * When auto-backup is turned off, starts a SettingsFragment thread whose RefreshCallback then
 * refreshes the owner's switch states.
 */
package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class AutoBackupOffCallback implements Callback {
    public final AutoBackupListener parent;
    @Override
    public void onDone() {
        SettingsFragment.Companion.startThread(parent.owner.ctx,
                new RefreshCallback(AutoBackupOffCallback.this));
    }
}
