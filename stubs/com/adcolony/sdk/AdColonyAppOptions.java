/* Stand-in for AdColony's app options (com.adcolony:sdk, not served here): the privacy framework
 * flags and consent strings, kept per framework. */
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AdColonyAppOptions {
    public static final String GDPR = "GDPR";

    private final Map<String, Boolean> required = new HashMap<>();
    private final Map<String, String> consent = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean isRequired) {
        required.put(framework.toLowerCase(java.util.Locale.ENGLISH), isRequired);
        return this;
    }

    public boolean getPrivacyFrameworkRequired(String framework) {
        Boolean b = required.get(framework.toLowerCase(java.util.Locale.ENGLISH));
        return b != null && b;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consentString) {
        consent.put(framework.toLowerCase(java.util.Locale.ENGLISH), consentString);
        return this;
    }

    public String getPrivacyConsentString(String framework) {
        return consent.get(framework.toLowerCase(java.util.Locale.ENGLISH));
    }
}
