package app.ui2;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Notes each event the app logs to the served FirebaseAnalytics, then lets the real call run. */
@Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
public class ShadowFirebaseAnalytics {
    /** "name params" for each logged event, oldest first. */
    static final List<String> events = new ArrayList<>();

    @RealObject private FirebaseAnalytics real;

    @Implementation
    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
        reflector(Real.class, real).logEvent(name, params);
    }

    @Resetter
    public static void reset() {
        events.clear();
    }

    @ForType(FirebaseAnalytics.class)
    interface Real {
        @Direct
        void logEvent(String name, Bundle params);
    }
}
