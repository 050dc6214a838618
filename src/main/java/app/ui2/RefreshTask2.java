package app.ui2;

public class RefreshTask2 implements Runnable {
    public final StatusSyncRunnable owner;

    public RefreshTask2(StatusSyncRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The dialog is closed first. The context must be of the cast type, or a
        // ClassCastException follows.
        owner.callback.dismissDialog();
        ((v.o.b.l) owner.owner.owner.context).f().X();
    }
}
