package app.ui2;

/**
 * Runs CouponSaveTask on a fresh thread each click, first interrupting a previous one still alive.
 */
public class BackgroundThreadListener implements CvaDialogFragment.ClickListener {

    public final CouponFormFragment owner;

    public BackgroundThreadListener(CouponFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int index) {
        if (owner.saveThread != null) {
            if(owner.saveThread.isAlive()) {
                owner.saveThread.interrupt();
            }
        }
        owner.saveThread = new Thread(
                new CouponSaveTask(this, dialog)
        );

        // The click returns at once; the save reports back through the main looper.
        owner.saveThread.start();
    }
}
