/*
 * Main-thread step after a stamp delete: dismisses the dialog and reloads the coupon.
 */
package app.ui2;

public class ToggleRefreshTask implements Runnable {
    public final StampDeleteTask holder;

    public ToggleRefreshTask(StampDeleteTask task) {
        this.holder = task;
    }

    @Override
    public void run() {
        this.holder.dialog.dismissDialog();
        this.holder.owner.owner.loadCoupon(false);
    }
}
