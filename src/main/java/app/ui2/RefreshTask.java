package app.ui2;

public class RefreshTask implements Runnable {
    public final CouponLoadTask holder;

    public RefreshTask(CouponLoadTask holder) {
        this.holder = holder;
    }

    /**
     * Runs the static refreshButtons with the state held by the load task.
     */
    public void run() {
        CouponFormFragment.refreshButtons(holder.state);
    }
}
