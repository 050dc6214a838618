/* Stand-in for the Facebook (Meta Audience Network) mediation adapter for Google Mobile Ads
 * (com.google.ads.mediation:facebook, not served here): only the class, which names the network
 * extras in AdRequest.Builder. */
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
