/*
 * Dialog click handler that interrupts the host's reissue thread if it is still alive. It then
 * starts a new one running LoadCouponsTask with this handler and the dialog. join blocks the
 * calling thread until that task ends, and an interrupt while waiting is ignored.
 */
package app.ui2;

public class ThreadedChoiceHandler implements CvaDialogFragment.ClickListener {
    public final DoneStatusFragment host;
    public final int index;

    public ThreadedChoiceHandler(DoneStatusFragment host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        if (host.reissueThread != null && host.reissueThread.isAlive())
            host.reissueThread.interrupt();
        host.reissueThread = new Thread(new LoadCouponsTask(this, dialog));
        host.reissueThread.start();
        try { host.reissueThread.join(); } catch (InterruptedException e) {}
    }
}
