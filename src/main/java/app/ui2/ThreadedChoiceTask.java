package app.ui2;

/**
 * LoadCouponsTask (reissue from the history) under the name ThreadedChoiceHandler gives it.
 */
public class ThreadedChoiceTask extends LoadCouponsTask {
    public ThreadedChoiceTask(ThreadedChoiceHandler handler, CvaDialogFragment dialog) {
        super(handler, dialog);
    }
}
