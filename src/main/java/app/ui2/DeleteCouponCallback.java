package app.ui2;

/**
 * OK of the one-record delete confirmation (DeleteConfirmCallback): deletes the record at index of
 * the DoneStatusFragment's list. Runs CursorQueryTask on a fresh thread per click, interrupting a
 * previous one still alive.
 */
public class DeleteCouponCallback implements CvaDialogFragment.ClickListener {

    public final DoneStatusFragment owner;
    public final int index;

    public DeleteCouponCallback(DoneStatusFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int choice) {
        if (owner.reissueThread != null) {
            if(owner.reissueThread.isAlive()) {
                owner.reissueThread.interrupt();
            }
        }
        owner.reissueThread = new Thread(
                new CursorQueryTask(this, dialog)
        );

        owner.reissueThread.start();
        try {
            // join blocks this click handler until the delete finishes. An interrupt during the
            // wait is ignored.
            owner.reissueThread.join();
        } catch (InterruptedException ex) {
        }
    }
}
