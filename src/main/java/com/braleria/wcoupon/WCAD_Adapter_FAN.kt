/*
 * Bridges AdMob custom-event banner and interstitial requests to the Audience Network SDK. Each
 * request splits its server parameter into a placement id and a type, and fails at once on an
 * unusable context or a blank id. Otherwise the shared AudienceInitHelper initializes the SDK, and
 * BannerRequestCallback or FanInterstitialCallback continues with this adapter and the parsed
 * type. Every ad object and listener lives in this instance's fields, and AdManager holds the
 * instance, which asks it to drop other adapters when this one loads and to drop this one when its
 * interstitial fails. A native banner's title and body are swapped by FanAnimationRunnable on a
 * main-thread Handler, while a native interstitial reaches WCAD_Adapter_FAN_Activity through the
 * companion maps, keyed by this instance's toString().
 */
package com.braleria.wcoupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui2.AdManager
import app.ui2.AudienceInitHelper
import app.ui2.BannerRequestCallback
import app.ui2.FanAnimationRunnable
import app.ui2.FanBannerListener
import app.ui2.FanInterstitialCallback
import app.ui2.FanInterstitialListener
import app.ui2.FanNativeAdListener
import app.ui2.isBlank
import app.ui2.splitToArray
import com.facebook.ads.Ad
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener

/**
 * AdMob custom-event adapter for Audience Network, beside WCAD_Adapter_MoPub: the server parameter is
 * "<placementId>&<type>", type "Native" for a native banner or native interstitial (shown by
 * WCAD_Adapter_FAN_Activity), anything else for the standard banner or interstitial. A native
 * banner shows its title and body in turn, swapping every 4 s at most 6 times.
 */
@Suppress("FunctionName", "ClassName", "PropertyName")
class WCAD_Adapter_FAN : CustomEventBanner, CustomEventInterstitial {
    @JvmField var context: Context? = null
    @JvmField var bannerView: AdView? = null
    @JvmField var bannerListener: CustomEventBannerListener? = null
    @JvmField var nativeBannerAd: NativeBannerAd? = null
    @JvmField var nativeBannerListener: CustomEventBannerListener? = null
    @JvmField var nativeBannerView: View? = null
    /**
     * Set only by AddNativeBannerView, so TreatOnPause and TreatOnResume take a non-null value to
     * mean that a native banner, not a standard AdView, is showing and that swapping applies.
     */
    @JvmField var bannerContainer: FrameLayout? = null
    @JvmField var standardInterstitialAd: InterstitialAd? = null
    @JvmField var nativeInterstitialAd: NativeAd? = null
    /**
     * Copied from one of the two MobileAds_* fields when an interstitial is requested;
     * showInterstitial and the load listeners report through it, so a request must come before a
     * show.
     */
    @JvmField var interstitialListener: CustomEventInterstitialListener? = null
    /**
     * Set true by the standard interstitial's onAdLoaded; the native branch of showInterstitial
     * will not show without it.
     */
    @JvmField var interstitialReady = false
    @JvmField var MobileAds_Native_Interstitial_Listener: CustomEventInterstitialListener? = null
    @JvmField var MobileAds_Standard_Interstitial_Listener: CustomEventInterstitialListener? = null
    /**
     * Chooses the branch in showInterstitial; the latest interstitial request decides it.
     */
    @JvmField var isInterstitialNative = false

    // The title/body swap of the native banner (FanAnimationRunnable)
    @JvmField var animating = false
    /**
     * Reset to 0, and showSecond to true, each time AddNativeBannerView starts swapping a new
     * native banner.
     */
    @JvmField var swapCount = 0
    @JvmField var showSecond = true
    /**
     * The two views the swap alternates between: the title, and the body or null when the body is
     * blank, in which case no swap starts.
     */
    @JvmField var firstView: View? = null
    @JvmField var secondView: View? = null
    /**
     * Bound to the main looper, so each swap runs on the UI thread whichever thread schedules it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The single pending swap, kept so that scheduleNextSwap and stopSwapping can remove it; this
     * keeps at most one swap queued.
     */
    private var swapTask: Runnable? = null

