package app.ui2;

/**
 * On click, interrupts any running save thread and starts a ConfigSaveTask for this index without
 * waiting for it.
 */
public class ItemSaveListener implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment owner;
    public final int index;

    public ItemSaveListener(CouponStampFragment fragment, int i) {
        this.owner = fragment;
        this.index = i;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        if (owner.saveThread != null && owner.saveThread.isAlive()) {
            owner.saveThread.interrupt();
        }

        owner.saveThread = new Thread(new ConfigSaveTask(this, dialog));
        owner.saveThread.start();
    }
}
