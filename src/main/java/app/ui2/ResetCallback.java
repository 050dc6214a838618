/*
 * Callback that refreshes the switch states of the holder's owner when the reset is done.
 */
package app.ui2;

public final class ResetCallback implements Callback {
    public final SettingsHolder holder;

    public ResetCallback(SettingsHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDone() {
        holder.owner.refreshSwitchStates();
    }
}
