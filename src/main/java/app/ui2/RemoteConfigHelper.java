package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;


/**
 * Firebase Remote Config: fetch and activate, then read typed values.
 * Values are mirrored to the default prefs under "fbconfig_<key>" so they can be read synchronously.
 */
public class RemoteConfigHelper {
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    /**
     * Fetches and activates the Remote Config and reports to the listener.
     * Without an initialized Firebase app the listener is told at once.
     *
     * @param activity App owner activity
     * @param listener Callback for when fetch is complete
     */
    public final void fetchRemoteConfig(Activity activity, ConfigCallback listener) {
        // Without any initialized Firebase app the listener gets onFetchComplete(false) and then
        // onFinished, and no fetch is started.
        if (FirebaseApp.getApps(activity).isEmpty()) {
            listener.onFetchComplete(false);
            listener.onFinished();
            return;
        }

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetches within 3600 s (one hour) of the last successful one are served from the Remote
        // Config cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Task<Boolean> fetchTask = mFirebaseRemoteConfig.fetchAndActivate();
        RemoteConfigFetchListener fetchListener = new RemoteConfigFetchListener(activity, mFirebaseRemoteConfig, listener);

        // The fetch listener is tied to the activity's lifecycle (removed when it stops); the
        // continuation then runs on the main thread.
        fetchTask.addOnCompleteListener(activity, fetchListener)
                .continueWith(TaskExecutors.MAIN_THREAD, new ContinuationCallback(listener));
    }

    /**
     * Copies a remote value into the prefs: "null" removes the cached value, a blank one is skipped.
     */
    public static final void saveRemoteValue(RemoteConfigHelper helper, FirebaseRemoteConfig config, SharedPreferences.Editor editor, String key) {
        String value = config.getString(key).trim();
        String prefKey = "fbconfig_" + key;
        if (value.equals("null")) editor.remove(prefKey);
        else if (!value.isEmpty()) editor.putString(prefKey, value);
    }

    /**
     * Returns the cached remote value for the key, trimmed, or an empty string.
     *
     * @param ctx  Context
     * @param key  Key value
     * @return  String value
     */
    public static String getPrefString(Context ctx, String key) {
        key = "fbconfig_" + key;
        String error = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
        if (prefs != null) {
            try {
                // A non-string value stored under the key makes getString throw; the catch then
                // falls back to "".
                String stored = prefs.getString(key, "");
                if (stored != null) error = stored;
            } catch (Exception ignored) {}
        }
        return error.trim();
    }

    /**
     * Returns a long value from a colon-delimited pref value (first segment).
     *
     * @param ctx   Context
     * @param key   Preference key
     * @param error Default value if retrieval fails
     * @return long value
     */
    public static long getPrefLong(Context ctx, String key, long error) {
        // Example: "120:30" gives 120. An empty or non-numeric first segment gives the default.
        String[] values = AppUtilsKt.splitToList(
                getPrefString(ctx, key),
                ':').toArray(new String[0]);
        if (values.length > 0) {
            String value = values[0].trim();
            try {
                return Long.parseLong(value);
            } catch (Exception ignored) {}
        }
        return error;
    }

    /**
     * Returns the cached pref value, or the given default when it is blank; the result is trimmed.
     *
     * @param ctx   Context
     * @param key   Preference key
     * @param error Default value
     * @return String value
     */
    public static String getString(Context ctx, String key, String error) {
        AppUtilsKt.splitToList(getPrefString(ctx, key), ':');
        String value = getPrefString(ctx, key);
        // A blank cached value keeps the default, and the default is trimmed as well, so " x "
        // becomes "x".
        if (!AppUtilsKt.isBlank(value)) error = value;
        return error.trim();
    }
}
