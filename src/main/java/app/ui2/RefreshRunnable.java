package app.ui2;

public class RefreshRunnable implements Runnable {

    public final DbTransactionRunnable limit;

    @Override
    public void run() {
        // Only forwards to limit.owner.leaveScreen(). limit is set once in the constructor.
        limit.owner.leaveScreen();
    }

    public RefreshRunnable(DbTransactionRunnable tmpVar) {
        limit = tmpVar;
    }
}
