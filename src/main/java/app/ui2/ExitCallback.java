/*
 * Exit button of the consent screen: logs the ad-consent exit event through the consent helper,
 * then finishes every activity in this task's affinity.
 */
package app.ui2;

import com.braleria.wcoupon.ActivityConsent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class ExitCallback implements CvaDialogFragment.ClickListener {
    public final ActivityConsent consent;
    @Override
    public void onClick2(CvaDialogFragment dialog, int which) {
        ActivityConsent.ConsentHelper.logAnalyticsEvent(ActivityConsent.ConsentHelper, consent, "user_consent_ad_exit");
        consent.finishAffinity();
    }
}
