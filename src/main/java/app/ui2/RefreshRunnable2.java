package app.ui2;

public class RefreshRunnable2 implements Runnable {
	public final DbTransactionRunnableSecond owner;

	public RefreshRunnable2(DbTransactionRunnableSecond owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Posted by DbTransactionRunnableSecond after the database work is done and closed.
		owner.owner.leaveScreen();
	}
}
