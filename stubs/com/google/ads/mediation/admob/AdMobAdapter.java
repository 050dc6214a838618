/* Stand-in for com.google.ads.mediation.admob.AdMobAdapter of Google Mobile Ads SDK 20.x (not
 * served here): only the class, which names the AdMob network extras in AdRequest.Builder. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
