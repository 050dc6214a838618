package app.ui2;

import app.common.DrawableFactory;

public class MinutesSetCallback implements CvaDialogFragment.ClickListener {
    public final CouponFormFragment settings;

    public MinutesSetCallback(CouponFormFragment couponFormFragment) {
        this.settings = couponFormFragment;
    }

    @Override
    public void onClick2(CvaDialogFragment drawerLayout, int n) {
        this.settings.hasChanges = true;
        // Index n gives (n + 1) * 1440 as a string. For example, 0 gives "1440" and 2 gives
        // "4320".
        this.settings.alarmValue = DrawableFactory.newStringBuilder("").append((n + 1) * 1440).toString();
        CouponFormFragment.refreshButtons(this.settings);
    }
}
