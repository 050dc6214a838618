package util.json;

import org.json.JSONException;
import org.json.JSONObject;

import app.queue.SdkInstance;

/**
 * JSON reads and writes that log a failure through the SDK's logger instead of throwing.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /** The int under key, or def when it is missing or not a number. */
    public static int getInt(JSONObject json, String key, int def, SdkInstance sdk) {
        if (json == null || !json.has(key)) return def;
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            if (sdk != null) sdk.logger.error("JsonUtils", Boolean.TRUE, "Failed to retrieve int property for key = " + key, e);
            return def;
        }
    }

    /** Stores value under key; a failure is logged. */
    public static void putInt(JSONObject json, String key, int value, SdkInstance sdk) {
        if (json == null) return;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            if (sdk != null) sdk.logger.error("JsonUtils", Boolean.TRUE, "Failed to put int property for key = " + key, e);
        }
    }
}
