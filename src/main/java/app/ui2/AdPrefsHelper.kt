/*
 * Reconciles the shared trial state with stored preferences on each ad refresh, then notifies a
 * listener. updateAdVisibility reloads the state from TrialPrefsHelper and refreshes its
 * within-week and trial fields only when the state's timestamp is at least a second old. While
 * within the week it writes a plain-preference marker and hides the ad containers; outside it, it
 * removes that marker and an encrypted entry. It then consumes the trial and enabled flags and
 * calls onMuteChanged(true). State lives in companion fields shared by every instance, and the
 * encrypted storage is created lazily into PrefsHolder.prefs.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import androidx.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.braleria.wcoupon.R
import java.nio.charset.StandardCharsets

class AdPrefsHelper(activity: Activity) {
    /**
     * The shared cache map is created only on the first construction; later instances keep
     * whatever it already holds.
     */
    init {
        if (AdPrefsHelper.cache == null) {
            (java.util.HashMap<String, String>().also { AdPrefsHelper.cache = it }).clear()
        }
    }

    /** updateAdVisibility under the name ActivityWC calls it by. */
    fun refresh(act: Context, loadingCallback: AdMuteListener) = updateAdVisibility(act, loadingCallback)

    fun updateAdVisibility(act: Context, loadingCallback: AdMuteListener) {
        currentState = helper.getState(act)
        // A null timestamp counts as 0, so a fresh state always refreshes. A timestamp 5000 ms old
        // refreshes too, while one 400 ms old keeps the stored withinWeek and trialFlag.
        if ((currentState?.timestamp ?: 0L) + 1000L <= System.currentTimeMillis()) {
            currentState?.withinWeek = helper.isWithinWeek(act)
            currentState?.trialFlag = helper.readTrialFlag(act)
            currentState?.timestamp = System.currentTimeMillis()
        }
        // Unlike the two fields above, enabledFlag is reread on every call.
        currentState?.enabledFlag = helper.readEnabledFlag(act)
        val withinWeek = currentState?.withinWeek ?: false
        val prefs = helper.getPlainPrefs(act)

        // The marker is written or removed only when this key decrypts to non-blank text;
        // otherwise neither happens.
        val key = helper.decrypt(null, "+rqDQ99y8mqkM2GEVwXkSQ", true, true)
        if (withinWeek) {
            if (!(key == null || key.trim { it <= ' ' }.isEmpty())) {
                prefs?.edit()?.putString(key, helper.encode("true"))?.apply()
                // act is cast to Activity here, so calling with a plain Context while within the
                // week throws ClassCastException.
                for (resId in adLayoutIds) {
                    (act as Activity).findViewById<FrameLayout>(resId)?.let { root ->
                        root.visibility = View.GONE
                    }
                }
            }
        } else {
            if (!(key == null || key.trim { it <= ' ' }.isEmpty())) {
                prefs?.edit()?.remove(key)?.apply()
            }
        }

        val state = currentState
        if (state != null && !state.withinWeek) {
            val removeKey = CipherHelper().decryptAnyToString(null, "hHgk0nXHvvYbdUBDsJKP9g==")
            if (!(removeKey == null || removeKey.trim { it <= ' ' }.isEmpty())) {
                // The encrypted store is built once with an AES256-GCM master key. If creation
                // throws, PrefsHolder.prefs stays null and the safe call below skips the removal.
                PrefsHolder.prefs ?: run {
                    try {
                        val created = EncryptedSharedPreferences.create(
                            act,
                            "encrypted_shared_prefs",
                            MasterKey.Builder(act).apply {
                                setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            }.build(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        )
                        // The second null check keeps an instance that was already stored instead
                        // of replacing it.
                        if (PrefsHolder.prefs == null) {
                            PrefsHolder.prefs = created
                        }
                    } catch (e: Exception) {
                        // encrypted storage stays unset when it cannot be created
                    }
                }

                PrefsHolder.prefs?.edit()?.remove(removeKey)?.apply()
            }
        }
        val flags = currentState
        flags?.pending = false
        flags?.dirty = false
        // Only when trialFlag is set: it is reset to withinWeek, so it is cleared outside the week
        // and kept inside. A Base64 "false" is then written under the trial key in both cases.
        if (flags != null && flags.trialFlag) {
            flags.trialFlag = flags.withinWeek
            PrefsHolder.prefs ?: run {
                try {
                    val created = EncryptedSharedPreferences.create(
                        act,
                        "encrypted_shared_prefs",
                        MasterKey.Builder(act).apply {
                            setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        }.build(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                    if (PrefsHolder.prefs == null) {
                        PrefsHolder.prefs = created
                    }
                } catch (e: Exception) {
                    // encrypted storage stays unset when it cannot be created
                }
            }
            val encPrefs = PrefsHolder.prefs
            val trialKey = CipherHelper().decryptAnyToString(null, "b0Z9BhR0EB88o/KVk+ZDHA==")
            if (!(trialKey == null || trialKey.trim { it <= ' ' }.isEmpty())) {
                if (encPrefs != null) {
                    // Flag 0 is Base64.DEFAULT, which appends a trailing newline to the encoded
                    // value.
                    encPrefs.edit()?.putString(trialKey, Base64.encodeToString("false".toByteArray(StandardCharsets.UTF_8), 0))?.apply()
                }
            }
        }
        val enabledState = currentState
        // enabledFlag is one-shot: it is cleared here and its key is removed from the default
        // shared preferences.
        if (enabledState != null && enabledState.enabledFlag) {
            enabledState.enabledFlag = false
            val legacyPrefs = PreferenceManager.getDefaultSharedPreferences(act.applicationContext)
            val legacyKey = CipherHelper().decryptAnyToString(null, "qUvBMbG2tONI9Q2H+lbvuQ==")
            if (!(legacyKey == null || legacyKey.trim { it <= ' ' }.isEmpty())) {
                legacyPrefs?.edit()?.remove(legacyKey)?.apply()
            }
        }
        // The listener is always told true, whichever branches ran above.
        loadingCallback.onMuteChanged(true)
    }

    companion object {
        @JvmField
        var currentState: TrialState? = null
        @JvmField
        val helper = TrialPrefsHelper()
        val adLayoutIds = intArrayOf(R.id.ADLayout)
        var cache: java.util.HashMap<String, String>? = null

        /** The price cache under the name SettingsFragment reads. */
        val prices get() = cache

        fun getHelper(): TrialPrefsHelper = helper

        fun getState(context: Context): TrialState = helper.getState(context)

        fun readEnabledFlag(context: Context): Boolean = helper.readEnabledFlag(context)

        fun recordTrial(context: Context, durationMinutes: Int, allowTrial: Boolean) =
            helper.recordTrial(context, durationMinutes, allowTrial)
    }
}
