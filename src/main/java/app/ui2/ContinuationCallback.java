package app.ui2;

/**
 * Ignores the task outcome, always reports cancel to callback, and returns the task unchanged.
 */
public final class ContinuationCallback<TResult, TContinuationResult> implements w.g.b.a.k.a {

    public final ConfigCallback callback;

    public ContinuationCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object then(w.g.b.a.k.i task) {
        if (callback != null) {
            callback.onCancel();
        }

        return task;
    }
}
