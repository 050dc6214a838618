/*
 * Serves an AdMob native ad through the mediation banner slot. requestBannerAd checks the server
 * parameter and the context, then hands the request to a NativeBannerLoader once the primary SDK
 * reports its initialization. RequestNativeBanner starts the AdLoader, whose listeners are given
 * this adapter. MakeNativeBannerView has to run before AddNativeBannerView, which wraps the built
 * NativeAdView in a container, reports it loaded and starts the flip. The flip fields and
 * lifecycle flags are shared between AdMobFlipRunnable and the pause, resume and destroy
 * callbacks, which cancel and repost one delayed task on a main-thread handler.
 */
package com.braleria.wcoupon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui2.AdManager
import app.ui2.AdMobFlipRunnable
import app.ui2.AdMobListener
import app.ui2.SdkInitListener
import app.ui2.NativeAdLoadedListener
import app.ui2.NativeBannerLoader
import app.ui2.dpToPx
import app.ui2.isBlank
import app.ui2.splitToArray
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * AdMob custom-event adapter that shows an AdMob native ad as a banner ("<adUnitId>&Native"): the
 * headline and the body take turns (every 4 s, at most 6 times) beside the icon and the action
 * button. Other types fail with an internal error (NativeBannerLoader).
 */
@Suppress("FunctionName", "ClassName")
class WCAD_Adapter_AdMob : CustomEventBanner {
    /**
     * Set by requestBannerAd before its checks, so it holds the context even when the request
     * fails; RequestNativeBanner builds the AdLoader from it.
     */
    @JvmField var adContext: Context? = null
    /**
     * Receives the loaded container in AddNativeBannerView; when it is null, the safe call skips
     * the report.
     */
    @JvmField var bannerListener: CustomEventBannerListener? = null
    /**
     * nativeAdView and nativeAd are kept so TreatOnDestroy can destroy both; MakeNativeBannerView
     * sets them.
     */
    @JvmField var nativeAdView: NativeAdView? = null
    @JvmField var nativeAd: NativeAd? = null
    @JvmField var bannerContainer: FrameLayout? = null

    // The headline/body flip (AdMobFlipRunnable)
    @JvmField var flipEnabled = false
    /**
     * AddNativeBannerView resets flipCount to 0 and flipToSecond to true, so each new banner
     * starts its turns from the headline.
     */
    @JvmField var flipCount = 0
    @JvmField var flipToSecond = true
    /**
     * primaryView is the headline and secondaryView the body; a null secondaryView (no body) keeps
     * the flip from ever starting.
     */
    @JvmField var primaryView: View? = null
    @JvmField var secondaryView: View? = null
    /**
     * The main looper lets the flip task touch the views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var flipTask: Runnable? = null

    /**
     * MakeNativeBannerView reads these as they stand; they stay 0 (transparent) until
     * SetNativeBannerColor fills them.
     */
    var backgroundColor = 0
    var titleTextColor = 0
    var descriptionTextColor = 0
    var buttonColor = 0
    var buttonTextColor = 0
    /**
     * Pause clears resumed and resume clears paused, so alternating calls each act while repeats
     * do nothing; destroyed is never cleared.
     */
    var resumed = false
    var paused = false
    var destroyed = false

    override fun onDestroy() {
        TreatOnDestroy()
    }

    override fun onPause() {
        TreatOnPause()
    }

    override fun onResume() {
        TreatOnResume()
    }

    override fun requestBannerAd(context: Context?, listener: CustomEventBannerListener?, serverParameter: String?, size: AdSize?, mediationAdRequest: MediationAdRequest?, customEventExtras: Bundle?) {
        // params[0] is taken as the ad unit id and params[1] as the layout name that
        // NativeBannerLoader receives.
        val params = splitToArray(serverParameter, '&', 2)
        val adUnitId = params[0].trim()
        val layoutName = params[1].trim()
        adContext = context
        // A non-Activity context passes both activity checks, because the safe cast yields null
        // and null == true is false.
        if (context == null || isBlank(adUnitId) || (context as? Activity)?.isDestroyed == true || (context as? Activity)?.isFinishing == true) {
            listener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(AdMob): Internal Error", "undefined"))
            return
        }
        val loader = NativeBannerLoader(this, layoutName, listener, adUnitId, size)
        // The init result goes to loader.onComplete, so nothing is requested before the SDK has
        // reported.
        AdManager.getPrimarySdk().initialize(context, SdkInitListener { initialized -> loader.onComplete(initialized) })
    }

    fun TreatOnDestroy() {
        // The destroyed flag makes teardown run once; the flip stops first so a queued task cannot
        // touch released views.
        if (!destroyed) {
            destroyed = true
            stopFlip()
            nativeAdView?.destroy()
            nativeAdView = null
            nativeAd?.destroy()
            nativeAd = null
            bannerContainer = null
        }
    }

    fun TreatOnPause() {
        if (!paused) {
            paused = true
            resumed = false
            // Before AddNativeBannerView has run there is no banner and no flip to stop.
            if (bannerContainer != null) stopFlip()
        }
    }

    fun TreatOnResume() {
        if (!resumed) {
            resumed = true
            paused = false
            // flipCount is not reset here, so a resumed banner keeps its count of flips.
            if (bannerContainer != null && secondaryView != null) {
                flipEnabled = true
                scheduleFlip()
            }
        }
    }

