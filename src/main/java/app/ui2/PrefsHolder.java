package app.ui2;

import android.content.SharedPreferences;

/**
 * Static holder: prefs starts null and dataChanged false. The tasks that change the database set
 * dataChanged.
 */
public abstract class PrefsHolder {
    public static SharedPreferences prefs = null;
    public static boolean dataChanged = false;
}
