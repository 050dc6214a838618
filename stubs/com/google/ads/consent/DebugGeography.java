/* Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent, consent-library, not
 * served here). Called members only. There is no consent server here: an info update fails as it
 * does offline, unless a test first sets a debug geography (the real setDebugGeography), which
 * then answers with the stored status. The status is kept in SharedPreferences as the library does. */
package com.google.ads.consent;

public enum DebugGeography { DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA }
