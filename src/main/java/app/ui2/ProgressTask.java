/*
 * Main-thread step that dismisses the owner's progress dialog, then pops the back stack if the
 * work succeeded or reloads the coupon data if it did not.
 */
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
        owner.dialog.dismissDialog();
        if (success)
            ((androidx.fragment.app.FragmentActivity) owner.owner.owner.context).getSupportFragmentManager().popBackStack();
        else
            owner.owner.owner.loadCouponData();
    }
}
