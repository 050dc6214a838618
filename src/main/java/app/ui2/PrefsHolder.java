package app.ui2;

import android.content.SharedPreferences;

/**
 * Static holder: prefs starts null and init false. DoneCleanupTask sets init after changing the
 * database.
 */
public abstract class PrefsHolder {
    public static SharedPreferences prefs = null;
    public static boolean init = false;
}
