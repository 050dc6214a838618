package app.ui2;

/**
 * Posted to the main thread after a short value update. Closes the dialog and reloads the coupon.
 */
public class ReorderRefreshTask implements Runnable {
    public final ShortValueUpdater holder;

    public ReorderRefreshTask(ShortValueUpdater updater) {
        this.holder = updater;
    }

    @Override
    public void run() {
        this.holder.callback.dismissDialog();
        this.holder.target.outer.loadCoupon(false);
    }
}
