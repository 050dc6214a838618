package app.ui2;

/**
 * On click, interrupts any running save thread and starts a StampDeleteTask for this index without
 * waiting for it.
 */
public class StampDeleteListener implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment owner;
    public final int index;

    public StampDeleteListener(CouponStampFragment fragment, int index) {
        this.owner = fragment;
        this.index = index;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        if (owner.saveThread != null && owner.saveThread.isAlive()) {
            owner.saveThread.interrupt();
        }

        owner.saveThread = new Thread(new StampDeleteTask(this, dialog));
        owner.saveThread.start();
    }
}
