/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
 * Called members only. fetchAndActivate reads the values from a local .properties file whose path
 * the system property "wcoupon.remoteconfig.file" gives; with none set (or the file unreadable) the
 * fetch fails as it does offline. Nothing is built in: no canned values. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
