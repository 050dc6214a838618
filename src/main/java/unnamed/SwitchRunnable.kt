/*
 * Runs one of eleven UI follow-up jobs chosen by caseId, each casting owner to the object that
 * posted it and payload to that job's input. Several jobs close out background work by showing or
 * dismissing a ProgressDialog and then reporting the outcome in a toast or in a themed
 * CvaDialogFragment whose colors come from the "wc_theme" preference. Others show the keyboard,
 * refill the done-coupon list, notify SDK init listeners and start banner ads. Toasts share the
 * throttle in Timestamps.lastToastTime, and cases 4 and 8 mark ReminderState unloaded, refresh
 * alarms and reload the main list.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import com.braleria.wcoupon.WCReminder
import com.facebook.ads.AudienceNetworkAds
import java.io.File
import kotlin.jvm.internal.Ref
import app.ui2.AdNetworkParser
import app.ui2.SdkInitListener
import app.ui2.AudienceInitHelper
import app.ui2.BackupPaths
import app.ui2.BannerAds
import app.ui2.ReissueCouponTask
import app.ui2.BackupCheckTask
import app.ui2.DbCopyTask
import app.ui2.CvaDialogFragment
import app.common.core.DialogFactory
import app.ui2.DoneCouponListFragment
import app.ui2.MainListFragment
import app.ui2.ProgressDialog
import app.common.core.ReminderState
import app.ui2.ResetTask
import app.ui2.CacheDeleteCallback
import app.ui2.BackupSyncListener
import app.ui2.CacheFileDeleter
import app.ui2.SettingsFragment
import app.ui2.SettingsQueryRunnable
import app.ui2.ColorUtil
import app.ui2.Timestamps

/**
 * caseId fixes the job; owner and payload must have the types that job casts to, or most jobs
 * throw ClassCastException.
 */
