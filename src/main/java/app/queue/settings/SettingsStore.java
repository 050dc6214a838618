package app.queue.settings;

import android.content.SharedPreferences;

/**
 * Typed access to the ad SDK's settings preferences.
 */
public final class SettingsStore {
    public final SharedPreferences preferences;

    public SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The value stored under key, read as type; def when it is missing, of another type or the
     * preferences are null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def, Class<T> type, SharedPreferences prefs) {
        if (prefs == null || !prefs.contains(key)) return def;
        try {
            Object value;
            if (type == String.class) value = prefs.getString(key, (String) def);
            else if (type == Integer.class) value = prefs.getInt(key, def != null ? (Integer) def : 0);
            else if (type == Long.class) value = prefs.getLong(key, def != null ? (Long) def : 0L);
            else if (type == Boolean.class) value = prefs.getBoolean(key, def != null && (Boolean) def);
            else if (type == Float.class) value = prefs.getFloat(key, def != null ? (Float) def : 0F);
            else value = prefs.getAll().get(key);
            return type.isInstance(value) ? (T) value : def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    /**
     * Writes value under key. With a null editor the write is applied at once through a new
     * editor; with a given editor the caller applies it.
     */
    public static void put(String key, Object value, SharedPreferences prefs, SharedPreferences.Editor editor) {
        SharedPreferences.Editor e = editor;
        if (e == null) {
            if (prefs == null) return;
            e = prefs.edit();
        }
        if (value == null) e.remove(key);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value.toString());
        if (editor == null) e.apply();
    }
}
