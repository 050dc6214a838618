package app.ui2;

public class StampLeaveRunnable implements Runnable {
	public final StampCouponEndRunnable owner;

	public StampLeaveRunnable(StampCouponEndRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Posted by StampCouponEndRunnable after the database work is done and closed.
		owner.owner.leaveScreen();
	}
}
