package app.ui2;

/**
 * DelayedSaveTask posts this to the main thread after the stamp write. It closes the dialog, fires
 * the "item_input" promotion, then reloads the coupon.
 */
public class ItemInputRefreshTask implements Runnable {
    public final DelayedSaveTask owner;

    public ItemInputRefreshTask(DelayedSaveTask delayedSaveTask) {
        this.owner = delayedSaveTask;
    }

    @Override
    public void run() {
        this.owner.client.dismissDialog();
        PromotionHelper.INSTANCE.showPromotion(owner.this$outer.owner.context, "item_input");
        this.owner.this$outer.owner.loadCoupon(false);
    }
}
