package com.braleria.wcoupon

import android.app.Application
import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The application object. Its companion reads the launch facts that ActivityWC stores in the
 * default prefs.
 */
class ApplicationWC : Application() {
    companion object {
        /** The first-run time (pref App_Execute_First, decimal millis), or defaultValue when unset or unreadable. */
        @JvmStatic
        fun readFirstRunTime(context: Context?, defaultValue: Long): Long {
            val ctx = context ?: return defaultValue
            return try {
                PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                    .getString("App_Execute_First", "")?.toLongOrNull() ?: defaultValue
            } catch (e: Exception) {
                defaultValue
            }
        }

        /** Whether the user accepted the consent screen (APPREFCONST_GPGV, which ActivityConsent writes). */
        @JvmStatic
        fun hasConsent(context: Context?): Boolean {
            val ctx = context ?: return false
            return try {
                PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                    .getString("APPREFCONST_GPGV", "UNKNOWN") == "ACCEPT"
            } catch (e: Exception) {
                false
            }
        }
    }
}
