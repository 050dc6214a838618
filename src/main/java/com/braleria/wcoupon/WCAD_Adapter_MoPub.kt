/*
 * Connects Google Mobile Ads custom-event banner and interstitial requests to MoPub. It serves
 * either a standard MoPub banner or interstitial, or a native ad that it lays out itself. Each
 * request method splits the server parameter into an ad-unit code and an ad type, then passes
 * them, the listener and the request to a secondary-SDK initializer as a callback object. The
 * Request*, Download* and Make* methods below take the same code, size and request. Lifecycle
 * calls share the paused, resumed and destroyed flags and a one-shot 4-second flip timer for the
 * self-drawn native banner. Native interstitials reach a separate activity through
 * companion-object maps keyed by this adapter's toString().
 */
package com.braleria.wcoupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.preference.PreferenceManager
import app.ui2.AdManager
import app.ui2.BannerIconLoadCallback
import app.ui2.BannerLoadCallback
import app.ui2.Flags
import app.ui2.FlipAdTask
import app.ui2.InterstitialImageLoadCallback
import app.ui2.MoPubInterstitialInitCallback
import app.ui2.NativeBannerNetworkListener
import app.ui2.NativeInterstitialNetworkListener
import app.ui2.NormalBannerAdListener
import app.ui2.PrivacyIconClickListener
import app.ui2.blendColors
import app.ui2.dpToPx
import app.ui2.isBlank
import app.ui2.runOnMainThread
import app.ui2.splitToArray
import com.facebook.ads.NativeAdViewAttributes
import com.facebook.ads.NativeBannerAdView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.mopub.common.MoPub
import com.mopub.common.util.Drawables
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.FacebookTemplateRenderer
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeImageHelper
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.StaticNativeAd
import com.mopub.nativeads.ViewBinder
import unnamed.BitmapLoader
import java.net.URL
import java.util.EnumSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@SuppressLint("NewApi")
class WCAD_Adapter_MoPub : CustomEventBanner, CustomEventInterstitial {

    /**
     * Receives the downloaded drawables keyed "image_key" and/or "icon_key", or a bare failure
     * signal. Both load tasks call it from onPostExecute, so it runs on the main thread.
     */
    interface ImageLoadCallback {
        fun onImagesLoaded(images: HashMap<String, Drawable?>)
        fun onLoadFailed()
    }

    /**
     * Downloads a native ad's main image and icon in parallel. params[0] must be a HashMap<String,
     * URL>; the keys "image_key" and "icon_key" are read from it. A missing key passes a null URL
     * on to BitmapLoader.
     */
    class ImageAndIconLoadTask(private var callback: ImageLoadCallback): AsyncTask<Any, Any, Any?>() {
        /**
         * Bounds each future's get separately. The icon's wait starts only after the image's wait
         * ends, so this step can block for up to 20 seconds in total.
         */
        private val timeoutSeconds = 10L

        override fun doInBackground(vararg params: Any): Any? {
            return try {
                @Suppress("UNCHECKED_CAST")
                val adData = params[0] as HashMap<String, URL>?
                val service = Executors.newCachedThreadPool()
                // Both downloads are started before waiting on either of them
                val imageFuture = service.submit(BitmapLoader(1, adData?.get("image_key")))
                val iconFuture = service.submit(BitmapLoader(1, adData?.get("icon_key")))
                // The image is awaited first. A slow icon still keeps downloading during that
                // time, because it was submitted before either get.
                val image = imageFuture.get(timeoutSeconds, TimeUnit.SECONDS)
                val icon = iconFuture.get(timeoutSeconds, TimeUnit.SECONDS)
                // The map always holds both keys. A value may still be null if a loader produced
                // no drawable.
                val images = HashMap<String, Drawable?>()
                images.clear()
                images["image_key"] = image
                images["icon_key"] = icon
                images
            } catch (e: Exception) {
                null
            }
        }

        /**
         * AsyncTask runs this on the main thread with doInBackground's return value.
         */
        override fun onPostExecute(result: Any?) {
            @Suppress("UNCHECKED_CAST")
            val images = result as HashMap<String, Drawable?>?
            super.onPostExecute(images)
            if(images == null) {
                callback.onLoadFailed()
            } else {
                callback.onImagesLoaded(images)
            }
        }
    }

    /**
     * Icon-only version of the task above, used for the native banner. The result map holds only
     * "icon_key", and the same null-on-failure rule applies.
     */
    class IconLoadTask(private var callback: ImageLoadCallback): AsyncTask<Any, Any, Any?>() {
        private val timeoutSeconds = 10L

        override fun doInBackground(vararg params: Any): Any? {
            return try {
                @Suppress("UNCHECKED_CAST")
                val adData = params[0] as HashMap<String, URL>?
                val service = Executors.newCachedThreadPool()
                // Submit and wait happen in one step, with a single 10-second limit.
                val icon = service.submit(BitmapLoader(0, adData?.get("icon_key"))).get(timeoutSeconds, TimeUnit.SECONDS)
                val images = HashMap<String, Drawable?>()
                images.clear()
                images["icon_key"] = icon
                images
            } catch (e: Exception) {
                null
            }
        }

        override fun onPostExecute(result: Any?) {
            @Suppress("UNCHECKED_CAST")
            val images = result as HashMap<String, Drawable?>?
            super.onPostExecute(images)
            if(images == null) {
                callback.onLoadFailed()
            } else {
                callback.onImagesLoaded(images)
            }
        }
    }