    /**
     * Native banner colours as ARGB ints; all stay 0 (fully transparent) until
     * SetNativeBannerColor runs, and MakeNativeBannerView reads them, so that order is needed.
     */
    var backgroundColor = 0
    var titleTextColor = 0
    var descriptionTextColor = 0
    var buttonColor = 0
    var buttonTextColor = 0
    /**
     * Lifecycle guards: resumed and paused flip together in the Treat methods, so a repeated pause
     * or resume does nothing, and destroyed is never cleared, so teardown runs once.
     */
    var resumed = false
    var paused = false
    var destroyed = false

    /**
     * The three lifecycle callbacks only forward to the public Treat methods, where the guards
     * live.
     */
    override fun onDestroy() {
        TreatOnDestroy()
    }

    override fun onPause() {
        TreatOnPause()
    }

    override fun onResume() {
        TreatOnResume()
    }

    /**
     * An Application context passes the Activity checks, because as? gives null and null == true
     * is false; a null context, a blank placement id, or an Activity that is finishing or
     * destroyed makes the request fail.
     */
    private fun unusable(context: Context?, placementId: String): Boolean =
        context == null || isBlank(placementId) || (context as? Activity)?.isDestroyed == true || (context as? Activity)?.isFinishing == true

    /** AdManager.loader starts Audience Network once for every adapter; made on first use, as AdManager.getPrimarySdk() does. */
    private fun audienceLoader(): AudienceInitHelper = AdManager.loader ?: AudienceInitHelper().also { AdManager.loader = it }

    override fun requestBannerAd(context: Context?, listener: CustomEventBannerListener?, serverParameter: String?, size: AdSize?, mediationAdRequest: MediationAdRequest?, customEventExtras: Bundle?) {
        // Entries 0 and 1 are both read below, so the parameter is taken as
        // "<placementId>&<type>"; for "123_45&Native" this gives placementId "123_45" and adType
        // "Native", each trimmed.
        val params = splitToArray(serverParameter, '&', 2)
        val placementId = params[0].trim()
        val adType = params[1].trim()
        this.context = context
        if (unusable(context, placementId)) {
            // An unusable request fails immediately with an internal error, and the SDK is not
            // touched.
            listener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(FAN): Internal Error", "undefined"))
            return
        }
        // The callback carries this adapter, the type, the listener, the size and the request, so
        // the load can continue after the SDK has initialized.
        audienceLoader().initialize(context, placementId, BannerRequestCallback(this, adType, listener, placementId, size, mediationAdRequest))
    }

    override fun requestInterstitialAd(context: Context?, listener: CustomEventInterstitialListener?, serverParameter: String?, mediationAdRequest: MediationAdRequest?, customEventExtras: Bundle?) {
        val params = splitToArray(serverParameter, '&', 2)
        val placementId = params[0].trim()
        val adType = params[1].trim()
        this.context = context
        if (unusable(context, placementId)) {
            listener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(FAN): Internal Error", "undefined"))
            return
        }
        audienceLoader().initialize(context, placementId, FanInterstitialCallback(this, adType, listener, placementId, mediationAdRequest))
    }

    override fun showInterstitial() {
        if (isInterstitialNative) {
            val ad = nativeInterstitialAd
            // The native ad must have been marked ready by its load; otherwise the else branch
            // runs.
            if (interstitialReady && ad != null) {
                // The adapter's toString() is the key WCAD_Adapter_FAN_Activity reads as "NIClassID".
                val key = toString()
                // Stored under the same key that is passed as the extra, so the activity can fetch
                // both the ad and the listener; TreatOnDestroy removes both entries.
                nativeAds[key] = ad
                interstitialListeners[key] = interstitialListener
                val intent = Intent(context, WCAD_Adapter_FAN_Activity::class.java)
                // SINGLE_TOP reuses the activity when it is already on top instead of stacking
                // another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("NIClassID", key)
                context?.startActivity(intent)
            } else {
                // An unready ad is released and the caller is told that the interstitial closed,
                // so the mediation layer is not left waiting for an ad that never appears.
                ad?.destroy()
                nativeInterstitialAd = null
                interstitialListener?.onAdClosed()
            }
        } else {
            val ad = standardInterstitialAd
            // Shown only while the SDK reports it loaded and not invalidated; any other state
            // takes the same close path as an unready native ad.
            if (ad != null && ad.isAdLoaded && !ad.isAdInvalidated) {
                ad.show()
            } else {
                ad?.destroy()
                standardInterstitialAd = null
                interstitialListener?.onAdClosed()
            }
        }
    }

