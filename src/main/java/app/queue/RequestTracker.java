/*
 * Counts requests per type in a JSON object, loaded from settings preferences when the tracker is
 * built. Each increment runs under one lock, changes the count in memory, writes the whole object
 * back under the REQUEST_COUNTERS key and returns the new value.
 */
package app.queue;

import org.json.JSONException;
import org.json.JSONObject;

import app.queue.settings.SettingKey;
import app.queue.settings.SettingsStore;
import util.json.JsonHelper;

public class RequestTracker {

    public final SdkInstance sdk;
    public final Object lock = new Object();
    public final JSONObject counters;

    public RequestTracker(SdkInstance sdk) {
        this.sdk = sdk;

        // With no stored entry, the "{}" default yields an empty counter object.
        String countersString = SettingsStore.get("com.applovin.sdk.request_tracker.counter", "{}", String.class, sdk.settings.preferences);
        JSONObject counters;
        try {
            counters = new JSONObject(countersString);
        } catch (JSONException e) {
            sdk.logger.error("JsonUtils", Boolean.TRUE, "Failed to convert JSON string '" + countersString + "' to JSONObject", e);
            // After logging the parse failure, counting starts again from an empty object.
            counters = new JSONObject();
        }

        this.counters = counters;
    }

    public Integer incrementCount(String requestType) {
        synchronized (lock) {
            if (counters.has(requestType)) {
                // For example, a stored 4 becomes 5.
                int updatedCount = JsonHelper.getInt(counters, requestType, 0, this.sdk) + 1;
                JsonHelper.putInt(counters, requestType, updatedCount, this.sdk);
            } else {
                JsonHelper.putInt(counters, requestType, 1, this.sdk);
            }

            SettingsStore.put(SettingKey.REQUEST_COUNTERS.name, counters.toString(), sdk.settings.preferences, null);

            // The count is read back from the object rather than taken from a local variable, so
            // both branches share this one return.
            return JsonHelper.getInt(counters, requestType, 0, this.sdk);
        }
    }
}