    /**
     * Public JVM fields, so code outside this class (callbacks, flip task) can read and write this
     * adapter's view and state directly.
     */
    @JvmField
    var ctaButton:   AppCompatButton? = null
    /**
     * Non-null only between startFlipTimer and stopFlipTimer. A cancelled Timer cannot be reused,
     * so it is always replaced.
     */
    @JvmField
    var flipTimer: Timer? = null
    @JvmField
    var flipCounter = 0
    /**
     * Set by requestBannerAd when the requested width is at least 600 dp. It selects 192 dp
     * instead of 96 dp in getBannerWidth.
     */
    @JvmField
    var isLargeBanner = false
    /**
     * Raised when the self-drawn banner is attached or resumed, and lowered on pause and on
     * destroy.
     */
    @JvmField
    var nativeBannerShowing = false
    /**
     * Set once MakeNativeBannerView has nested contentRow inside innerFrame.
     */
    @JvmField
    var layoutBuilt = false
    /**
     * Picks which branch showInterstitial takes. Set false when a standard MoPub interstitial
     * loads, and true when a non-static native interstitial is accepted.
     */
    @JvmField
    var isInterstitialNative = false
    /**
     * ARGB colors for the native layouts and the Facebook template attributes. They stay 0, fully
     * transparent, until SetNativeBannerColor assigns them.
     */
    @JvmField
    var backgroundColor = 0
    @JvmField
    var titleTextColor = 0
    @JvmField
    var descriptionTextColor = 0
    @JvmField
    var badgeBackgroundColor = 0
    @JvmField
    var badgeTextColor = 0
    @JvmField
    var buttonColor = 0
    @JvmField
    var buttonTextColor = 0

    /**
     * Exactly one of the interstitial paths is normally populated. This field holds the standard
     * one; the fields below hold the native one.
     */
    @JvmField
    var mopubInterstitial: MoPubInterstitial? = null
    @JvmField
    var interstitialListener: CustomEventInterstitialListener? = null
    @JvmField
    var nativeInterstitialLoader: MoPubNative? = null
    /**
     * When both are set, showInterstitial prefers staticInterstitialAd and its downloaded
     * drawables over the whole nativeInterstitialAd.
     */
    @JvmField
    var staticInterstitialAd: StaticNativeAd? = null
    @JvmField
    var nativeInterstitialAd: NativeAd? = null
    /**
     * Drawables for the static native interstitial. They are copied into the companion maps when
     * the ad is shown.
     */
    @JvmField
    var mainImageDrawable: Drawable? = null
    @JvmField
    var iconDrawable: Drawable? = null
    @JvmField
    var nativeInterstitialListener: CustomEventInterstitialListener? = null
    /**
     * resumed and paused are each other's opposite once either has been set. They make repeated
     * onPause or onResume calls no-ops. Both start false, so the first call of each kind takes
     * effect.
     */
    @JvmField
    var resumed = false
    @JvmField
    var paused = false
    /**
     * One-way flag, so TreatOnDestroy tears down at most once.
     */
    @JvmField
    var destroyed = false

    /**
     * Taken from the latest request. Standard interstitials additionally need it to be an
     * Activity.
     */
    @JvmField
    var context: Context? = null
    @JvmField
    var bannerView: MoPubView? = null
    @JvmField
    var bannerListener: CustomEventBannerListener? = null

    /**
     * Full-size wrapper around nativeBannerView for the static native banner. Pause, resume and
     * destroy use its being non-null to decide whether the flip timer applies.
     */
    @JvmField
    var bannerContainer: FrameLayout? = null
    /**
     * Container for native banners drawn by the ad's own renderer. It has no flip timer.
     */
    @JvmField
    var nativeBannerContainer: FrameLayout? = null
    @JvmField
    var nativeBannerListener: CustomEventBannerListener? = null
    @JvmField
    var nativeBannerLoader: MoPubNative? = null
    /**
     * staticBannerAd is the self-drawn native banner ad. baseBannerAd is the renderer-drawn one.
     * Each is cleared against its own view on destroy.
     */
    @JvmField
    var staticBannerAd: StaticNativeAd? = null
    @JvmField
    var baseBannerAd: BaseNativeAd? = null
    @JvmField
    var nativeBannerView: FrameLayout? = null

    /**
     * View tree built by MakeNativeBannerView. rootRow is also the view passed to prepare and
     * clear.
     */
    @JvmField
    var rootRow: LinearLayoutCompat? = null
    @JvmField
    var iconColumn: LinearLayoutCompat? = null
    @JvmField
    var textColumn: LinearLayoutCompat? = null
    @JvmField
    var ctaColumn:  LinearLayoutCompat? = null
    @JvmField
    var contentRow: LinearLayoutCompat? = null
    @JvmField
    var overlayRow: LinearLayoutCompat? = null
    @JvmField
    var titleRow:   LinearLayoutCompat? = null
    @JvmField
    var bodyRow:    LinearLayoutCompat? = null
    @JvmField
    var innerFrame: FrameLayout? = null
    @JvmField
    var privacyIcon: AppCompatImageView? = null
    @JvmField
    var mainIcon:    AppCompatImageView? = null
    @JvmField
    var titleView:   AppCompatTextView? = null
    @JvmField
    var bodyView:    AppCompatTextView? = null
    @JvmField
    var adBadgeView: AppCompatTextView? = null
    @JvmField
    var ctaTextView: AppCompatTextView? = null
    @JvmField
    var ratingBar:   AppCompatRatingBar? = null

    /**
     * The three Google lifecycle callbacks simply forward to the Treat* methods, which hold the
     * once-only flag logic.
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
     * The server parameter is split on '&', and its first two parts, trimmed, become the ad-unit
     * code and the ad type.
     */
    override fun requestBannerAd(context: Context?, listener: CustomEventBannerListener?, serverParameter: String?, size: AdSize?, mediationAdRequest: MediationAdRequest?, customEventExtras: Bundle?) {
        val params = serverParameter.splitToArray('&', 2)
        val appCode = params[0].trim()
        val adType = params[1].trim()
        this.context = context
        // Width is in dp and a missing size counts as 320. A 728-wide size becomes large and a
        // 320×50 size stays small.
        isLargeBanner = (size?.width ?: 320) >= 600
        // A null context, a blank code, or a destroyed or finishing Activity fails at once with an
        // internal error. Nothing is started in that case.
        if(this.context == null || isBlank(appCode) || ((this.context as? Activity)?.isDestroyed == true) || ((this.context as? Activity)?.isFinishing == true)) {
            listener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            return
        }
        // Loading continues only inside the callback. It captures this adapter, the ad type, the
        // listener, the code, the size and the request.
        AdManager.getSecondarySdk().initialize(this.context, appCode, BannerLoadCallback(this, adType, listener, appCode, size, mediationAdRequest))
    }