    /**
     * Teardown order: the pending swap goes first, so no queued runnable touches the views
     * released below; the native banner is unregistered before it is destroyed; then the map
     * entries under the toString() key used by showInterstitial are removed.
     */
    fun TreatOnDestroy() {
        if (!destroyed) {
            destroyed = true
            stopSwapping()
            bannerView?.destroy()
            bannerView = null
            nativeBannerAd?.unregisterView()
            nativeBannerAd?.destroy()
            nativeBannerAd = null
            nativeBannerView = null
            bannerContainer = null
            standardInterstitialAd?.destroy()
            standardInterstitialAd = null
            val key = toString()
            nativeInterstitialAd?.destroy()
            nativeInterstitialAd = null
            nativeAds.remove(key)
            interstitialListeners.remove(key)
        }
    }

    fun TreatOnPause() {
        if (!paused) {
            paused = true
            resumed = false
            // Only a native banner has a swap to stop; the flags change either way.
            if (bannerContainer != null) stopSwapping()
        }
    }

    /**
     * Both flags start false, so the first resume always acts. Unlike AddNativeBannerView, this
     * checks neither secondView nor resets swapCount, so swapping carries on from the count
     * reached before the pause, after a fresh 4 s delay.
     */
    fun TreatOnResume() {
        if (!resumed) {
            resumed = true
            paused = false
            if (bannerContainer != null) {
                animating = true
                scheduleNextSwap()
            }
        }
    }

    fun scheduleNextSwap() {
        // Removing any earlier task first keeps at most one swap queued, even when this is called
        // repeatedly.
        swapTask?.let { handler.removeCallbacks(it) }
        val task = FanAnimationRunnable(this)
        swapTask = task
        handler.postDelayed(task, 4000L)
    }

    fun stopSwapping() {
        animating = false
        swapTask?.let { handler.removeCallbacks(it) }
        swapTask = null
    }

    /**
     * These four delegate to AdManager.INSTANCE. In this file, the Others pair is called after a
     * successful load and the This pair after a failed interstitial load.
     */
    fun OnDestroyOtherBanners() {
        AdManager.INSTANCE.removeOthersFromBanners(this)
    }

    fun OnDestroyOtherInterstitials() {
        AdManager.INSTANCE.removeOthersFromInterstitials(this)
    }

    fun OnDestroyThisBanner() {
        AdManager.INSTANCE.removeMatchingBanner(this)
    }

    fun OnDestroyThisInterstitial() {
        AdManager.INSTANCE.removeMatchingInterstitial(this)
    }

    fun SetNativeBannerColor() {
        // Opaque ARGB values, where toInt() keeps the bits, so 0xFFFFFFFF becomes -1: a white
        // background and button text, a black title, a grey body and a dark grey button.
        backgroundColor = 0xFFFFFFFF.toInt()
        titleTextColor = 0xFF000000.toInt()
        descriptionTextColor = 0xFF909090.toInt()
        buttonColor = 0xFF222222.toInt()
        buttonTextColor = 0xFFFFFFFF.toInt()
    }

    fun RequestNormalBanner(placementId: String, size: AdSize?, mediationAdRequest: MediationAdRequest?) {
        // A requested height of 90 or more picks the 90-dp banner, and anything smaller or a null
        // size picks the 50-dp one; 320x50 gives 50, while 728x90 and 300x250 both give 90.
        val view = AdView(context, placementId, if ((size?.height ?: 50) >= 90) com.facebook.ads.AdSize.BANNER_HEIGHT_90 else com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        bannerView = view
        view.loadAd(view.buildLoadAdConfig().withAdListener(FanBannerListener(this)).build())
        // Registered with AdManager at request time, before the load outcome is known.
        AdManager.INSTANCE.addBanner(this)
    }

    fun RequestNativeBanner(placementId: String, size: AdSize?, mediationAdRequest: MediationAdRequest?) {
        val ad = NativeBannerAd(context, placementId)
        nativeBannerAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(FanNativeAdListener(this, size)).build())
        AdManager.INSTANCE.addBanner(this)
    }

