package app.queue.settings;

/**
 * A named preference key of the ad SDK's own settings. RequestTracker stores its per-type request
 * counters under REQUEST_COUNTERS, the key it also reads them back from.
 */
public final class SettingKey {
    public static final SettingKey REQUEST_COUNTERS = new SettingKey("com.applovin.sdk.request_tracker.counter");

    public final String name;

    public SettingKey(String name) {
        this.name = name;
    }
}
