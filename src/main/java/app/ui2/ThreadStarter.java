/*
 * Continuation that starts a new thread running SettingsQueryRunnable, which reads this object's
 * context. The task is never inspected, so its result or failure does not stop the query. Unit is
 * returned at once, without waiting for the thread.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ThreadStarter<TResult, TContinuationResult> implements Continuation<Object, Object> {
    public final Context context;
    public final ProgressDialog callback;
    public final Intent intent;


    public ThreadStarter(Context context, ProgressDialog progressDialog, Intent intent) {
        this.context = context;
        this.callback = progressDialog;
        this.intent = intent;
    }

    /*
    gets executed once results are available
     */
    @Override
    public Object then(Task<Object> task) {
        new Thread(new SettingsQueryRunnable(this)).start();
        return kotlin.Unit.INSTANCE;
    }
}
