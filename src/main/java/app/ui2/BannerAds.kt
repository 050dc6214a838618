/*
 * Rotates banner ads across a list of network names and falls back to a blank placeholder once all
 * have failed. loadAds picks the network at adIndex. Each keyless or failed network calls
 * loadNextNetwork, which advances the index and loads again until the list runs out. Then it shows
 * the placeholder and either posts one retry after 30 seconds when a validated connection exists,
 * or registers a callback to wait for one. hideAds tears down every view except the named one and
 * resets the index. currentAdNetwork records what is on screen, and only "none" or "house" allow a
 * new load.
 */
package app.ui2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import unnamed.TaskRunnable
import com.google.android.gms.ads.AdView
import com.mopub.mobileads.MoPubView

@SuppressLint("NewApi")
class BannerAds(@JvmField var context: Context?, var containerId: Int, var placeholderId: Int) {

    /**
     * loadAds looks this up from containerId when it is first needed; it stays null if the context
     * is not an Activity.
     */
    @JvmField
    var bannerContainer: FrameLayout? = null

    var placeholderView: View? = null

    @JvmField
    var admobView: AdView? = null
    @JvmField
    var admobLoaded: Boolean = false

    @JvmField
    var mopubView: MoPubView? = null

    /**
     * This is a position in adNetworks, taken modulo the list size when loading. It may grow past
     * the end, which loadNextNetwork reads as all networks tried.
     */
    var adIndex = 0
    // Set by ActivityWC and SwitchRunnable 6 before loadAds, which checks it.
    var isStarted = false
    /**
     * Set once a delayed retry is posted, so repeated failures while online post only one; nothing
     * in this class sets it back.
     */
    var retryPending = false
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    @JvmField
    var networkAvailable: Boolean? = null
    var adNetworks: ArrayList<String> = arrayListOf()
    var currentAdNetwork = "none"

    var loadStartTime: Long = System.currentTimeMillis()

    // Set by ActivityWC's onResume / onPause.
    var isResumed = false
    var pausedAt: Long = 0L

    fun readSetting(context: Context?, key: String, def: String?): String {
        return context?.let { RemoteConfigHelper.getString(it, key, def) } ?: ""
    }

    fun getAdUnitId(): String {
        return AdManager.getKey()
    }

    fun isAdFree(context: Context?): Boolean {
        return context?.let { AdPrefsHelper.getHelper().getState(it).adFree } ?: false
    }

    /**
     * Runs only after start and while no network banner is shown, so a live admob or mopub banner
     * blocks a second load.
     */
    fun loadAds() {
        if (!isStarted || (currentAdNetwork != "none" && currentAdNetwork != "house")) return
        if (bannerContainer == null)
            bannerContainer = (context as? Activity)?.findViewById(containerId)
        // An empty list means admob. For ["admob", "mopub"] and adIndex 3, 3 % 2 = 1 picks mopub.
        // Unknown names also load admob.
        val currentNetwork = if (adNetworks.size == 0) "admob" else adNetworks[adIndex % adNetworks.size]
        when (currentNetwork) {
            "admob" -> loadAdmob()
            "mopub" -> {
                // A blank unit id skips MoPub and moves on to the next network.
                if (getAdUnitId().trim { it <= ' ' }.isEmpty()) {
                    loadNextNetwork()
                    return
                }
                val settings = AdManager.getSecondarySdk()
                context?.let { settings.initialize(it, getAdUnitId(), MoPubBannerLoader(this)) }
            }
            else -> loadAdmob()
        }
    }

    fun loadAdmob() {
        val key = AdManager.buildKey(1, AdManager.keysB)
        // A missing or blank key skips to the next network instead of initializing the SDK.
        if (key == null || key.trim { it <= ' ' }.isEmpty()) {
            loadNextNetwork()
            return
        }
        val helper = AdManager.getPrimarySdk()
        context?.let { helper.initialize(it, BannerAdLoader(this)) }
    }

