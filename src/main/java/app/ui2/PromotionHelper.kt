/*
 * Chooses at most one of three dialogs: a review prompt, a promotion of another app from a fixed
 * list, or an update prompt. The choice is driven by remote config values and timestamps kept in
 * default shared preferences. showPromotionDialog returns true only when it shows a dialog, and it
 * then records a preference so the same prompt is not repeated before its gap passes.
 * showPromotion falls back to showLdaDialog, a non-cancelable progress dialog that precedes the
 * interstitial for tag 1, when no prompt was shown.
 */
package app.ui2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.ApplicationWC
import com.braleria.wcoupon.R

object PromotionHelper {
    /**
     * Parallel to adNameIds by index: both arrays must keep the same length and order.
     */
    val adPackageNames = arrayOf(
        "com.example.numbb", "com.example.weightwar", "com.example.engwordstop",
        "com.example.spbook", "com.example.dlcalculator", "com.example.esmemo", "com.example.wcoupon",
        "com.example.calympic"
    )
    val adNameIds = intArrayOf(
        R.string.ADS_NWP_NMB, R.string.ADS_NWP_WTW, R.string.ADS_NWP_EWS,
        R.string.ADS_NWP_SPB, R.string.ADS_NWP_DLC, R.string.ADS_NWP_ESM, R.string.ADS_NWP_WCP,
        R.string.ADS_NWP_CLP
    )

    fun showPromotion(context: Context?, fragTag: String) {
        // Update checking is off here, so only the review or promotion dialogs can appear.
        if (!showPromotionDialog(context, false, true, true, true, false, DeferredAction(context, fragTag))) {
            showLdaDialog(context, fragTag)
        }
    }

    fun showLdaDialog(context: Context?, fragTag: String) {
        // Counts an interstitial as present if tag 1 has a fresh ad or its firstShown flag is set.
        val hasInterstitial = InterstitialManager.isAdAvailable(1) || InterstitialManager.firstShown[1] == true
        if (context != null && CouponUiHelper.shouldShowInterstitial(context, fragTag, 0, hasInterstitial) && context is ActivityWC && hasInterstitial) {
            val dialog = ProgressDialog(context)
            dialog.title = ""
            dialog.message = context.getString(R.string.ads_lda)
            dialog.cancelable = false
            dialog.show((context as FragmentActivity).supportFragmentManager)
            // DelayedPost runs on a new plain thread, not the UI thread, with a 500 gap, status 1
            // and count 7.
            startDelayedDialog(context, 1, 7, 500, dialog)
        }
    }

    fun startDelayedDialog(context: Context, statuss: Int, count: Int, gap: Long, dialog: ProgressDialog) {
        val task = DelayedPost(gap, context, dialog, statuss, count)
        Thread(task).start()
    }

