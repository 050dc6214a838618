package app.ui2;

/**
 * Posted to the main thread after a stamp delete. Closes the dialog and reloads the stamps.
 */
public class ToggleRefreshTask implements Runnable {
    public final ConfigSaveTask holder;

    public ToggleRefreshTask(ConfigSaveTask task) {
        this.holder = task;
    }

    @Override
    public void run() {
        this.holder.callback.dismissDialog();
        this.holder.owner.owner.loadCoupon(false);
    }
}
