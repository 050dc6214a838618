package app.ui2;

/**
 * Yes on the stamp screen's dialog for an "exm" coupon: leaves the screen with nothing changed.
 */
public class ExpiredUseListener implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment owner;

    public ExpiredUseListener(CouponStampFragment couponStampFragment) {
        this.owner = couponStampFragment;
    }

    @Override
    public void onClick2(CvaDialogFragment drawerLayout, int n) {
        // Closes the dialog before the fragment finishes, so it is not left showing.
        drawerLayout.dismissDialog();
        this.owner.leaveScreen();
    }
}
