package app.ui2;

public class ProgressTask implements Runnable {
    public final CursorQueryTask owner;
    public final boolean success;

    public ProgressTask(CursorQueryTask owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        // The dialog is closed first. On failure the coupon data is reloaded instead.
        owner.dialog.dismissDialog();
        if (success)
            ((v.o.b.l) owner.owner.host.context).f().X();
        else
            owner.owner.host.loadCouponData();
    }
}