    fun showPlaceholder() {
        // Skipped when ad-free, when there is no container id, or before loadAds has found the
        // container.
        if (isAdFree(context) || containerId == 0 || bannerContainer == null) return
        placeholderView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        }
        bannerContainer?.addView(placeholderView)
        // The placeholder keeps a 50 dp slot. hideAds("none") then removes both network views but
        // leaves the placeholder in place.
        setBannerHeight(50f)
        hideAds("none")
    }

    fun loadNextNetwork() {
        when {
            // An empty list is seeded with "admob" at index 0. A later call moves the index to 1,
            // which is past the end.
            adNetworks.size == 0 -> {
                adNetworks.clear()
                adNetworks.add("admob")
                adIndex = 0
            }
            else -> {
                adIndex++
            }
        }
        // Ad-free users get a collapsed container and no further loading or retry.
        if (isAdFree(context)) {
            setBannerHeight(0f)
            return
        }
        // Once every network has been tried (index 2 for a two-entry list), the placeholder is
        // shown. Before start, the else branch resets the name and calls loadAds, which returns at
        // once.
        if (isStarted && adIndex >= adNetworks.size) {
            showPlaceholder()
            // Counts as online only with an active network that has both the internet and
            // validated capabilities; a null context counts as offline.
            val available = context?.let { ctx ->
                val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val capabilities = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
                capabilities != null &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            } ?: false
            if (available) {
                if (!retryPending) {
                    retryPending = true
                    Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(11, this), 30000)
                }
            } else {
                // When offline, NetworkStateCallback waits for a validated connection instead of
                // polling; a failure to register is ignored.
                val ctx = context
                try {
                    ctx?.getSystemService(Context.CONNECTIVITY_SERVICE).let {
                        (it as? ConnectivityManager)?.let { cm ->
                            val callback = NetworkStateCallback(this, ctx)
                            networkCallback = callback
                            cm.registerNetworkCallback(
                                NetworkRequest.Builder()
                                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                                    .build(),
                                callback
                            )
                        }
                    }
                } catch (ignored: Exception) { }
            }
        } else {
            // Another network remains, so the shown name is cleared and the loadAds guard lets it
            // through.
            currentAdNetwork = "none"
            loadAds()
        }
    }

    /**
     * A reload on resume is due while no network banner is shown (nothing, the house placeholder,
     * or no network view).
     */
    fun shouldReload(): Boolean {
        return currentAdNetwork == "none" || currentAdNetwork == "house" || (admobView == null && mopubView == null)
    }

    /** With no network named: drops the network views, keeps the placeholder ("none"). */
    fun hideAds() = hideAds("none")

    fun hideAds(network: String) {
        // Returns early only when the user is ad-free and there is no container id.
        if (isAdFree(context) && containerId == 0) return
        // The placeholder is removed whenever any name other than "none" is given, "house"
        // included.
        if (network != "none" && placeholderView != null) {
            placeholderView?.visibility = View.INVISIBLE
            bannerContainer?.removeView(placeholderView)
            placeholderView = null
        }
        if (network != "admob" && admobView != null) {
            admobView?.visibility = View.INVISIBLE
            bannerContainer?.removeView(admobView)
            admobView?.destroy()
            admobView = null
            admobLoaded = false
        }
        if (network != "mopub" && mopubView != null) {
            mopubView?.visibility = View.INVISIBLE
            bannerContainer?.removeView(mopubView)
            mopubView?.destroy()
            mopubView = null
        }
        // The index resets, so the next rotation starts again from the first network.
        currentAdNetwork = network
        adIndex = 0
    }

    fun setBannerHeight(dp: Float) {
        val frameLayout = (context as? Activity)?.findViewById<FrameLayout?>(containerId) ?: return
        val placeHolder = (context as? Activity)?.findViewById<View>(placeholderId)
        // Zero hides both the container and the placeholder view; any other value shows them and
        // resizes the container.
        if (dp == 0f) {
            frameLayout.visibility = View.GONE
            placeHolder?.visibility = View.GONE
        }
        else {
            frameLayout.visibility = View.VISIBLE
            placeHolder?.visibility = View.VISIBLE
            val layoutParams = frameLayout.layoutParams
            val ctx = context
            layoutParams.height = (if (ctx == null) dp * 3.0f else DrawableFactory.applyDimension(ctx, 1, dp)).toInt()
            frameLayout.layoutParams = layoutParams
            (context as? Activity)?.let {
                try {
                    val banner = it.findViewById<FrameLayout?>(containerId)
                    val prefs = PreferenceManager.getDefaultSharedPreferences(it.applicationContext)
                    // The theme is read, but the background color is the same for every theme
                    val theme = try {
                        prefs?.getString("wc_theme", "0")?.toInt() ?: 0} catch (ex: Exception) { 0 }
                    val bgColor = 0xFFECECEC.toInt()
                    banner?.setBackgroundColor(bgColor)
                } catch (ex: Exception) { }
            }
        }
    }

    /**
     * Called on pause: stops waiting for a connection while away; the resume path checks the
     * network itself.
     */
    fun recordPause(context: Context?) {
        unregisterNetworkCallback(context)
    }

    fun unregisterNetworkCallback(context: Context?) {
        try {
            (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
                // A registered callback is removed only on API 23 and up. After that the stored
                // callback and availability are cleared, and errors are swallowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    networkCallback?.let { callback ->
                        it.unregisterNetworkCallback(callback)
                        networkCallback = null
                        networkAvailable = null
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /** The parser whose known providers the banner line is read against. */
        val supportedNetworks = AdNetworkParser()
    }
}