class SwitchRunnable(val caseId: Int, val owner: Any?, val payload: Any?) :
    Runnable {

    override fun run() {
        when (caseId) {
            0 -> {
                // A null owner or a missing input service skips the job; showSoftInput expects the
                // view to hold focus, so focus is requested first.
                val ctx = owner as Context?
                val inputManager =
                    (ctx?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager
                if (inputManager != null) {
                    (payload as EditText?)?.requestFocus()
                    inputManager.showSoftInput(payload as EditText?, 0)
                }
            }

            1 -> {
                val updater = owner as DoneCouponListFragment.EntriesUpdater
                // The existing entries list is cleared and refilled in place rather than replaced;
                // if entries is null both calls are skipped and the empty-message branch runs.
                updater.fragment.entries?.clear()
                updater.fragment.entries?.addAll(payload as ArrayList<DoneCouponListFragment.CouponEntry>)
                // An empty or null list shows messageText and hides listView; otherwise the list
                // is shown and the adapter is told its data changed.
                if (updater.fragment.entries.isNullOrEmpty()) {
                    updater.fragment.messageText?.visibility = View.VISIBLE
                    updater.fragment.listView?.visibility = View.GONE
                } else {
                    updater.fragment.messageText?.visibility = View.GONE
                    updater.fragment.listView?.visibility = View.VISIBLE
                    updater.fragment.adapter?.notifyDataSetChanged()
                }
            }

            2 -> {
                val task = owner as ReissueCouponTask
                // The progress dialog closes first, so it is dismissed even when a null fragment
                // context makes the job return without a result dialog.
                task.dialog.dismissDialog()
                val dialog: CvaDialogFragment
                val message: String?
                if ((payload as Ref.BooleanRef).element) {

                    // A true payload picks the fnl_ram message and false picks mlt_mcm; both
                    // branches build the same themed dialog under the fnl_ris title.
                    val fragment = task.owner.fragment
                    val ctx = fragment.context
                    val theme = fragment.theme
                    if (ctx == null) return
                    dialog = CvaDialogFragment.newInstance(ctx)
                    // Title colors are fixed, while message colors, the button bar and all three
                    // button styles come from ColorUtil for the current theme.
                    dialog.setTitleBackgroundColor(0xFF222222.toInt())
                    dialog.setTitleTextColor(0xFFFFFFFF.toInt())
                    dialog.setMessageTextColor(ColorUtil.borderColor(theme, true))
                    dialog.setMessageBackgroundColor(ColorUtil.textColor(theme, false))
                    dialog.setButtonBarColor(ColorUtil.backgroundColor(theme))
                    dialog.setPositiveStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setNeutralStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setNegativeStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setTitle(R.string.fnl_ris)
                    message = task.owner.fragment.context?.getString(R.string.fnl_ram)
                    dialog.setMessage(message)

                } else {

                    val fragment = task.owner.fragment
                    val ctx = fragment.context
                    val theme = fragment.theme
                    if (ctx == null) return
                    dialog = CvaDialogFragment.newInstance(ctx)
                    dialog.setTitleBackgroundColor(0xFF222222.toInt())
                    dialog.setTitleTextColor(0xFFFFFFFF.toInt())
                    dialog.setMessageTextColor(ColorUtil.borderColor(theme, true))
                    dialog.setMessageBackgroundColor(ColorUtil.textColor(theme, false))
                    dialog.setButtonBarColor(ColorUtil.backgroundColor(theme))
                    dialog.setPositiveStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setNeutralStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setNegativeStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setTitle(R.string.fnl_ris)
                    // "%d" is replaced as plain text, not formatted, so a template such as "up to
                    // %d" reads "up to 200".
                    message = task.owner.fragment.context?.getString(R.string.mlt_mcm)
                        ?.replace(
                            "%d",
                            200.toString()
                        )
                    dialog.setMessage(message)

                }
                dialog.setPositiveButton(
                    android.R.string.ok,
                    null
                )
                // OK has no listener, and showing the dialog needs the fragment's context to be an
                // ActivityWC for its fragment manager.
                dialog.showDialog((task.owner.fragment.context as ActivityWC).supportFragmentManager, null)

            }

            3 -> {
                // Shows the reset's progress dialog on the settings activity, whose context must
                // be an ActivityWC.
                val task = owner as ResetTask
                (payload as ProgressDialog).show(
                    (task.owner.holder.settings.ctx as ActivityWC).supportFragmentManager
                )
            }

            4 -> {
                val task = owner as ResetTask
                task.owner.holder.settings.refreshSwitchStates()
                (payload as ProgressDialog).dismiss()
                val ctx = task.owner.holder.settings.ctx
                val message = ctx?.getString(R.string.pre_dbp) ?: ""
                // Toasts are throttled to one every three seconds
                val now = System.currentTimeMillis()
                // A toast shows only if at least 3000 ms have passed since the last one, and the
                // timestamp moves only when it shows; e.g. last 10000 and now 12000 give 13000 >
                // 12000, so the toast is skipped and 10000 stays.
                if (ctx != null && message.isNotEmpty() && Timestamps.lastToastTime + 3000L <= now) {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
                    Timestamps.lastToastTime = now
                }
                // The loaded flag is cleared before the alarms are refreshed, and coupons reload
                // only if a fragment tagged MainListFragment is present.
                ReminderState.loaded = false
                WCReminder.refreshAlarms(task.owner.holder.settings.ctx)
                val mainFragment =
                    (task.owner.holder.settings.ctx as FragmentActivity).supportFragmentManager.findFragmentByTag(
                        "MainListFragment"
                    ) as MainListFragment?
                mainFragment?.loadCoupons()
            }

            5 -> {
                val helper = owner as AudienceInitHelper
                // Setting initializing to false first makes this job act once; a later run finds
                // it false and leaves the listeners alone.
                if (helper.initializing) {
                    helper.initializing = false
                    for (listener: SdkInitListener in helper.pendingListeners) {
                        // A null payload or a failed InitResult reports false to every pending
                        // listener; only a successful result reports true.
                        if (payload != null && (payload as AudienceNetworkAds.InitResult).isSuccess)
                            listener.onInitialized(true)
                        else
                            listener.onInitialized(false)
                    }
                    // The list is emptied after the loop so no listener is notified twice.
                    helper.pendingListeners.clear()
                }
            }

            6 -> {
                val bannerAds = owner as BannerAds
                // payload is the key passed to readSetting together with "admob", and the value
                // read is parsed against supportedNetworks into adNetworks.
                bannerAds.adNetworks = AdNetworkParser.parseProviderList(
                    BannerAds.supportedNetworks,
                    bannerAds.readSetting(
                        bannerAds.context,
                        payload as String,
                        "admob"
                    )
                )
                // isStarted is set only after adNetworks is assigned, and loadAds runs last.
                bannerAds.isStarted = true
                bannerAds.loadAds()
            }

            7 -> {
                // Shows the copy's progress dialog; request.context must be a FragmentActivity.
                val task = owner as DbCopyTask
                (payload as ProgressDialog).show(
                    (task.request.context as FragmentActivity).supportFragmentManager
                )
            }

            8 -> {
                // Case 8 runs after a copy. It closes the progress dialog, deletes the temporary
                // file and shows whether the copy succeeded in a toast, then recolors the theme-dependent UI and reloads
                // reminders and coupons.
                val task = owner as DbCopyTask
                (payload as ProgressDialog).dismiss()
                // The temporary file is deleted whatever the copy outcome; File.delete returns
                // false rather than throwing when the file is absent.
                File(BackupPaths.getTempFilePath(task.request.context)).delete()
                val toastCtx = task.request.context
                // task.copied picks dhb_rss on success and dhb_rsf on failure; a null context
                // gives an empty message, so no toast shows.
                val message = toastCtx?.getString(if (task.copied) R.string.dhb_rss else R.string.dhb_rsf) ?: ""
                val now = System.currentTimeMillis()
                if (toastCtx != null && message.isNotEmpty() && Timestamps.lastToastTime + 3000L <= now) {
                    Toast.makeText(toastCtx, message, Toast.LENGTH_SHORT).show()
                    Timestamps.lastToastTime = now
                }

                val ctx = task.request.context
                val prefs = task.request.preferences
                // The theme index is stored as a string preference
                var theme = 0
                // An absent or non-numeric "wc_theme" in the request's preferences leaves theme at
                // 0.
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
                val frag =
                    (ctx as? ActivityWC)?.supportFragmentManager?.findFragmentByTag(
                        "PrefFragment"
                    ) as? SettingsFragment
                frag?.apply {
                    // The settings fragment is refreshed and recolored only when found under the
                    // tag "PrefFragment" and visible; a hidden or absent one is skipped.
                    if (isVisible) {
                        refreshSwitchStates()
                        setColors(
                            0xFFECECEC.toInt(),
                            ColorUtil.strokeColor(theme, false),
                            ColorUtil.strokeColor(theme, true),
                            0xFFD6D6D6.toInt(),
                            ColorUtil.blendColor(theme, true),
                            ColorUtil.borderColor(theme, true),
                            ColorUtil.borderColor(theme, false),
                            ColorUtil.accentColor(theme)
                        )
                    }
                }
                // From here ctx must be an ActivityWC holding an R.id.ToolbarLayout toolbar, or
                // the cast or the !! throws.
                ctx?.setTheme(R.style.Theme_WC_Default)
                val activityWC = ctx as ActivityWC
                val window = activityWC.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = 0xFF111111.toInt()
                val toolbar = activityWC.findViewById<Toolbar>(R.id.ToolbarLayout)
                // Theme 1 selects the dark popup overlay; any other value, including the default
                // 0, selects the light one.
                toolbar!!.setBackgroundColor(0xFF222222.toInt())
                toolbar.popupTheme =
                    if (theme == 1) R.style.Theme_PopupOverlay_Dark else R.style.Theme_PopupOverlay_Light
                val activity = ctx as Activity
                // Any exception while recoloring the ad container is swallowed, so the reminder
                // and coupon reload below still run.
                try {
                    val layout = activity.findViewById<FrameLayout>(R.id.ADLayout)
                    val adPrefs = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                    try {
                        var value = "0"
                        if (adPrefs != null) {
                            try {
                                val stored = adPrefs.getString("wc_theme", value)
                                if (stored != null) value = stored
                            } catch (e: Exception) {
                            }
                        }
                        value.toInt()
                    } catch (e: Exception) {
                    }
                    val adColor = 0xFFECECEC.toInt()
                    layout?.setBackgroundColor(adColor)
                } catch (e: Exception) {
                }

                // As after a reset, reminders are marked unloaded, alarms are refreshed and the
                // main list reloads if present.
                ReminderState.loaded = false
                WCReminder.refreshAlarms(task.request.context)
                val mainFragment =
                    (task.request.context as FragmentActivity).supportFragmentManager.findFragmentByTag(
                        "MainListFragment"
                    ) as MainListFragment?
                mainFragment?.loadCoupons()
            }

            9 -> {
                // Case 9: the callback's dismiss runs first in both paths. A true payload opens a
                // chooser for the prepared intent; otherwise a themed dialog is shown.
                val task = owner as SettingsQueryRunnable
                task.owner.callback.dismiss()
                if ((payload as Ref.BooleanRef).element) {
                    val ctx = task.owner.context
                    // createChooser wraps the prepared intent so the user picks the app that
                    // handles it, with dhb_emt as the chooser title.
                    ctx.startActivity(
                        Intent.createChooser(
                            task.owner.intent,
                            ctx.getString(R.string.dhb_emt)
                        )
                    )
                } else {
                    val ctx = task.owner.context
                    // The theme here comes from the default preferences, so ctx must be a
                    // FragmentActivity.
                    val preferences =
                        PreferenceManager.getDefaultSharedPreferences((ctx as FragmentActivity).applicationContext)
                    var theme = 0
                    try {
                        var value = "0"
                        if (preferences != null) {
                            try {
                                val stored = preferences.getString("wc_theme", value)
                                if (stored != null) value = stored
                            } catch (e: Exception) {
                            }
                        }
                        theme = value.toInt()
                    } catch (e: Exception) {
                    }
                    val dialog = CvaDialogFragment.newInstance(ctx)
                    dialog.setTitleBackgroundColor(0xFF222222.toInt())
                    dialog.setTitleTextColor(0xFFFFFFFF.toInt())
                    dialog.setMessageTextColor(ColorUtil.borderColor(theme, true))
                    dialog.setMessageBackgroundColor(ColorUtil.textColor(theme, false))
                    dialog.setButtonBarColor(ColorUtil.backgroundColor(theme))
                    dialog.setPositiveStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setNeutralStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setNegativeStyle(
                        ColorUtil.createStateDrawable(
                            ctx, theme
                        ), ColorUtil.borderColor(theme, true)
                    )
                    dialog.setTitle(R.string.dhb_emt)
                    // "%s" in dhb_ive is replaced as plain text with the app name.
                    dialog.setMessage(
                        task.owner.context.getString(R.string.dhb_ive)
                            .replace("%s", task.owner.context.getString(R.string.app_name))
                    )
                    dialog.setPositiveButton(
                        android.R.string.ok,
                        null
                    )
                    dialog.showDialog((task.owner.context as ActivityWC).supportFragmentManager, null)
                }
            }

            10 -> {
                val task = owner as BackupCheckTask
                // progressDialog may be null, in which case nothing is dismissed.
                task.progressDialog?.dismiss()
                val ctx = task.context
                // The BooleanRef payload decides between the confirm dialog and the error dialog.
                val isValid = (payload as Ref.BooleanRef).element
                val message = task.title
                val preferences = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
                var theme = 0
                try {
                    var value = "0"
                    if (preferences != null) {
                        try {
                            val stored = preferences.getString("wc_theme", value)
                            if (stored != null) value = stored
                        } catch (e: Exception) {
                        }
                    }
                    theme = value.toInt()
                } catch (e: Exception) {
                }
                // If themedDialog returns null, no dialog is shown and the temporary file is not
                // deleted either.
                val dialog = DialogFactory.themedDialog(ctx, theme)
                if (dialog != null) {
                    // A valid backup is titled with task.title; OK runs BackupSyncListener with
                    // the preferences, and Cancel and cancelling the dialog each get their own
                    // handler built from ctx.
                    if (isValid) {
                        dialog.setTitle(message)
                        dialog.setMessage(R.string.dhb_ivi)
                        dialog.setPositiveButton(android.R.string.ok, BackupSyncListener(dialog, ctx, preferences))
                        dialog.setNegativeButton(android.R.string.cancel, CacheDeleteCallback(dialog, ctx))
                        dialog.cancelListener = CacheFileDeleter(ctx)
                        dialog.showDialog((ctx as FragmentActivity).supportFragmentManager, null)
                    } else {
                        // An invalid backup deletes the temporary file before a second themed
                        // dialog reports the error with the app name in place of "%s".
                        File(BackupPaths.getTempFilePath(ctx)).delete()
                        val errorDialog = DialogFactory.themedDialog(ctx, theme)
                        if (errorDialog != null) {
                            errorDialog.setTitle(R.string.dhb_gdr)
                            errorDialog.setMessage(
                                ctx.getString(R.string.dhb_ive)
                                    .replace("%s", ctx.getString(R.string.app_name))
                            )
                            errorDialog.setPositiveButton(android.R.string.ok, null)
                            errorDialog.showDialog((ctx as FragmentActivity).supportFragmentManager, null)
                        }
                    }
                }
            }

            else -> throw NullPointerException()
        }
    }

}
