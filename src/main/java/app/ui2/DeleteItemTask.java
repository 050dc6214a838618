/*
 * Runs on the main thread after a RecordTask. It dismisses that task's dialog, shows the
 * "item_input" promotion, then reloads the coupon with loadCoupon(false).
 */
package app.ui2;

public class DeleteItemTask implements Runnable {

    public final RecordTask owner;

    public DeleteItemTask(RecordTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismissDialog();
        PromotionHelper.INSTANCE.showPromotion(owner.owner.owner.context, "item_input");
        owner.owner.owner.loadCoupon(false);
    }
}