    fun showPromotionDialog(
        context: Context?,
        chkUpdt: Boolean,
        chkRevw: Boolean,
        chkNwpr: Boolean,
        cancel: Boolean,
        outside: Boolean,
        restartAction: Action,
    ): Boolean {
        if (context == null) return false
        val pref = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        // The theme is stored as a string; a read or parse failure falls back to theme 0.
        val tmStr = try {
            pref.getString("wc_theme", "0") ?: "0"
        } catch (e: Exception) {
            "0"
        }
        val themeType = try {
            tmStr.toInt()
        } catch (e: Exception) {
            0
        }
        // The dialog is built and styled before the disabled check below, so a disabled promotion
        // returns false with the dialog unused.
        val dialog = CvaDialogFragment.newInstance(context)
        dialog.setTitleBackgroundColor(4280427042L.toInt())

        dialog.setNegativeStyle(
            DrawableFactory.neutralButton(themeType, true, dialog,
                DrawableFactory.positiveButton(themeType, true, dialog,
                    DrawableFactory.dialogColors(dialog, -1, themeType, true, themeType, false, themeType, context, themeType),
                    context, themeType),
                context, themeType),
            ColorUtil.borderColor(themeType, true))

        dialog.setCancelableAndTouchOutside(cancel, outside)
        // The restart action runs on cancel only when back or outside touches can cancel the
        // dialog.
        if (cancel || outside) {
            dialog.cancelListener = CancelActionListener(restartAction)
        }

        if (AdPrefsHelper.helper.getInstance(context).isPromotionDisabled) {
            return false
        }
        // Expected form is identifier/package/interval. Indexes 0 to 2 are read, so the split must
        // yield at least three entries. Example: "spring/com.example.numbb/60" gives identifier
        // spring, package com.example.numbb and interval 60; a non-numeric interval becomes -1,
        // which blocks the promotion branch.
        val vals = RemoteConfigHelper.getString(context, "and_promo_line", "").splitToArray('/', 3)

        val identifier = vals[0].trim()
        val pkName = vals[1].trim()
        val interval = vals[2].trim().toIntOrNull() ?: -1

        val now = System.currentTimeMillis()
        val upGapMin = RemoteConfigHelper.getPrefLong(context, "and_promo_update_gapmin", -1L)
        val rvGapDay = RemoteConfigHelper.getPrefLong(context, "and_promo_review_gapday", -1L)
        var lastTime = try {
            // This key holds the identifier of the last promotion shown, not a date.
            pref.getString("PromotionDialog_LastShowDate", "") ?: ""
        } catch (e: Exception) { "" }

        // New promotion (different identifier)
        if (lastTime.trim() != identifier) {
            // Both the review and promotion dialogs require the package to be in adPackageNames, a
            // non-negative interval, and that many minutes since the app's first run.
            var isAdmin = false
            for (element in adPackageNames) {
                if (element.trim() == pkName) {
                    isAdmin = true
                    break
                }
            }
            if (isAdmin && interval >= 0 && hasMinutesPassedAt(ApplicationWC.readFirstRunTime(context, 0L), now, interval.toLong())) {
                val decoder = StringDecoder()
                // pkName is compared with a value decoded and decrypted from
                // ExpiryHelper.keyTableA. Any failure falls back to an empty value, which sends
                // control to the promotion branch.
                val adminPkName = try {
                    val b = decoder.decode(11, ExpiryHelper.keyTableA)
                    CipherHelper().decryptWithFallback(null, b)
                } catch (e: Exception) { "" }

                if (adminPkName.trim() == pkName) {
                    // Needs review checking on and a configured day gap. A missing or unparsable
                    // ReviewDialog_LastShowTime counts as 0.
                    if (chkRevw && rvGapDay != -1L) {
                        lastTime = pref.getPrefString("ReviewDialog_LastShowTime", "")
                        if (hasDaysPassedAt(lastTime.toLongOrNull() ?: 0, now, rvGapDay)) {
                            dialog.setTitle(R.string.ADS_RTA_TIT)
                            dialog.setMessage(context.getString(R.string.ADS_RTA_MSG).replace("%s", context.getString(R.string.app_name)))
                            dialog.setPositiveButton(android.R.string.ok, ReviewDialogListener(dialog, pref, context))
                            dialog.setNegativeButton(android.R.string.cancel, DismissNotifyCallback(dialog, restartAction))
                            dialog.showDialog((context as FragmentActivity).supportFragmentManager, null)
                            // Storing the identifier stops this promotion line from showing again
                            // until remote config supplies a new identifier.
                            pref.edit().putString("PromotionDialog_LastShowDate", identifier).apply()
                            return true
                        }
                    }
                } else {
                    // Looks up the display name by parallel index. An unmatched package leaves
                    // appName empty, which blocks the dialog below.
                    var appName = ""
                    for (i in adPackageNames.indices) {
                        if (adPackageNames[i] == pkName) {
                            appName = context.getString(adNameIds[i])
                        }
                    }
                    if (chkNwpr) {
                        var installed = false
                        // The install check runs only below API 30. From API 30 it is skipped, and
                        // the app is treated as not installed.
                        if (Build.VERSION.SDK_INT < 30) {
                            try {
                                context.packageManager.getApplicationInfo(pkName, PackageManager.GET_META_DATA)
                                installed = true
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                        }
                        if (!installed) {
                            // A name resource whose text is "NO" switches off promotion of that
                            // app.
                            if (appName != "NO" && appName.trim { it <= ' ' }.isNotEmpty()) {
                                dialog.setTitle(R.string.ADS_NWP_TIT)
                                // %s becomes the promoted app's name and [name] this app's name.
                                // Each '|' becomes a newline, with one space on either side
                                // dropped. Example: "Try %s | from [name]" becomes "Try X\nfrom
                                // Y".
                                val msgStr = context.getString(R.string.ADS_NWP_MSG).replace("%s", appName)
                                    .replace("[name]", context.getString(R.string.app_name))
                                    .replace(" |", "|").replace("| ", "|").replace("|", "\n")
                                dialog.setMessage(msgStr)
                                dialog.setPositiveButton(android.R.string.ok, MarketLinkCallback(dialog, context, pkName))
                                dialog.setNegativeButton(android.R.string.cancel, DismissNotifyCallback(dialog, restartAction))
                                dialog.showDialog((context as FragmentActivity).supportFragmentManager, null)
                                pref.edit().putString("PromotionDialog_LastShowDate", identifier).apply()
                                return true
                            }
                        }
                    }
                }
            }
        }

        // Independent of the promotion identifier: it needs update checking on, a remote latest
        // version above the installed version code, and a configured minute gap.
        if (chkUpdt && RemoteConfigHelper.getPrefLong(context, "and_version_latest", 0L) > getVersionCode(context) && upGapMin != -1L) {
            lastTime = pref.getPrefString("UpdateDialog_LastShowTime", "")
            // A missing or unparsable last show time counts as 0.
            if (hasMinutesPassedAt(lastTime.toLongOrNull() ?: 0, now, upGapMin)) {
                dialog.setTitle(R.string.ADS_NEV_TIT)
                val repl = if ("".trim { it <= ' ' }.isEmpty()) "" else "\n\n"
                val msgStr = context.getString(R.string.ADS_NEV_MSG).replace("%s", repl)
                    .replace(" |", "|").replace("| ", "|").replace("|", "\n")
                dialog.setMessage(msgStr)
                dialog.setPositiveButton(android.R.string.ok, RateAppListener(dialog, context))
                dialog.setNegativeButton(android.R.string.cancel, DismissNotifyCallback(dialog, restartAction))
                dialog.showDialog((context as FragmentActivity).supportFragmentManager, null)
                pref.edit().putString("UpdateDialog_LastShowTime", now.toString()).apply()
                return true
            }
        }
        // False tells the caller that nothing was shown, so it may show something else, as
        // showPromotion does.
        return false
    }


}
