package app.ui2;

import android.content.SharedPreferences;

/**
 * Static holder: prefs starts null and init false. init is the data-changed flag: the tasks that
 * change the database set it, and ActivityWC.onPause reads and clears it.
 */
public abstract class PrefsHolder {
    public static SharedPreferences prefs = null;
    public static boolean init = false;
}
