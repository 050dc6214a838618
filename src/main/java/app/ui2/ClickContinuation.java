package app.ui2;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;

public final class ClickContinuation<TResult, TContinuationResult> implements Continuation<Object, Unit> {
    public final ThemeChoiceListener listener;
    public final ProgressDialog progressDialog;
    public final int index;

    public ClickContinuation(ThemeChoiceListener listener, ProgressDialog progressDialog, int index) {
        this.listener = listener;
        this.progressDialog = progressDialog;
        this.index = index;
    }

    /**
     * The result of task is not read. The download of the chosen entry runs on a new thread, and
     * this returns without waiting for it.
     */
    @Override
    public Unit then(Task<Object> task) {
        Context context = listener.owner.host.context;
        CharSequence sequence = listener.sequences[index];
        new Thread(new BackupCheckTask(context, progressDialog, sequence)).start();
        return Unit.INSTANCE;
    }
}