    fun RequestNormalInterstitial(placementId: String, mediationAdRequest: MediationAdRequest?) {
        // The type flag and listener are set before loading, so the callbacks and a later
        // showInterstitial use the standard path.
        isInterstitialNative = false
        interstitialListener = MobileAds_Standard_Interstitial_Listener
        val ad = InterstitialAd(context, placementId)
        standardInterstitialAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                interstitialListener?.onAdOpened()
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                interstitialListener?.onAdClosed()
            }

            override fun onError(ad: Ad?, adError: com.facebook.ads.AdError?) {
                // Any Audience Network error is reported to AdMob as no fill, after the ad is
                // released and this adapter leaves AdManager.
                standardInterstitialAd?.destroy()
                standardInterstitialAd = null
                OnDestroyThisInterstitial()
                interstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(FAN): No Fill", "undefined"))
            }

            override fun onAdLoaded(ad: Ad?) {
                // Other interstitial adapters are dropped only after this one has loaded and told
                // the mediation layer.
                interstitialReady = true
                interstitialListener?.onAdLoaded()
                OnDestroyOtherInterstitials()
            }

            override fun onAdClicked(ad: Ad?) {
                // A click is reported both as a click and as leaving the app.
                interstitialListener?.onAdClicked()
                interstitialListener?.onAdLeftApplication()
            }

            override fun onLoggingImpression(ad: Ad?) {}
        }).build())
        // Interstitials are added straight to AdManager.interstitialAdapters, whereas banners go
        // through addBanner.
        AdManager.interstitialAdapters.add(this)
    }

    fun RequestNativeInterstitial(placementId: String, mediationAdRequest: MediationAdRequest?) {
        isInterstitialNative = true
        interstitialListener = MobileAds_Native_Interstitial_Listener
        val ad = NativeAd(context, placementId)
        nativeInterstitialAd = ad
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(FanInterstitialListener(this)).build())
        AdManager.interstitialAdapters.add(this)
    }

    /** Builds the native banner: icon, title and body in turn, the options icon and the action button. */
    fun MakeNativeBannerView(context: Context, ad: NativeBannerAd, size: AdSize?) {
        val layout = NativeAdLayout(context)
        layout.setBackgroundColor(backgroundColor)
        val icon = MediaView(context)
        // A blank body falls back to the ad's social-context text.
        val banner = NativeBannerRow(context, icon, ad.advertiserName,
            if (isBlank(ad.adBodyText)) ad.adSocialContext else ad.adBodyText, ad.adCallToAction, ad.hasCallToAction(),
            titleTextColor, descriptionTextColor, buttonTextColor, buttonColor)
        val row = banner.row
        val title = banner.title
        val body = banner.body
        val button = banner.button
        // The options view is added to the row before the button, so the button comes after it.
        row.addView(AdOptionsView(context, ad, layout))
        row.addView(button)
        layout.addView(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Title, body and button are registered as clickable, with the icon as the media view.
        ad.registerViewForInteraction(layout, icon, listOf<View>(title, body, button))
        firstView = title
        // A blank body gives null here, which keeps AddNativeBannerView from starting swaps.
        secondView = if (isBlank(body.text)) null else body
        nativeBannerView = layout
    }

    /**
     * Needs MakeNativeBannerView first, since it adds nativeBannerView and reads secondView. The
     * listener receives the container, which is also kept so that pause and resume know a native
     * banner is showing.
     */
    fun AddNativeBannerView(context: Context) {
        val container = FrameLayout(context)
        container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(nativeBannerView)
        container.setBackgroundColor(Color.TRANSPARENT)
        bannerContainer = container
        nativeBannerListener?.onAdLoaded(container)
        // Other banner adapters are dropped only after the mediation layer has the view.
        OnDestroyOtherBanners()
        // Swapping starts once the listener has the loaded view, and only when there is a body.
        if (secondView != null) {
            animating = true
            swapCount = 0
            showSecond = true
            scheduleNextSwap()
        }
    }

    companion object {
        /** Shared with WCAD_Adapter_FAN_Activity, keyed by the adapter's toString(). */
        @JvmField var nativeAds = HashMap<String, NativeAd?>()
        /**
         * Uses the same key as nativeAds; showInterstitial adds both entries and TreatOnDestroy
         * removes them. Values may be null.
         */
        @JvmField var interstitialListeners = HashMap<String, CustomEventInterstitialListener?>()

    }
}
