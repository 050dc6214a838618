package app.ui2

/**
 * AdRegistry under the name ActivityWC uses (AdRegistry = NativeAdManager).
 */
object NativeAdManager {
    /** A copy of the views by id, so destroyAd can drop entries while a caller walks the keys. */
    val adMap get() = HashMap(AdRegistry.adViews)
    val listeners get() = AdRegistry.adStates
    fun destroyAd(id: Int) = AdRegistry.destroyAds(id)
    // The maps NativeAdLoader reads under this name.
    @JvmField val adStates = AdRegistry.adStates
    @JvmField val labels = AdRegistry.labels
}
