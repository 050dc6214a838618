package app.ui2;

import android.content.Context;
import android.content.Intent;

public final class ThreadStarter<TResult, TContinuationResult> implements w.g.b.a.k.a {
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
    public Object then(w.g.b.a.k.i task) {
        // The task result is ignored. The database check runs on a new thread, separate from the
        // thread that calls then().
        new Thread(new SettingsQueryRunnable(this)).start();
        return y.m.a;
    }
}
