/*
 * Handles the consent screen's buttons, with kind choosing one of three actions on the
 * ActivityConsent passed in. Kinds 0 and 1 form a two-step flow driven by the activity's mode.
 * From mode 0 a tap only moves to mode 1 or 2 and redraws, and a later kind 0 tap records the
 * choice and closes the screen. Kind 2 either closes the screen or asks through a themed dialog
 * before leaving. The mode and forceShow fields pick each path.
 */
package unnamed

import android.view.View
import com.braleria.wcoupon.ActivityConsent
import com.braleria.wcoupon.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui2.CvaDialogFragment
import app.ui2.ExitCallback
import app.ui2.ColorUtil

/**
 * activity is cast to ActivityConsent for every kind, so any other object makes the click throw
 * ClassCastException.
 */
class ConsentClickListener(val kind: Int, val activity: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {

                (activity as ActivityConsent).apply {
                    // In mode 0 the first tap only moves to mode 1 and redraws; the choice is
                    // stored on the next kind 0 tap.
                    if (mode == 0) {
                        mode = 1
                        refreshContent()
                    } else {
                        (mode != 2).let {
                            FirebaseAnalytics.getInstance(this)
                                .setUserProperty("ConsentAD", it.toString())
                            // The user property is always set, but the event is logged only when
                            // the screen was not forced.
                            if (!forceShow)
                                FirebaseAnalytics.getInstance(this)
                                    .logEvent(
                                        if (it) "user_consent_ad_true" else "user_consent_ad_false",
                                        null
                                    )
                            ActivityConsent.setGpgVersion(this, if (it) "ACCEPT" else "DENY")
                            ActivityConsent.applyNetworkConsent(
                                ActivityConsent,
                                this,
                                it,
                                true
                            )
                        }

                        // A forced screen uses finishAffinity, which also closes the activities
                        // below it with the same affinity; otherwise only this activity finishes.
                        if (forceShow) finishAffinity()
                        else finish()
                    }
                }

            }

            1 -> {
                (activity as ActivityConsent).run {
                    // Only mode 0 reacts; in modes 1 and 2 this click does nothing.
                    if (mode == 0) {
                        mode = 2
                        refreshContent()
                    }
                }
            }

            2 -> {
                (activity as ActivityConsent).run {
                    if (forceShow) finish()
                    else {
                        val prefs = preferences
                        // The theme index is stored as a string preference
                        var theme = 0
                        // Missing preferences, a null stored value or a non-numeric string leave
                        // theme at 0; e.g. "1" gives 1, while "x" makes toInt throw and keeps 0.
                        try {
                            var value = "0"
                            if (prefs != null) {
                                try {
                                    val stored = prefs.getString("wc_theme", value)
                                    if (stored != null) value = stored
                                } catch (e: Exception) {
                                }
                            }
                            theme = value.toInt()
                        } catch (e: Exception) {
                        }
                        val dialog = CvaDialogFragment.newInstance(this)
                        dialog.setTitleBackgroundColor(0xFF222222.toInt())
                        dialog.setTitleTextColor(0xFFFFFFFF.toInt())
                        dialog.setMessageTextColor(ColorUtil.borderColor(theme, true))
                        dialog.setMessageBackgroundColor(ColorUtil.textColor(theme, false))
                        dialog.setButtonBarColor(ColorUtil.backgroundColor(theme))
                        dialog.setPositiveStyle(
                            ColorUtil.createStateDrawable(
                                this, theme
                            ), ColorUtil.borderColor(theme, true)
                        )
                        dialog.setNeutralStyle(
                            ColorUtil.createStateDrawable(
                                this, theme
                            ), ColorUtil.borderColor(theme, true)
                        )
                        dialog.setNegativeStyle(
                            ColorUtil.createStateDrawable(
                                this, theme
                            ), ColorUtil.borderColor(theme, true)
                        )
                        dialog.setTitle(getString(R.string.con_msg_exit_title))
                        // The placeholder token in the exit message is replaced by the ad-network
                        // page address before display.
                        dialog.setMessage(
                            getString(R.string.con_msg_exit_body)
                                .replace(
                                    "CST_URL_ADNETWORK",
                                    "http://www.ad-partners.example/asset/ad-networks.html"
                                )
                        )
                        // Only OK gets ExitCallback; the cancel button has no listener.
                        dialog.setPositiveButton(
                            android.R.string.ok,
                            ExitCallback(this)
                        )
                        dialog.setNegativeButton(
                            android.R.string.cancel,
                            null
                        )
                        dialog.showDialog(supportFragmentManager, null)
                    }
                }
            }

            else -> throw NullPointerException()
        }
    }

}
