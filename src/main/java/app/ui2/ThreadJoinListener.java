package app.ui2;

public final class ThreadJoinListener implements CvaDialogFragment.ClickListener {
    public final DoneCouponListFragment owner;
    public final long startTime;
    public final int retryCount;

    /** owner under the name SwitchRunnable 2 reads. */
    public DoneCouponListFragment getFragment() { return owner; }

    public ThreadJoinListener(DoneCouponListFragment doneCouponListFragment, long startTime, int retryCount) {
        super();
        this.owner = doneCouponListFragment;
        this.startTime = startTime;
        this.retryCount = retryCount;
    }

    /**
     * Cleanup runs on a new thread that is joined at once, so this click handler blocks until it
     * finishes. An interrupt ends the wait and is dropped. startTime and retryCount are only
     * stored here.
     */
    @Override
    public void onClick2(CvaDialogFragment dialog, int position) {
        Thread thread = new Thread(new CacheCleanupTask(this, dialog));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException interruptedException) {
        }
    }
}
