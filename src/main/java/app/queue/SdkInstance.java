package app.queue;

import android.util.Log;

import app.queue.settings.SettingsStore;

/**
 * The ad SDK instance as RequestTracker and JsonHelper use it: its settings and its logger.
 */
public class SdkInstance {
    public final SettingsStore settings;
    public final Logger logger;

    public SdkInstance(SettingsStore settings, Logger logger) {
        this.settings = settings;
        this.logger = logger;
    }

    /** Writes the SDK's messages to the Android log. */
    public static class Logger {
        /** show: whether the message is meant to be shown; it is logged either way. */
        public void error(String tag, Boolean show, String message, Throwable t) {
            Log.e(tag, message, t);
        }
    }
}
