package app.ui2;

public class RefreshClickCallback implements CvaDialogFragment.ClickListener {
    public final CouponStampFragment owner;

    public RefreshClickCallback(CouponStampFragment couponStampFragment) {
        this.owner = couponStampFragment;
    }

    @Override
    public void onClick2(CvaDialogFragment drawerLayout, int n) {
        // Closes the dialog before the fragment finishes, so it is not left showing.
        drawerLayout.dismissDialog();
        this.owner.finishWithAd();
    }
}
