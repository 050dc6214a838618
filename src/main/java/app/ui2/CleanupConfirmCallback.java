/*
 * Confirm handler that runs ExpiredCouponCleaner on a new thread and blocks the click until the
 * cleanup ends.
 */
package app.ui2;

public final class CleanupConfirmCallback implements CvaDialogFragment.ClickListener {
    public final ConfirmDialogTask owner;

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Thread thread = new Thread(new ExpiredCouponCleaner(this, dialog));
        thread.start();
        try {
            // An interrupt ends the wait early and is swallowed.
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    public CleanupConfirmCallback(ConfirmDialogTask owner) {
        this.owner = owner;
    }
}
