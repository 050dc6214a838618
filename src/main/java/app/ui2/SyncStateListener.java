package app.ui2;

/**
 * On click, interrupts any running deletion thread and starts a new one without waiting for it.
 */
public class SyncStateListener implements CvaDialogFragment.ClickListener {
    public final DoneStatusFragment owner;

    public SyncStateListener(DoneStatusFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Thread thread = owner.reissueThread;
        if (thread != null && thread.isAlive()) {
            owner.reissueThread.interrupt();
        }

        owner.reissueThread = new Thread(new StatusSyncRunnable(this, dialog));
        owner.reissueThread.start();
    }
}
