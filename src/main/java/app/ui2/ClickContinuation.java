package app.ui2;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;

public final class ClickContinuation<TResult, TContinuationResult> implements Continuation<Object, Unit> {
    public final ThemeChoiceListener holder;
    public final ProgressDialog owner;
    public final int index;

    public ClickContinuation(ThemeChoiceListener holder, ProgressDialog owner, int index) {
        this.holder = holder;
        this.owner = owner;
        this.index = index;
    }

    /**
     * The result of task1 is not read. The download of the chosen entry runs on a new thread, and
     * this returns without waiting for it.
     */
    @Override
    public Unit then(Task<Object> task1) {
        Context context = holder.owner.host.context;
        CharSequence sequence = holder.sequences[index];
        new Thread(new BackupCheckTask(context, owner, sequence)).start();
        return Unit.INSTANCE;
    }
}
