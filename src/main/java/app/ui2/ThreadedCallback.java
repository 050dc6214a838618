/*
 * On click, runs a CouponCleanupTask for a main-list row on a new thread and waits for it to
 * finish before returning.
 */
package app.ui2;

public final class ThreadedCallback implements CvaDialogFragment.ClickListener {
    public final MainListFragment parent;
    public final MainListFragment.CouponRow listener;

    public ThreadedCallback(MainListFragment parent, MainListFragment.CouponRow listener) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        Thread cleanWorker = new Thread(new CouponCleanupTask(this, dialog));
        cleanWorker.start();
        try {
            // join blocks the clicking thread until cleanup ends. An interrupt ends the wait early
            // and is swallowed.
            cleanWorker.join();
        } catch (InterruptedException e) {}
    }
}
