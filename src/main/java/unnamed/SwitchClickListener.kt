/*
 * Handles three clicks from the app-info screen, each using the AppInfoFragment's attachedContext:
 * kind 0 shows the disclaimer, 1 opens screen 900 and 2 shows the update dialog. Kind 1 needs that
 * context to be an ActivityWC, or the cast throws.
 */
package unnamed

import android.view.View
import com.braleria.wcoupon.ActivityWC
import app.ui2.AppInfoFragment
import app.ui2.FragmentNavigator

class SwitchClickListener(val kind: Int, val host: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {

                AppInfoFragment.showDisclaimerDialog((host as AppInfoFragment).attachedContext)

            }

            1 -> {

                FragmentNavigator.showFragment(
                    (host as AppInfoFragment).attachedContext as ActivityWC,
                    900
                )

            }

            2 -> {

                AppInfoFragment.showUpdateDialog((host as AppInfoFragment).attachedContext, false, false)

            }

            else -> throw kotlin.NullPointerException()
        }
    }
}
