/*
 * Runnable that refreshes CouponFormFragment's buttons from the state held by the given
 * CouponLoadTask.
 */
package app.ui2;

public class FormButtonsRefreshTask implements Runnable {
    public final CouponLoadTask holder;

    public FormButtonsRefreshTask(CouponLoadTask holder) {
        this.holder = holder;
    }

    public void run() {
        CouponFormFragment.refreshButtons(holder.state);
    }
}
