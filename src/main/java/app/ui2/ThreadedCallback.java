package app.ui2;

public final class ThreadedCallback implements CvaDialogFragment.ClickListener {
    public final MainListFragment parent;
    public final MainListFragment.CouponRow listener;
    /** parent under the name CouponCleanupTask reads. */
    public final MainListFragment owner;

    /** parent under the name TaskRunnable 3 reads. */
    public MainListFragment getFragment() { return parent; }

    public ThreadedCallback(MainListFragment parent, MainListFragment.CouponRow listener) {
        this.parent = parent;
        this.owner = parent;
        this.listener = listener;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // join blocks the clicking thread until the worker ends. An interrupt just ends the wait
        // quietly.
        Thread cleanWorker = new Thread(new CouponCleanupTask(this, dialog));
        cleanWorker.start();
        try {
            cleanWorker.join();
        } catch (InterruptedException e) {}
    }
}
