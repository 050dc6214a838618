/*
 * Builds and loads an AdMob banner into the host's banner container once the ads SDK reports that
 * it is initialized. The width comes from the screen's smaller side in density-independent units,
 * and the height is fixed at 50. The loader hands itself to an AdViewListener. Any exception
 * during setup makes the host move on to its next ad network.
 */
package app.ui2

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.braleria.wcoupon.ActivityConsent
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlin.math.min

class BannerAdLoader (@JvmField val host: BannerAds) : SdkInitListener {

    /**
     * The ready flag is not used.
     */
    override fun onInitialized(ready: Boolean) {

        try {
            // A missing context throws here, and the catch below turns that into loadNextNetwork.
            val ctx = host.context ?: throw NullPointerException("null cannot be cast to non-null type android.app.Activity")

            // The triple holds the two pixel dimensions and then the density. Taking the smaller
            // dimension gives the same width in portrait and landscape.
            val screen = getScreenSize(ctx as Activity)

            // The smaller of width and height divided by density, truncated: 1080 and 2340 with
            // density 2.75 give 392.
            val width = (min(screen.first, screen.second)/screen.third).toInt()

            // Matches the 50 used as the AdSize height below.
            host.setBannerHeight(50f)
            host.admobView = AdView(host.context)
            host.admobView?.setAdUnitId(AdManager.buildKey(1, AdManager.keysB))
            host.admobView?.setAdSize(AdSize(width,50))
            host.admobView?.setAdListener(AdViewListener(this))

            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
            host.admobView?.layoutParams = params

            host.bannerContainer?.addView(host.admobView)
            // The request carries consent extras from ActivityConsent as AdMob network extras, so
            // each load uses the current consent state.
            host.admobView?.loadAd(AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java,
                ActivityConsent.createAdExtras(host.context!!)).build())
        } catch (e: Exception) {
            host.loadNextNetwork()
        }
    }
}
