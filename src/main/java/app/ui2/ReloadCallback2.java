package app.ui2;

public final class ReloadCallback2 implements Callback {
    public final MainScreenCallbacks listener;

    public ReloadCallback2(MainScreenCallbacks listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        // After the operation completes, the owner's switch states are re-synced.
        listener.owner.refreshSwitchStates();
    }
}