    fun scheduleFlip() {
        // Removing the previous task first keeps repeated calls from queuing two flips.
        flipTask?.let { handler.removeCallbacks(it) }
        val task = AdMobFlipRunnable(this)
        flipTask = task
        handler.postDelayed(task, 4000L)
    }

    fun stopFlip() {
        flipEnabled = false
        flipTask?.let { handler.removeCallbacks(it) }
        flipTask = null
    }

    fun OnDestroyOtherBanners() {
        AdManager.INSTANCE.removeOthersFromBanners(this)
    }

    fun OnDestroyThisBanner() {
        AdManager.INSTANCE.removeMatchingBanner(this)
    }

    fun SetNativeBannerColor() {
        // Kotlin reads these literals as Long; toInt keeps the 32-bit ARGB pattern, so 0xFFFFFFFF
        // becomes -1, opaque white.
        backgroundColor = 0xFFFFFFFF.toInt()
        titleTextColor = 0xFF000000.toInt()
        descriptionTextColor = 0xFF909090.toInt()
        buttonColor = 0xFF222222.toInt()
        buttonTextColor = 0xFFFFFFFF.toInt()
    }

    fun RequestNativeBanner(adUnitId: String, size: AdSize?) {
        val loader = AdLoader.Builder(adContext, adUnitId)
            .forNativeAd(NativeAdLoadedListener(this, size))
            .withAdListener(AdMobListener(this))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        loader.loadAd(AdRequest.Builder().build())
        // The adapter is registered with AdManager as soon as the load starts, before any ad
        // arrives.
        AdManager.INSTANCE.addBanner(this)
    }

    /** Builds the banner: icon, headline and body in turn, and the action button. */
    fun MakeNativeBannerView(context: Context, ad: NativeAd, size: AdSize?) {
        nativeAd = ad
        val view = NativeAdView(context)
        view.setBackgroundColor(backgroundColor)
        val icon = ImageView(context)
        ad.icon?.drawable?.let { icon.setImageDrawable(it) }
        // A blank call-to-action passes hasAction false, which hides the button but keeps its
        // place in the row.
        val banner = NativeBannerRow(context, icon, ad.headline, ad.body, ad.callToAction, !isBlank(ad.callToAction),
            titleTextColor, descriptionTextColor, buttonTextColor, buttonColor)
        val row = banner.row
        val headline = banner.title
        val body = banner.body
        val button = banner.button
        // NativeBannerRow leaves the button to the caller; here it goes last, after the texts.
        row.addView(button)
        view.addView(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.headlineView = headline
        view.bodyView = body
        view.iconView = icon
        view.callToActionView = button
        // setNativeAd comes after the child views are assigned, so the SDK ties the ad's clicks
        // and impressions to those views.
        view.setNativeAd(ad)
        primaryView = headline
        // A blank body leaves secondaryView null, so neither AddNativeBannerView nor TreatOnResume
        // starts the flip.
        secondaryView = if (isBlank(ad.body)) null else body
        nativeAdView = view
    }

    fun AddNativeBannerView(context: Context) {
        val container = FrameLayout(context)
        container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // nativeAdView comes from MakeNativeBannerView.
        container.addView(nativeAdView)
        bannerContainer = container
        bannerListener?.onAdLoaded(container)
        OnDestroyOtherBanners()
        if (secondaryView != null) {
            flipEnabled = true
            flipCount = 0
            flipToSecond = true
            scheduleFlip()
        }
    }

}

/**
 * The row both native-banner adapters show: the icon, the title and the body in one place (the body
 * hidden until the swap shows it), then the action button, which the caller adds where it wants it.
 */
internal class NativeBannerRow(context: Context, icon: View, title: CharSequence?, body: CharSequence?, action: CharSequence?,
                               hasAction: Boolean, titleColor: Int, bodyColor: Int, actionTextColor: Int, actionColor: Int) {
    val row = LinearLayout(context)
    val title = TextView(context)
    val body = TextView(context)
    val button = Button(context)

    init {
        // 6 dp, converted for the screen density, pads the row's sides and the texts' sides.
        val padding = dpToPx(context, 6f).toInt()
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, 0, padding, 0)
        val iconSize = dpToPx(context, 40f).toInt()
        row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        // Title and body go in one FrameLayout, so they overlap and a flip only changes which one
        // is visible.
        val texts = FrameLayout(context)
        for ((view, text, color) in listOf(Triple(this.title, title, titleColor), Triple(this.body, body, bodyColor))) {
            view.text = text
            view.setTextColor(color)
            view.maxLines = 2
            view.ellipsize = TextUtils.TruncateAt.END
            texts.addView(view)
        }
        // INVISIBLE rather than GONE keeps the body in the FrameLayout's measuring, so the row is
        // sized for the taller of the two texts.
        this.body.visibility = View.INVISIBLE
        texts.setPadding(padding, 0, padding, 0)
        // Width 0 with weight 1 gives the texts all the width the icon and the button leave.
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        button.text = action
        button.setTextColor(actionTextColor)
        button.setBackgroundColor(actionColor)
        // INVISIBLE keeps the button's space even when there is no action.
        button.visibility = if (hasAction) View.VISIBLE else View.INVISIBLE
    }
}
