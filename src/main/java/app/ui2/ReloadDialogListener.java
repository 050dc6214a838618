package app.ui2;

public final class ReloadDialogListener implements CvaDialogFragment.ClickListener {

    public final ConfirmDialogTask task;

    public ReloadDialogListener(ConfirmDialogTask confirmDialogTask) {
        this.task = confirmDialogTask;
    }

    @Override
    public void onClick2(CvaDialogFragment dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        // Dismisses, then opens the coupon screen with id 0 and false through task.owner.owner.
        MainListFragment.openCouponFragment(this.task.getOwner().owner, 0L, false);
    }
}
