/*
 * Any change of mute state, in either direction, reruns the consent and ad update for the host's
 * activity.
 */
package app.ui2;

import com.braleria.wcoupon.ActivityWC;

public final class ActivityRefreshListener implements AdMuteListener {
    public final ActivityWC.RefreshCallback host;

    public ActivityRefreshListener(ActivityWC.RefreshCallback host) {
        this.host = host;
    }

    @Override
    public void onMuteChanged(boolean muted) {
        ActivityWC.updateConsentAndAds(host.activity);
    }
}
