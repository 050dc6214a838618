/*
 * Closes the updater's dialog, then asks the target's outer screen to reload its coupon, passing
 * false.
 */
package app.ui2;

public class ShortValueRefreshTask implements Runnable {
    public final ShortValueUpdater updater;

    public ShortValueRefreshTask(ShortValueUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        // The dialog is dismissed before the reload starts.
        this.updater.dialog.dismissDialog();
        this.updater.target.outer.loadCoupon(false);
    }
}
