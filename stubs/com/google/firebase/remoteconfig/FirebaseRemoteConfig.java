/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
 * Called members only. fetchAndActivate reads the values from a local .properties file whose path
 * the system property "wcoupon.remoteconfig.file" gives; with none set (or the file unreadable) the
 * fetch fails as it does offline. Nothing is built in: no canned values. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    /** The setting that names the local values file. */
    public static final String FILE_PROPERTY = "wcoupon.remoteconfig.file";
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the file and activates its values; true when the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return Tasks.forException(new FirebaseRemoteConfigException("The client is offline: no remote config source (" + FILE_PROPERTY + " unset).", null));
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Tasks.forException(new FirebaseRemoteConfigException("Fetch failed: " + path, e));
        }
        Map<String, String> fetched = new HashMap<>();
        for (String key : values.stringPropertyNames()) fetched.put(key, values.getProperty(key));
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String v = active.get(key);
        return v == null ? DEFAULT_VALUE_FOR_STRING : v;
    }
}
