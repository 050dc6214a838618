/*
 * Main-thread step after a stamp save: dismisses the dialog, asks PromotionHelper for the
 * "item_input" promotion, and reloads the coupon with false.
 */
package app.ui2;

public class ItemInputRefreshTask implements Runnable {
    public final DelayedSaveTask owner;

    public ItemInputRefreshTask(DelayedSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dialog.dismissDialog();
        PromotionHelper.INSTANCE.showPromotion(owner.request.owner.context, "item_input");
        this.owner.request.owner.loadCoupon(false);
    }
}
