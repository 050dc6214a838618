package app.ui2;

public class NumericLeaveRunnable implements Runnable {

    public final NumericCouponEndRunnable owner;

    @Override
    public void run() {
        // Only forwards to owner.owner.leaveScreen(). owner is set once in the constructor.
        owner.owner.leaveScreen();
    }

    public NumericLeaveRunnable(NumericCouponEndRunnable owner) {
        this.owner = owner;
    }
}
