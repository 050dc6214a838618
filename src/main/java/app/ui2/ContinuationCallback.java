package app.ui2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Ignores the task outcome, always reports onFinished to callback, and returns the task unchanged.
 */
public final class ContinuationCallback<TResult, TContinuationResult> implements Continuation<TResult, Object> {

    public final ConfigCallback callback;

    public ContinuationCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object then(Task<TResult> task) {
        if (callback != null) {
            callback.onFinished();
        }

        return task;
    }
}
