package app.ui2;

import android.content.Context;

public final class ClickContinuation<TResult, TContinuationResult> implements w.g.b.a.k.a<Boolean, y.m> {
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
    public y.m then(w.g.b.a.k.i<Boolean> task1) {
        Context context = holder.owner.host.context;
        CharSequence sequence = holder.sequences[index];
        new Thread(new BackupDownloadTask(context, owner, sequence)).start();
        return y.m.a;
    }
}
