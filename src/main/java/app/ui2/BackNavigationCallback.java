package app.ui2;

import android.view.View;

/** The drawer toolbar's back arrow on the stamp screen: leaves the screen. */
public class BackNavigationCallback implements View.OnClickListener {
    public final CouponStampFragment owner;

    public BackNavigationCallback(CouponStampFragment couponStampFragment) {
        this.owner = couponStampFragment;
    }

    @Override
    public void onClick(View view) {
        // Any click on the view finishes the owning stamp fragment.
        this.owner.leaveScreen();
    }
}
