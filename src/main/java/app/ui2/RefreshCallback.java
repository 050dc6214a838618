package app.ui2;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class RefreshCallback implements Callback {
    public final RefreshCallbackOuter parent;
    @Override
    public void onDone() {
        // Runs when the thread started by RefreshCallbackOuter reports done.
        parent.parent.owner.refreshSwitchStates();
    }
}
