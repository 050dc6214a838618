package app.ui2;

public final class TaskCallback implements CvaDialogFragment.ClickListener {
    public final DoneCouponListFragment parent;
    public final DoneCouponListFragment.CouponEntry listener;

    public TaskCallback(DoneCouponListFragment parent, DoneCouponListFragment.CouponEntry listener) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // The cleanup runs on its own thread and posts the refresh; the click does not wait.
        Thread cleanWorker = new Thread(new DoneCleanupTask(this, dialog));
        cleanWorker.start();
    }
}