    /**
     * Parses the parameter the same way as requestBannerAd. The listener is handed to the init
     * callback rather than stored in a field here.
     */
    override fun requestInterstitialAd(context: Context?, listener: CustomEventInterstitialListener?, serverParameter: String?, mediationAdRequest: MediationAdRequest?, customEventExtras: Bundle?) {
        val params = serverParameter.splitToArray('&', 2)
        val appCode = params[0].trim()
        val adType = params[1].trim()
        this.context = context
        if(context != null && !isBlank(appCode) && ((this.context as? Activity)?.isDestroyed != true) && ((this.context as? Activity)?.isFinishing != true)) {
            AdManager.getSecondarySdk().initialize(this.context, appCode, MoPubInterstitialInitCallback(this, adType, listener, appCode, mediationAdRequest))
        } else {
            listener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
        }
    }

    /**
     * Native ads open WCAD_Adapter_MoPub_Activity; standard ads call MoPub's own show. If nothing
     * is ready, the adapter releases what it holds and reports onAdClosed, so the mediation flow
     * still ends.
     */
    override fun showInterstitial() {
        if(isInterstitialNative) {
            if(nativeInterstitialLoader != null && staticInterstitialAd != null) {
                val intent = Intent(context, WCAD_Adapter_MoPub_Activity::class.java)
                // SINGLE_TOP reuses the activity if it is already on top instead of stacking a
                // second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // toString() is not overridden in this class, so the key is the default
                // class-name-and-hash string. That keeps entries from different adapters apart.
                val key = toString()
                intent.putExtra("NIClassID", key)
                // Only the key travels in the intent. The ad, drawables and listener stay in the
                // companion maps under that key, and TreatOnDestroy removes them.
                staticNativeAds[key] = staticInterstitialAd
                imageDrawables[key] = mainImageDrawable
                iconDrawables[key] = iconDrawable
                interstitialListeners[key] = nativeInterstitialListener
                context?.startActivity(intent)
            } else if(nativeInterstitialLoader != null && nativeInterstitialAd != null) {
                val intent = Intent(context, WCAD_Adapter_MoPub_Activity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                val key = toString()
                intent.putExtra("NIClassID", key)
                nativeAds[key] = nativeInterstitialAd
                interstitialListeners[key] = nativeInterstitialListener
                context?.startActivity(intent)
            } else {
                staticInterstitialAd?.destroy()
                nativeInterstitialAd?.destroy()
                nativeInterstitialLoader?.destroy()
                nativeInterstitialLoader = null
                nativeInterstitialListener?.onAdClosed()
            }
        } else {
            // show() is called only when MoPub reports the ad as ready. Otherwise the not-ready
            // branch below closes out the request.
            if(mopubInterstitial?.isReady == true) {
                // Mute media volume while the interstitial is shown
                try { context?.run {
                    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
                    // The shared flag records that this flow muted the music stream, so
                    // onInterstitialDismissed knows to unmute. Any exception is swallowed, so
                    // show() still runs.
                    Flags.initialized = true }} catch (e: Exception) { }
                mopubInterstitial?.show()
            } else {
                // A missing or unready interstitial is destroyed and reported closed, so the
                // caller is not left waiting for an open.
                mopubInterstitial?.destroy()
                mopubInterstitial = null
                interstitialListener?.onAdClosed()
            }
        }
    }

    /**
     * Tears down every kind of ad this adapter may hold: the MoPub banner view, the self-drawn
     * native banner, the renderer-drawn native banner, the standard interstitial, and the native
     * interstitial with its companion-map entries.
     */
    fun TreatOnDestroy() {
        if(!destroyed) {
            destroyed = true
            bannerView?.let {
                it.destroy()
                bannerView = null
            }
            bannerContainer?.let {
                nativeBannerShowing = false
                // The timer is stopped before the ad is cleared from rootRow, so no flip is
                // scheduled after teardown.
                stopFlipTimer()
                // Clears against rootRow, the same view MakeNativeBannerView passed to prepare.
                rootRow?.let { row -> staticBannerAd?.clear(row) }
                staticBannerAd?.destroy()
                nativeBannerLoader?.destroy()
                nativeBannerLoader = null
                nativeBannerView = null
                bannerContainer = null
            }
            nativeBannerContainer?.let {
                baseBannerAd?.clear(it)
                baseBannerAd?.destroy()
                nativeBannerLoader?.destroy()
                nativeBannerLoader = null
                nativeBannerContainer = null
            }
            mopubInterstitial?.let {
                it.destroy()
                mopubInterstitial = null
            }
            // Removes all five companion entries under this adapter's key, so the shared maps stop
            // referencing the ad, its drawables and its listener.
            nativeInterstitialLoader?.let {
                val key = toString()
                staticInterstitialAd?.destroy()
                nativeInterstitialAd?.destroy()
                nativeInterstitialLoader?.destroy()
                nativeInterstitialLoader = null
                staticNativeAds.remove(key)
                nativeAds.remove(key)
                imageDrawables.remove(key)
                iconDrawables.remove(key)
                interstitialListeners.remove(key)
            }
        }
    }

    /**
     * Only the self-drawn native banner owns a timer, so pausing other ad kinds just flips the
     * flags.
     */
    fun TreatOnPause() {
        if(!paused) {
            paused = true
            resumed = false
            bannerContainer?.let {
                nativeBannerShowing = false
                stopFlipTimer()
            }
        }
    }

    /**
     * Restarts the flip for the self-drawn banner. startFlipTimer cancels any existing timer
     * first, so a resume without a prior pause still leaves one timer.
     */
    fun TreatOnResume() {
        if(!resumed) {
            resumed = true
            paused = false
            bannerContainer?.let{
                nativeBannerShowing = true
                startFlipTimer()
            }
        }
    }

    /**
     * Returns either "" or "gmext". For ordinary keywords, "gmext" is returned only when the
     * request has no location. For user-data keywords, it is returned only with a location and
     * MoPub consent. Example: location present and consent given gives keywords "" and user data
     * "gmext". No location gives keywords "gmext" and user data "".
     */
    fun buildKeywords(mediationAdRequest: MediationAdRequest?, intendedForPII: Boolean): String {
        val keywords = StringBuilder("gmext")
        val hasLocation = mediationAdRequest?.location != null
        return if(if(intendedForPII) (!MoPub.canCollectPersonalInformation()) || (!hasLocation) else hasLocation) ""
                else keywords.toString()
    }

    /**
     * Width in dp for the call-to-action button. It is the minimum width, and 1.1× or 1.5× of it
     * caps the maximum width.
     */
    fun getBannerWidth(): Float {
        return if(isLargeBanner) 192.0f else 96.0f
    }

    /**
     * Schedules a single run of FireFlipTimer after 4000 ms on the Timer's own thread. Any later
     * flip needs another call to this method.
     */
    fun startFlipTimer() {
        stopFlipTimer()
        if(flipTimer == null) {
            flipTimer = Timer()
            flipTimer?.schedule(object: TimerTask() {
                override fun run() {
                    FireFlipTimer()
                }
            }, 4000L)
        }
    }

    /**
     * A cancelled java.util.Timer rejects new tasks, so the field is nulled. The next
     * startFlipTimer then builds a fresh Timer.
     */
    fun stopFlipTimer() {
        if(flipTimer != null) {
            flipTimer?.cancel()
            flipTimer = null
        }
    }

    /**
     * MoPubInterstitial needs an Activity. Any other context fails immediately with an internal
     * error and nothing is registered.
     */
    fun RequestNormalInterstitial(appCode: String, mediationAdRequest: MediationAdRequest?) {
        if(context is Activity) {
            mopubInterstitial = MoPubInterstitial(context as Activity, appCode)
            mopubInterstitial?.setKeywords(buildKeywords(mediationAdRequest, false))
            mopubInterstitial?.setUserDataKeywords(buildKeywords(mediationAdRequest, true))
            mopubInterstitial?.setInterstitialAdListener(object : MoPubInterstitial.InterstitialAdListener {
                override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
                    // Switches showInterstitial to the standard MoPub branch. It then reports the
                    // load and lets AdManager drop competing interstitial adapters.
                    isInterstitialNative = false
                    interstitialListener?.onAdLoaded()
                    OnDestroyOtherInterstitials()
                }

                // A failed load is destroyed and removed from AdManager, then reported as no fill
                // whatever MoPub's error code was.
                override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
                    mopubInterstitial?.destroy()
                    mopubInterstitial = null
                    OnDestroyThisInterstitial()
                    interstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
                }

                override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
                    interstitialListener?.onAdOpened()
                }

                // Each click is reported both as a click and as leaving the application.
                override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
                    interstitialListener?.onAdClicked()
                    interstitialListener?.onAdLeftApplication()
                }

                override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                    // Restore media volume if it was muted for the interstitial
                    try { context?.run {
                        // Unmutes only if showInterstitial set the shared flag, then resets it. A
                        // dismissal without a prior mute leaves the volume alone.
                        if (Flags.initialized) {
                            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
                            Flags.initialized = false
                        } }} catch (e: Exception) { }
                    interstitialListener?.onAdClosed()
                }
            })
            mopubInterstitial?.load()
            // Registered only after load() has been called. A non-Activity context never reaches
            // this line.
            AdManager.interstitialAdapters.add(this)
        } else {
            interstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
        }
    }

    /**
     * Wraps nativeBannerView in a full-size container and reports it as loaded.
     * MakeNativeBannerView must have run first, because adding a null child view throws.
     */
    fun AddNativeBannerView(context: Context) {
        bannerContainer = FrameLayout(context)
        bannerContainer?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bannerContainer?.addView(nativeBannerView)
        nativeBannerListener?.onAdLoaded(bannerContainer)
        OnDestroyOtherBanners()
        // Marks the banner as showing and starts flipping. This matches what TreatOnResume does,
        // so pause and resume can stop and restart it.
        nativeBannerShowing = true
        startFlipTimer()
    }

    /**
     * Static ads need their icon downloaded before the layout is built. Other native ad types are
     * drawn by their own renderer into a fresh container right away. A null ad is reported as no
     * fill.
     */
    fun DownloadNativeBannerView(ad: NativeAd?, size: AdSize?) {
        val baseAd = ad?.baseNativeAd
        val urls = HashMap<String, URL>()
        if (baseAd is StaticNativeAd) {
            staticBannerAd = baseAd
            try {
                urls.clear()
                try {
                    // A null or malformed icon URL throws here and is reported as an internal
                    // error. On success, the banner is finished later by BannerIconLoadCallback.
                    urls["icon_key"] = URL(staticBannerAd?.iconImageUrl)
                    IconLoadTask(BannerIconLoadCallback(this, size)).execute(urls)
                } catch (e: Exception) {
                    nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
                }
            } catch (e: Exception) {
                nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            }
        } else if (ad != null && baseAd is BaseNativeAd) {
            val ctx = context
            if (ctx != null) {
                nativeBannerContainer = FrameLayout(ctx)
                nativeBannerContainer?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                baseBannerAd = ad.baseNativeAd
                ad.moPubAdRenderer.renderAdView(nativeBannerContainer, baseBannerAd)
                nativeBannerListener?.onAdLoaded(nativeBannerContainer)
                OnDestroyOtherBanners()
            } else {
                nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
            }
        } else {
            // Reached when the ad or its base ad is null.
            nativeBannerListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        }
    }

    /**
     * Static ads first fetch their main image and icon through ImageAndIconLoadTask. Other native
     * ads are kept whole for the interstitial activity and reported loaded at once.
     */
    fun DownloadNativeInterstitialView(ad: NativeAd?) {
        val baseAd = ad?.baseNativeAd
        val urls = HashMap<String, URL>()
        if (baseAd is StaticNativeAd) {
            staticInterstitialAd = baseAd
            try {
                urls.clear()
                try {
                    // A null or malformed main image or icon URL throws here, so both assets are
                    // required for a static native interstitial.
                    urls["image_key"] = URL(staticInterstitialAd?.mainImageUrl)
                    urls["icon_key"] = URL(staticInterstitialAd?.iconImageUrl)
                    ImageAndIconLoadTask(InterstitialImageLoadCallback(this)).execute(urls)
                } catch (e: Exception) {
                    nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
                }
            } catch (e: Exception) {
                nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Custom(MoPub): Internal Error", "undefined"))
            }
        } else if (baseAd is BaseNativeAd) {
            if (context != null) {
                nativeInterstitialAd = ad
                isInterstitialNative = true
                nativeInterstitialListener?.onAdLoaded()
                OnDestroyOtherInterstitials()
            } else {
                nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
            }
        } else {
            nativeInterstitialListener?.onAdFailedToLoad(AdError(AdRequest.ERROR_CODE_NO_FILL, "Custom(MoPub): No Fill", "undefined"))
        }
    }

    // Flips between the title/rating row and the body text unless there is no body text
    fun FireFlipTimer() {
        // Runs on the Timer thread. A blank body text cancels flipping for good; otherwise the
        // flip work is handed to runOnMainThread.
        if(isBlank(bodyView?.text))
        { stopFlipTimer() }
        else
        { runOnMainThread(FlipAdTask(this@WCAD_Adapter_MoPub)) }
    }

    /**
     * Layout: nativeBannerView holds a bottom-start privacy icon above a horizontal rootRow. The
     * row has a square icon column, a weighted text column and a call-to-action column. The text
     * column's innerFrame stacks contentRow (title row, then a row for badge, rating and CTA text)
     * over an initially invisible overlayRow holding the body text.
     */
    fun MakeNativeBannerView(context: Context, ad: StaticNativeAd, drawable: Drawable?, size: AdSize?) {
        var useShortBadge = true
        // context is a non-null parameter, so only the applyDimension branch is taken. For
        // example, 6 dp at density 3.0 gives 18 px and 1 dp gives 3 px.
        val sidePadding = (if (context == null) 18f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)).toInt()
        val verticalPadding = (if (context == null) 3f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)).toInt()
        // Pixel size comes from the AdSize. Without one it falls back to 320×50 dp, for example
        // 960×150 px at density 3.0.
        val widthInPixels = size?.getWidthInPixels(context)
            ?: (if (context == null) 960f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, context.resources.displayMetrics)).toInt()
        val heightInPixels = size?.getHeightInPixels(context)
            ?: (if (context == null) 150f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics)).toInt()
        // 20 dp rounded to the nearest pixel. At density 2.75 this gives 55.5, which truncates to
        // 55.
        val privacyIconSize = (context.resources.displayMetrics.density * 20f + 0.5f).toInt()
        // Width in dp. From 360 dp up the banner gets the Ad badge, rating margins and CTA text
        // padding; a 320 banner gets none of them.
        val width = size?.width ?: 320

        rootRow = LinearLayoutCompat(context, null, 0)
        iconColumn = LinearLayoutCompat(context, null, 0)
        textColumn = LinearLayoutCompat(context, null, 0)
        ctaColumn = LinearLayoutCompat(context, null, 0)
        contentRow = LinearLayoutCompat(context, null, 0)
        overlayRow = LinearLayoutCompat(context, null, 0)
        titleRow = LinearLayoutCompat(context, null, 0)
        bodyRow = LinearLayoutCompat(context, null, 0)
        innerFrame = FrameLayout(context)
        privacyIcon = AppCompatImageView(context, null, 0)
        mainIcon = AppCompatImageView(context, null, 0)
        titleView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        bodyView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        adBadgeView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        ratingBar = AppCompatRatingBar(context, null, android.R.attr.ratingBarStyleSmall)
        ctaTextView = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        ctaButton = AppCompatButton(context, null, R.attr.buttonStyle)

        // The banner height is fixed to the ad size's height, while the width fills the parent.
        val bannerParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels)
        bannerParams.marginStart = 0
        bannerParams.topMargin = 0
        bannerParams.marginEnd = 0
        bannerParams.bottomMargin = 0
        nativeBannerView = FrameLayout(context)
        nativeBannerView?.layoutParams = bannerParams
        nativeBannerView?.minimumWidth = widthInPixels
        nativeBannerView?.minimumHeight = heightInPixels
        // The privacy icon is added before rootRow, so it would sit underneath. bringToFront below
        // lifts it back on top.
        nativeBannerView?.addView(privacyIcon)

        rootRow?.orientation = LinearLayoutCompat.HORIZONTAL
        rootRow?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootRow?.gravity = Gravity.START or Gravity.BOTTOM
        rootRow?.setBackgroundColor(backgroundColor)
        rootRow?.minimumWidth = widthInPixels
        rootRow?.minimumHeight = heightInPixels
        nativeBannerView?.addView(rootRow)

        iconColumn?.orientation = LinearLayoutCompat.VERTICAL
        // The icon column is as wide as the banner is tall, which makes a square icon cell.
        iconColumn?.layoutParams = LinearLayoutCompat.LayoutParams(heightInPixels, ViewGroup.LayoutParams.MATCH_PARENT)
        iconColumn?.setPaddingRelative(0, 0, 0, 0)
        iconColumn?.gravity = Gravity.CENTER_VERTICAL
        rootRow?.addView(iconColumn)

        textColumn?.orientation = LinearLayoutCompat.VERTICAL
        // Zero width with weight 1 makes the text column take whatever the icon and CTA columns
        // leave over.
        textColumn?.layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        textColumn?.setPaddingRelative(sidePadding, verticalPadding, sidePadding, verticalPadding)
        textColumn?.gravity = Gravity.CENTER_VERTICAL
        rootRow?.addView(textColumn)

        ctaColumn?.orientation = LinearLayoutCompat.VERTICAL
        ctaColumn?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ctaColumn?.setPaddingRelative(0, 0, 0, 0)
        ctaColumn?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        rootRow?.addView(ctaColumn)

        innerFrame?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        innerFrame?.setPaddingRelative(0, 0, 0, 0)
        textColumn?.addView(innerFrame)

        contentRow?.orientation = LinearLayoutCompat.VERTICAL
        contentRow?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentRow?.setPaddingRelative(0, 0, 0, 0)
        contentRow?.gravity = Gravity.CENTER
        innerFrame?.addView(contentRow)
        layoutBuilt = true

        overlayRow?.orientation = LinearLayoutCompat.VERTICAL
        overlayRow?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlayRow?.setPaddingRelative(0, 0, 0, 0)
        overlayRow?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // contentRow and overlayRow fill the same innerFrame area. INVISIBLE keeps overlayRow's
        // layout while only contentRow shows.
        overlayRow?.visibility = View.INVISIBLE
        innerFrame?.addView(overlayRow)

        titleRow?.orientation = LinearLayoutCompat.HORIZONTAL
        // Zero height with weight 1 on both rows splits contentRow's height evenly between the
        // title row and the badge/rating row.
        titleRow?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
        titleRow?.setPaddingRelative(0, verticalPadding, 0, verticalPadding)
        titleRow?.gravity = Gravity.START or Gravity.BOTTOM
        contentRow?.addView(titleRow)

        bodyRow?.orientation = LinearLayoutCompat.HORIZONTAL
        bodyRow?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
        bodyRow?.setPaddingRelative(0, verticalPadding, 0, verticalPadding)
        bodyRow?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        contentRow?.addView(bodyRow)

        // The cast holds only because addView earlier gave the icon its parent FrameLayout's
        // default params. Moving that addView after this line breaks it.
        val iconParams = privacyIcon?.layoutParams as FrameLayout.LayoutParams
        iconParams.width = privacyIconSize
        iconParams.height = privacyIconSize
        iconParams.gravity = Gravity.START or Gravity.BOTTOM
        privacyIcon?.layoutParams = iconParams
        privacyIcon?.setPaddingRelative(0, 0, 0, 0)
        privacyIcon?.bringToFront()
        // The click listener receives the ad, so its privacy information can be acted on.
        privacyIcon?.setOnClickListener(PrivacyIconClickListener(context, ad))

        mainIcon?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainIcon?.setPaddingRelative(0, 0, 0, 0)
        iconColumn?.addView(mainIcon)

        titleView?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        titleView?.maxLines = 1
        titleView?.setPaddingRelative(0, 0, 0, 0)
        titleView?.setTextColor(titleTextColor)
        titleView?.setTypeface(null, Typeface.BOLD)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        titleView?.ellipsize = TextUtils.TruncateAt.END
        titleRow?.addView(titleView)

        bodyView?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bodyView?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        bodyView?.maxLines = 3
        bodyView?.setPaddingRelative(0, 0, 0, 0)
        bodyView?.setTextColor(titleTextColor)
        // setFallbackLineSpacing exists only from API 28, so older versions keep the default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bodyView?.setFallbackLineSpacing(false)
        }
        bodyView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        bodyView?.ellipsize = TextUtils.TruncateAt.END
        overlayRow?.addView(bodyView)

        // Example: a 468-wide banner shows the badge, while a 320-wide banner omits it entirely.
        if (width >= 360) {
            adBadgeView?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adBadgeView?.gravity = Gravity.CENTER
            val badgePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt()
            val badgeCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.resources.displayMetrics).toInt()
            var badgeText = context.getString(R.string.ads_ads)
            // Long localized labels are replaced by "Ad", except in right-to-left layouts
            if (badgeText.length > 2) {
                try {
                    val configuration = context.resources?.configuration
                    if (configuration != null && configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        useShortBadge = false
                    }
                } catch (e: Exception) { }
                if (useShortBadge) {
                    badgeText = "Ad"
                }
            }
            // Two identical gradient colors give a flat badge fill with rounded corners.
            val badgeBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(badgeBackgroundColor, badgeBackgroundColor))
            badgeBackground.gradientRadius = 90.0f
            badgeBackground.cornerRadius = badgeCorner.toFloat()
            badgeBackground.setStroke(0, 0)
            // Minimum width and height here are in raw pixels, not dp.
            adBadgeView?.minWidth = 15
            adBadgeView?.minHeight = 15
            adBadgeView?.maxLines = 1
            adBadgeView?.setPaddingRelative(badgePadding, 0, badgePadding, 0)
            adBadgeView?.background = badgeBackground
            adBadgeView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            adBadgeView?.setTextColor(badgeTextColor)
            adBadgeView?.text = badgeText
            bodyRow?.addView(adBadgeView)
        }

        val ratingParams: ViewGroup.MarginLayoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins around the rating bar exist only on wide banners, matching the badge.
        ratingParams.marginStart = if (width >= 360) sidePadding else 0
        ratingParams.marginEnd = if (width >= 360) sidePadding else 0
        ratingBar?.layoutParams = ratingParams
        val progressDrawable = ratingBar?.progressDrawable
        // BlendModeColorFilter exists only from API 29. Older versions tint through the PorterDuff
        // overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressDrawable?.colorFilter = BlendModeColorFilter(descriptionTextColor, BlendMode.SRC_ATOP)
        } else {
            progressDrawable?.setColorFilter(descriptionTextColor, PorterDuff.Mode.SRC_ATOP)
        }
        // A 0.1 step lets fractional ratings such as 4.3 display. The bar is read-only and hidden
        // until a positive rating arrives.
        ratingBar?.stepSize = 0.1f
        ratingBar?.setIsIndicator(true)
        ratingBar?.visibility = View.GONE
        bodyRow?.addView(ratingBar)

        ctaTextView?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ctaTextView?.gravity = Gravity.CENTER
        val ctaPadding = if (width >= 360) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt() else 0
        ctaTextView?.minWidth = 15
        ctaTextView?.minHeight = 15
        ctaTextView?.maxLines = 1
        ctaTextView?.setPaddingRelative(ctaPadding, 0, ctaPadding, 0)
        ctaTextView?.setTextColor(descriptionTextColor)
        ctaTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        ctaTextView?.ellipsize = TextUtils.TruncateAt.END
        ctaTextView?.visibility = View.GONE
        bodyRow?.addView(ctaTextView)

        ctaButton?.layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ctaButton?.gravity = Gravity.CENTER
        val buttonPadding = dpToPx(context, 6.0f).toInt()
        // Pressed and selected states share a blend of the button and title colors. Every other
        // state uses the plain button color.
        val pressedColor = blendColors(buttonColor, titleTextColor, 0.9f)
        val pressedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(pressedColor, pressedColor))
        val normalBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(buttonColor, buttonColor))
        val buttonBackground = StateListDrawable()
        pressedBackground.gradientRadius = 90.0f
        normalBackground.gradientRadius = 90.0f
        pressedBackground.cornerRadius = 0.0f
        normalBackground.cornerRadius = 0.0f
        pressedBackground.setStroke(dpToPx(context, 0.0f).toInt(), 0)
        normalBackground.setStroke(dpToPx(context, 0.0f).toInt(), 0)
        buttonBackground.addState(intArrayOf(android.R.attr.state_pressed), pressedBackground)
        buttonBackground.addState(intArrayOf(android.R.attr.state_selected), pressedBackground)
        // The empty state set matches anything, so it must be added last or it would hide the
        // pressed and selected drawables.
        buttonBackground.addState(intArrayOf(), normalBackground)
        ctaButton?.background = buttonBackground
        // The minimum width is 96 dp for normal banners and 192 dp for large ones.
        ctaButton?.minimumWidth = dpToPx(context, getBannerWidth()).toInt()
        ctaButton?.setPaddingRelative(buttonPadding * 2, 0, buttonPadding * 2, 0)
        ctaButton?.setTextColor(buttonTextColor)
        ctaButton?.setTypeface(null, Typeface.BOLD)
        ctaButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        ctaButton?.elevation = 0.0f
        // Removing the elevation and the state animator keeps the button flat, with no default
        // raise or shadow.
        ctaButton?.stateListAnimator = null
        ctaColumn?.addView(ctaButton)

        // rootRow is registered with the ad here; TreatOnDestroy later calls clear on the same
        // view.
        ad.prepare(rootRow)
        // Without a privacy icon URL, MoPub's bundled privacy drawable is used instead.
        if (ad.privacyInformationIconImageUrl == null) {
            privacyIcon?.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context))
        } else {
            NativeImageHelper.loadImageView(ad.privacyInformationIconImageUrl, privacyIcon)
        }
        if (drawable != null) {
            mainIcon?.setImageDrawable(drawable)
        }
        if (!isBlank(ad.title)) {
            titleView?.text = ad.title?.trim()
        }
        // If the ad has no text, bodyView stays empty, so the first flip tick stops the timer.
        if (!isBlank(ad.text)) {
            bodyView?.text = ad.text?.trim()
        }
        var hasRating = false
        // Only a positive rating shows the bar. A null or zero rating leaves it hidden and frees
        // the space for the CTA text.
        if (ad.starRating != null) {
            if ((ad.starRating?.toFloat() ?: 0.0f) > 0.0f) {
                ratingBar?.rating = ad.starRating?.toFloat() ?: 0.0f
                ratingBar?.visibility = View.VISIBLE
                hasRating = true
            }
        }
        // Without a rating, the call to action is shown in its place
        if (!hasRating && !isBlank(ad.callToAction)) {
            ctaTextView?.visibility = View.VISIBLE
            ctaTextView?.text = ad.callToAction?.trim()
        }
        // The button always shows the call to action when there is one, whether or not a rating is
        // shown.
        if (!isBlank(ad.callToAction)) {
            ctaButton?.text = ad.callToAction?.trim()
            val button = ctaButton
            val length = button?.text.toString().length
            // With a 96 dp banner width: a 15-character label containing a space wraps to two
            // lines, capped at 105.6 dp, at 13 sp. A 14-character label without spaces stays on
            // one line, capped at 144 dp, at 12 sp. Labels under 13 characters keep 14 sp and the
            // 144 dp cap.
            if (length >= 13 && (button?.text?.contains(" ") != false)) {
                button?.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBannerWidth() * 1.1f, context.resources.displayMetrics).toInt()
                button?.maxLines = 2
            } else {
                button?.maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getBannerWidth() * 1.5f, context.resources.displayMetrics).toInt()
                button?.maxLines = 1
            }
            if (length >= 13) {
                if (button != null) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (button.text?.contains(" ") == true) 13.0f else 12.0f)
                }
            }
        }
    }

    /**
     * These four helpers pass this adapter to AdManager.INSTANCE's matching banner or interstitial
     * removal methods.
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

    /**
     * Registers two renderers: MoPub's static renderer, and a 50-dp-high Facebook template colored
     * from this adapter's fields. The colors must therefore be set before this call.
     */
    fun RequestNativeBanner(appCode: String, size: AdSize?, mediationAdRequest: MediationAdRequest?) {
        val staticRenderer = MoPubStaticNativeAdRenderer(ViewBinder.Builder(0).build())
        val desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.STAR_RATING)
        val attributes = NativeAdViewAttributes()
        attributes.setBackgroundColor(backgroundColor)
        attributes.setTitleTextColor(titleTextColor)
        attributes.setDescriptionTextColor(descriptionTextColor)
        attributes.setButtonBorderColor(buttonColor)
        attributes.setButtonColor(buttonColor)
        attributes.setButtonTextColor(buttonTextColor)
        val facebookRenderer = FacebookTemplateRenderer(attributes, NativeBannerAdView.Type.HEIGHT_50)
        val localExtras = HashMap<String, Any>()
        // The local extra marks this request as a native banner. RequestNativeInterstitial sets
        // the same key to false.
        localExtras["native_banner"] = true
        nativeBannerLoader = MoPubNative(context, appCode, NativeBannerNetworkListener(this, size))
        nativeBannerLoader?.registerAdRenderer(staticRenderer)
        nativeBannerLoader?.registerAdRenderer(facebookRenderer)
        nativeBannerLoader?.setLocalExtras(localExtras)
        nativeBannerLoader?.makeRequest(RequestParameters.Builder().keywords(buildKeywords(mediationAdRequest, false))
            .userDataKeywords(buildKeywords(mediationAdRequest, true)).location(mediationAdRequest?.location)
            .desiredAssets(desiredAssets).build())
        // Registered right after makeRequest. Results arrive through NativeBannerNetworkListener
        // with the requested size.
        AdManager.INSTANCE.addBanner(this)
    }

    /**
     * Same as RequestNativeBanner, but it also asks for the main image and uses an uncolored
     * Facebook template.
     */
    fun RequestNativeInterstitial(appCode: String, mediationAdRequest: MediationAdRequest?) {
        val staticRenderer = MoPubStaticNativeAdRenderer(ViewBinder.Builder(0).build())
        val desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.STAR_RATING)
        val facebookRenderer = FacebookTemplateRenderer(NativeAdViewAttributes())
        val localExtras = HashMap<String, Any>()
        localExtras["native_banner"] = false
        nativeInterstitialLoader = MoPubNative(context, appCode, NativeInterstitialNetworkListener(this))
        nativeInterstitialLoader?.registerAdRenderer(staticRenderer)
        nativeInterstitialLoader?.registerAdRenderer(facebookRenderer)
        nativeInterstitialLoader?.setLocalExtras(localExtras)
        nativeInterstitialLoader?.makeRequest(RequestParameters.Builder().keywords(buildKeywords(mediationAdRequest, false))
            .userDataKeywords(buildKeywords(mediationAdRequest, true)).location(mediationAdRequest?.location)
            .desiredAssets(desiredAssets).build())
        // Added to the same interstitial list as standard interstitials, so AdManager sees both
        // kinds.
        AdManager.interstitialAdapters.add(this)
    }

    /**
     * Loads a 50-dp MoPub banner, using the same keyword rules as the other request paths.
     */
    fun RequestNormalBanner(appCode: String, mediationAdRequest: MediationAdRequest?) {
        bannerView = MoPubView(context)
        bannerView?.setAdUnitId(appCode)
        bannerView?.setKeywords(buildKeywords(mediationAdRequest, false))
        bannerView?.setUserDataKeywords(buildKeywords(mediationAdRequest, true))
        bannerView?.setBannerAdListener(NormalBannerAdListener(this))
        bannerView?.loadAd(MoPubView.MoPubAdSize.HEIGHT_50)
        // Auto-refresh is switched off after loading, so each banner view shows only the ad it
        // first loaded.
        bannerView?.setAutorefreshEnabled(false)
        AdManager.INSTANCE.addBanner(this)
    }

    /**
     * The colors are read by the native banner layout and the Facebook template attributes.
     */
    fun SetNativeBannerColor() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context?.applicationContext)
        try {
            var theme = 0.toString()
            if (preferences != null) {
                try {
                    theme = preferences.getString("wc_theme", theme) ?: theme
                } catch (e: Exception) { }
            }
            theme.toInt()
        } catch (e: Exception) { }
        // Fixed opaque palette: white background, black title, grey description and rating tint,
        // yellow badge with white text, and a dark button with white text.
        backgroundColor = 0xFFFFFFFF.toInt()
        titleTextColor = 0xFF000000.toInt()
        descriptionTextColor = 0xFF909090.toInt()
        badgeBackgroundColor = 0xFFFAC02E.toInt()
        badgeTextColor = 0xFFFFFFFF.toInt()
        buttonColor = 0xFF222222.toInt()
        buttonTextColor = 0xFFFFFFFF.toInt()
    }

    /**
     * Shared by every adapter instance and filled by showInterstitial under each adapter's
     * toString() key. The drawable maps are written only for static native ads. TreatOnDestroy
     * removes an adapter's entries.
     */
    companion object {
        var staticNativeAds = HashMap<String, StaticNativeAd?>()
        var nativeAds = HashMap<String, NativeAd?>()
        var imageDrawables = HashMap<String, Drawable?>()
        var iconDrawables = HashMap<String, Drawable?>()
        var interstitialListeners = HashMap<String, CustomEventInterstitialListener?>()
    }
}
