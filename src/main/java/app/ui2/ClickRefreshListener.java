package app.ui2;

import android.view.View;

public class ClickRefreshListener implements View.OnClickListener {
    public final CouponStampFragment owner;

    public ClickRefreshListener(CouponStampFragment couponStampFragment) {
        this.owner = couponStampFragment;
    }

    @Override
    public void onClick(View view) {
        // Any click on the view finishes the owning stamp fragment.
        this.owner.finishWithAd();
    }
}
