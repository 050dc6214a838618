/*
 * Saves the reordered entries on a new thread but joins it at once. onClick2 therefore returns
 * only after SaveEntriesTask finishes or the wait is interrupted.
 */
package app.ui2;

public final class ReorderSaveClickListener implements CvaDialogFragment.ClickListener {
    public final ReorderDialogTask owner;

    public ReorderSaveClickListener(ReorderDialogTask reorderDialogTask) {
        super();
        this.owner = reorderDialogTask;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int position) {
        Thread thread = new Thread(new SaveEntriesTask(this, dialog));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException interruptedException) {
        }
    }
}
