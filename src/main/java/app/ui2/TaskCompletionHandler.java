/*
 * Dialog click handler that runs NumericStampDeleteTask on a new thread kept in the fragment's
 * saveThread.
 */
package app.ui2;

public class TaskCompletionHandler implements CvaDialogFragment.ClickListener {
    public final CpNumericFragment owner;
    public final int index;

    public TaskCompletionHandler(CpNumericFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        // A still-running earlier thread is interrupted but not waited for before the new one
        // starts.
        if (owner.saveThread != null && owner.saveThread.isAlive())
            owner.saveThread.interrupt();

        owner.saveThread = new Thread(new NumericStampDeleteTask(this, dialog));
        owner.saveThread.start();
    }
}
