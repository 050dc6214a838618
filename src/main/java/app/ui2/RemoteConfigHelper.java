package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Firebase Remote Config: fetch and activate, then read typed values.
 * Values are mirrored to the default prefs under "fbconfig_<key>" so they can be read synchronously.
 */
public final class RemoteConfigHelper {
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    /**
     * Fetches and activates the Remote Config and reports to the listener.
     * Without an initialized Firebase app the listener is told at once.
     *
     * @param activity App owner activity
     * @param listener Callback for when fetch is complete
     */
    public final void fetchRemoteConfig(Activity activity, CompletionListener listener) {
        // Without any initialized Firebase app the listener gets onDone(false) and then onCancel,
        // and no fetch is started.
        if (FirebaseApp.getApps(activity).isEmpty()) {
            listener.onDone(false);
            listener.onCancel();
            return;
        }

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetches within 3600 s (one hour) of the last successful one are served from the Remote
        // Config cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        w.g.b.a.k.i<Boolean> fetchTask = mFirebaseRemoteConfig.fetchAndActivate();
        RemoteConfigFetchListener fetchListener = new RemoteConfigFetchListener(activity, mFirebaseRemoteConfig, listener);
        w.g.b.a.k.g0 taskImpl = (w.g.b.a.k.g0) fetchTask;
        Executor mainExecutor = w.g.b.a.k.l.a;

        // Register the fetch listener on the task and tie it to the activity's lifecycle.
        w.g.b.a.k.u_2 completeListener = new w.g.b.a.k.u_2<>(mainExecutor, fetchListener);
        taskImpl.b_3.b(completeListener);
        w.g.b.a.c.a.y(activity, "Activity must not be null");
        // The activity must be a v.o.b.l; any other Activity type throws ClassCastException here.
        v.o.b.l fragmentActivity = (v.o.b.l) activity;
        WeakReference<w.g.b.a.d.k.t.p0> reference = w.g.b.a.d.k.t.p0.g.get(fragmentActivity);
        w.g.b.a.d.k.t.p0 lifecycleFragment;
        // A cached weak reference is reused only while it is present and its fragment has not been
        // collected.
        if (reference == null || (lifecycleFragment = reference.get()) == null) {
            try {
                // Any other fragment type stored under this tag is reported as
                // IllegalStateException, with the cast error as its cause.
                lifecycleFragment = (w.g.b.a.d.k.t.p0) fragmentActivity.f().I("SupportLifecycleFragmentImpl");
            } catch (ClassCastException e) {
                throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                        e);
            }
            // A fragment that is being removed is not reused; a new one is created under the same
            // tag.
            if (lifecycleFragment == null || lifecycleFragment.isRemoving()) {
                lifecycleFragment = new w.g.b.a.d.k.t.p0();
                v.o.b.h0 fragmentManager = fragmentActivity.f();
                v.o.b.a transaction = new v.o.b.a(fragmentManager);
                transaction.f(0, lifecycleFragment, "SupportLifecycleFragmentImpl", 1);
                transaction.e();
            }
            // Held weakly, so this map entry does not keep the fragment alive.
            w.g.b.a.d.k.t.p0.g.put(fragmentActivity, new WeakReference<>(lifecycleFragment));
        }
        // An existing "TaskOnStopCallback" is reused; a new one is created only when none is
        // found.
        w.g.b.a.k.f0 stopCallback = lifecycleFragment.c("TaskOnStopCallback", w.g.b.a.k.f0.class);
        if (stopCallback == null) {
            stopCallback = new w.g.b.a.k.f0(lifecycleFragment);
        }
        // The list is changed only while holding its own lock.
        synchronized (stopCallback.b) {
            stopCallback.b.add(new WeakReference(completeListener));
        }
        taskImpl.q();
        taskImpl.f(mainExecutor, new ContinuationCallback(listener));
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
    public final String getPrefString(Context ctx, String key) {
        key = "fbconfig_" + key;
        String error = "";
        SharedPreferences prefs = v.x.a.a(ctx.getApplicationContext());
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
    public final long getPrefLong(Context ctx, String key, long error) {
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
    public final String getPrefStringOr(Context ctx, String key, String error) {
        AppUtilsKt.splitToList(getPrefString(ctx, key), ':');
        String value = getPrefString(ctx, key);
        // A blank cached value keeps the default, and the default is trimmed as well, so " x "
        // becomes "x".
        if (!AppUtilsKt.isBlank(value)) error = value;
        return error.trim();
    }
}
