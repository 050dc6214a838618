/* Stand-in for the AdColony mediation adapter for Google Mobile Ads
 * (com.google.ads.mediation:adcolony, not served here): only the shared app options. */
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public final class AdColonyMediationAdapter {
    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
