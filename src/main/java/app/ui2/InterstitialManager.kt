/*
 * Keeps per-tag interstitial state in shared mutable maps and decides whether to show a loaded ad,
 * report a result or exit the app. isAdAvailable checks that an ad exists for the tag and has not
 * aged out, judged by its load time. showAd starts from that check and then applies the disabled
 * preference, a per-tag preference key and the adapter class lists. When it shows an ad, it first
 * records the show time in preferences and attaches the content callback. Callers are expected to
 * fill interstitialAds, loadTimes and lastShownKeys for a tag before calling showAd, and they may
 * register a ResultCallback to be told when nothing was shown.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager
import com.braleria.wcoupon.ActivityWC
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.system.exitProcess

object InterstitialManager {
    /**
     * Tag 1 is the only entry; its value comes from AdManager.buildKey.
     */
    @JvmField
    val adUnitIdMap = hashMapOf<Int, String>(
        1 to AdManager.buildKey(2, AdManager.keysC)
    )

    val interstitialAdapters = arrayOf(
        ""
    )
    /**
     * In extended mode, an ad whose adapter class is in this list is never shown; showAd takes the
     * exit path instead.
     */
    val adapterClassNames = arrayOf(
        "com.google.ads.mediation.admob.AdMobAdapter",
        "com.google.ads.mediation.facebook.FacebookAdapter"
    )

    val shortWaitAdapters = arrayOf(
        ""
    )
    val skipAdapters = arrayOf(
        ""
    )

    /**
     * Each value is the loaded ad for a tag. A missing or null entry means there is nothing to
     * show.
     */
    @JvmField
    var interstitialAds = HashMap<Int, InterstitialAd?>()
    @JvmField
    var waitTimes = HashMap<Int, Long>()

    @JvmField
    var firstShown = HashMap<Int, Boolean?>()
    @JvmField
    var shownFlags = HashMap<Int, Boolean>()
    @JvmField
    var lastShowTimes = HashMap<Int, Long?>()
    /**
     * Load time in milliseconds, read through getLoadTime; a missing entry reads as 0.
     */
    @JvmField
    var loadTimes = HashMap<Int, Long?>()

    /**
     * showAd writes the show time in milliseconds under this preference key, and a blank key
     * blocks showing.
     */
    @JvmField
    var lastShownKeys = HashMap<Int, String?>()
    @JvmField
    var adStates = HashMap<Int, AdEventListener>()

    fun interface ResultCallback {
        fun onResult(isShown: Boolean, waitTime: Long)
    }
    @JvmField
    var closeCallbacks = HashMap<Int, ResultCallback?>()


    fun setCloseCallback(tag: Int, callback: ResultCallback) {
        closeCallbacks[tag] = callback
    }

    /**
     * Takes the first ':'-separated field of the stored string, trimmed of control characters and
     * spaces, as an Int; an empty split or a parse failure yields defaultVal.
     */
    fun readIntPref(context: Context, key: String, defaultVal: Int): Int {
        val vals = RemoteConfigHelper.getPrefString(context, key).splitToList(':')
        return if (vals.size > 0) {
            try {
                vals[0].trim { it <= ' ' }.toInt()
            } catch (e: Exception) {
                defaultVal
            }
        } else {
            defaultVal
        }
    }

    /**
     * exitProcess ends the process, so the code below runs only for an ActivityWC, where
     * finishAffinity closes the activities of its task.
     */
    fun exitApp(context: Context?) {
        if (context == null || context !is ActivityWC) {
            exitProcess(0)
        }
        val activity = context as? Activity
        activity?.finishAffinity()
    }

    fun isAdAvailable(tag: Int): Boolean {
        return if (interstitialAds[tag] != null) {
            val cls = interstitialAds[tag]!!.responseInfo?.mediationAdapterClassName ?: ""
            // Ads from adapters whose class name contains either marker expire after 59 minutes;
            // all others expire after 239 minutes.
            if ((cls.contains("Facebook") || cls.contains("FAN")) && hasMinutesPassed(getLoadTime(tag), 59)) false
            else !hasMinutesPassed(getLoadTime(tag), 239)
        } else false
    }

    fun getLoadTime(tag: Int): Long = loadTimes[tag] ?: 0


    /**
     * Returns true only on the paths that call show; every other path returns false.
     */
    fun showAd(context: Context, extended: Boolean, tag: Int): Boolean {
        if (!isAdAvailable(tag) || AdPrefsHelper.helper.getInstance(context).isInterstitialDisabled || isBlank(
                lastShownKeys[tag]
            ) || interstitialAds[tag] == null
        ) {
            // A registered callback takes priority over exiting; with no callback and extended
            // false, the method just returns false.
            if (closeCallbacks[tag] != null) closeCallbacks[tag]!!.onResult(false, 0)
            else if (extended) exitApp(context)
            return false
        }

        val cls = interstitialAds[tag]!!.responseInfo?.mediationAdapterClassName
        val pref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // The show time is stored before the branches below, so it is written even when the
        // extended path then declines to show.
        pref.edit().putString(lastShownKeys[tag]!!, System.currentTimeMillis().toString()).apply()

        // Attached before show so that content events for this ad are routed to this tag.
        interstitialAds[tag]?.fullScreenContentCallback = InterstitialContentCallback(tag)

        if (extended) {
            // 300 when the adapter class is unknown or in shortWaitAdapters, otherwise 0.
            waitTimes[tag] = if (cls == null) 300
                                else if (shortWaitAdapters.contains(cls)) 300
                                else 0

            // In extended mode each tag shows at most once, and only for a class in
            // interstitialAdapters that is not in adapterClassNames.
            if (cls == null || !interstitialAdapters.contains(cls)
                || adapterClassNames.contains(cls) || shownFlags[tag] == true) {

                val lastShown = lastShowTimes[tag]
                // Exits if nothing was shown before or if 3000 seconds have passed since the last
                // show; otherwise returns false without exiting or calling back.
                if (lastShown == null || hasSecondsPassed(lastShown, 3000L)) exitApp(context)
                return false
            }
            interstitialAds[tag]!!.show(context as Activity)
            shownFlags[tag] = true
            lastShowTimes[tag] = System.currentTimeMillis()
        }
        else {
            waitTimes[tag] = 0
            // An unknown class always shows. A known class shows only when it is not in
            // skipAdapters and this tag has not shown yet.
            if (cls == null || (!skipAdapters.contains(cls) && shownFlags[tag] != true)) {

                interstitialAds[tag]?.show(context as Activity)
                shownFlags[tag] = true
            }
            else {
                closeCallbacks[tag]?.onResult(false, 0)
                // Dropping the ad makes isAdAvailable false for this tag until a new ad is stored.
                interstitialAds.remove(tag)
                return false
            }
        }
        return true
    }
}
