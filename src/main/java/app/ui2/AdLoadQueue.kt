package app.ui2

/**
 * The Mobile Ads start-up queue under the name TipDialogListener uses: AdManager.getHelper(), whose
 * addAdapter queues a loader until the SDK has started (AdsInitializer.initAds).
 */
object AdLoadQueue {
    fun getInstance(): AdsInitializer = AdManager.getHelper()
}
