/*
 * Runs on the main thread after NumericStampDeleteTask. It dismisses that task's dialog and
 * reloads the coupon through the owner chain with loadCoupon(false).
 */
package app.ui2;

public class DeferredRefreshTask implements Runnable {

    public final NumericStampDeleteTask owner;

    public DeferredRefreshTask(NumericStampDeleteTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismissDialog();
        owner.owner.owner.loadCoupon(false);
    }
}
