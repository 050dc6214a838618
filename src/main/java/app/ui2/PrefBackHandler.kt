/*
 * Once an interstitial result arrives, rewarded or not, pops the host fragment's activity back
 * stack.
 */
package app.ui2

import androidx.fragment.app.FragmentActivity

class PrefBackHandler(private val host: DoneCouponListFragment) : InterstitialManager.ResultCallback {

    override fun onResult(rewarded: Boolean, amount: Long) {
        (host.context as FragmentActivity).supportFragmentManager.popBackStack()
    }

}
