/*
 * Callback that, when done, asks the listener's owning screen to refresh its switch states.
 */
package app.ui2;

public final class RestoreDoneCallback implements Callback {
    public final MainScreenCallbacks listener;

    public RestoreDoneCallback(MainScreenCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.owner.refreshSwitchStates();
    }
}
