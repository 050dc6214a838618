/*
 * Shows a screen offering premium access through a rewarded-ad trial, styled from the numeric
 * "wc_theme" string in default shared preferences. onCreate builds the toolbar, the trial section
 * and a hidden purchase section. The trial section appears only when the remote-config reward
 * amount is non-zero. A trial tap checks the network and shows a blocking progress dialog. It then
 * registers a RewardAdPresenter in RewardedAdCache slot 1, which either shows a cached ad or
 * starts the primary ad SDK with a RewardAdLoader. The companion's buildDialog and
 * getRewardDuration are shared between the listener and onCreate.
 */
package com.braleria.wcoupon

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import app.ui2.AdManager
import app.ui2.AdPrefsHelper
import app.ui2.CvaDialogFragment
import app.ui2.ProgressDialog
import app.ui2.RemoteConfigHelper
import app.ui2.RewardAdLoader
import app.ui2.RewardAdPresenter
import app.ui2.RewardedAdCache
import app.ui2.ColorUtil
import app.ui2.blendColors
import app.ui2.disableAutofill
import app.ui2.dpToPx
import app.ui2.isBlank
import app.ui2.splitToArray
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Objects

/**
 * Activity whose views are looked up once in onCreate and kept in nullable fields, so every later
 * use goes through safe calls.
 */
class ActivityGetPremium : AppCompatActivity() {
    private var purchaseButton: Button? = null
    private var trialDescription: TextView? = null
    private var purchaseDescription: TextView? = null
    private var trialGap: View? = null
    /**
     * Text put into the purchase button's "%s"; it comes from the launch intent on a fresh start
     * and from saved state after recreation.
     */
    private var sourceName: String? = null
    /**
     * Parsed theme number; 1 selects the dark popup overlay and a white-based pressed tint, and
     * any other value keeps the light variants.
     */
    private var theme = 0
    private var adController: AdPrefsHelper? = null
    private var preferences: SharedPreferences? = null
    private var overallScroll: ScrollView? = null
    private var trialLayout: LinearLayout? = null
    private var purchaseLayout: LinearLayout? = null
    private var trialButton: Button? = null

    /**
     * Both buttons share this listener, but only the trial button's id leads to any work.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (view.id == R.id.activity_getpremium_trial_btn) {
                val activity = this@ActivityGetPremium
                val dialog = ProgressDialog(activity)
                dialog.mode = 0
                val message = activity.getString(R.string.lan_wait)
                dialog.title = ""
                dialog.message = message
                // The dialog is non-cancelable, so it stays until the ad flow or the branch below
                // dismisses it.
                dialog.cancelable = false
                val reward = getRewardDuration(activity)
                val connManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connManager.activeNetwork
                val netInfo = if (activeNetwork != null)
                    connManager.getNetworkCapabilities(activeNetwork) else null
                // The network counts only if it has both the INTERNET and VALIDATED capabilities,
                // so a connected network that is not validated is treated as offline.
                val isNetworkConnected =
                    netInfo != null && netInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            netInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                // When offline, a themed alert is shown and the method returns before the progress
                // dialog appears.
                if (!isNetworkConnected) {
                    val cva = buildDialog(activity)
                    cva.setTitle(R.string.ads_rmv)
                    cva.setMessage(R.string.ads_inn)
                    cva.setPositiveButton(android.R.string.ok, null)
                    cva.showDialog(activity.supportFragmentManager, null)
                    return
                }
                // An amount of 0 means no trial is configured, for example the "0 min" default, so
                // nothing happens.
                if (reward.first == 0) return
                dialog.show(activity.supportFragmentManager)
                val loader = RewardAdPresenter(dialog, null, activity, reward)
                // The presenter is stored only if slot 1 already has a name in the cache.
                // Otherwise the null checks below make the flow return early and leave the
                // progress dialog showing.
                if (RewardedAdCache.names[1] != null) {
                    RewardedAdCache.loaders[1] = loader
                }
                val adCtrl = AdPrefsHelper
                // The ad path runs when the ad state is inactive or expired. A cached slot-1 ad is
                // shown right away; otherwise the primary SDK is initialized with a loader for
                // slot 1.
                if (!adCtrl.getState(activity).active || adCtrl.getState(activity).expired) {
                    if (RewardedAdCache.hasRewardedAd(1)) {
                        if (RewardedAdCache.loaders[1] == null) return
                        RewardedAdCache.loaders[1]!!.showRewardedAd()
                        return
                    }
                    AdManager.getPrimarySdk().initialize(activity, RewardAdLoader(1, activity))
                    return
                }
                // With an active, unexpired state no ad is needed, and only the progress dialog
                // from the registered presenter is dismissed.
                if (RewardedAdCache.loaders[1] == null) return
                RewardedAdCache.loaders[1]!!.dialog.dismiss()
            }
        }
    }

    /**
     * Builds a rounded background from two GradientDrawables. Pressed and selected share one
     * tinted drawable, and normal uses the base color for both fill and stroke.
     */
    private fun styleButton(con: Context, cf: View?, theme: Int) {
        val color1 = -0xDDDDDE
        // The pressed color and stroke color are computed the same way. For theme 1 the base is
        // blended with translucent white (0x18FFFFFF); otherwise it is blended with its own RGB at
        // alpha 0x18.
        val colorPressed = color1.blendColors(if (theme == 1) 0x18FFFFFF else (color1 and 0xFFFFFF) or 0x18000000, 0.9f)
        val colorStroke = color1.blendColors(if (theme == 1) 0x18FFFFFF else (color1 and 0xFFFFFF) or 0x18000000, 0.9f)
        // Falls back to 9 px when resources are unavailable.
        val cornerRadius = con.resources?.getDimensionPixelSize(R.dimen.mar_micro) ?: 9
        val pressedDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(colorPressed, colorPressed)).apply {
            // gradientRadius only affects radial gradients; these are linear gradients with two
            // equal colors, so the fill is solid.
            gradientRadius = 90f
            this.cornerRadius = cornerRadius.toFloat()
            setStroke(con.dpToPx(1f).toInt(), colorStroke)
        }
        val normalDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(color1, color1)).apply {
            gradientRadius = 90f
            this.cornerRadius = cornerRadius.toFloat()
            setStroke(con.dpToPx(1f).toInt(), color1)
        }
        val stateList = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)
            // The empty state set is added last because StateListDrawable uses the first matching
            // entry, which makes it the fallback.
            addState(intArrayOf(), normalDrawable)
        }
        cf?.background = stateList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same theme lookup as buildDialog. A read failure is swallowed, and a non-numeric value
        // such as "dark" becomes 0.
        val wcPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        preferences = wcPrefs
        var themeValue = 0.toString()
        if (wcPrefs != null) {
            try {
                val stored = wcPrefs.getString("wc_theme", themeValue)
                if (stored != null) {
                    themeValue = stored
                }
            } catch (e: Exception) {
            }
        }
        theme = themeValue.toIntOrNull() ?: 0
        // The requested orientation is released only when the fix_orientation resource is false.
        if (!resources.getBoolean(R.bool.fix_orientation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // The theme must be set before setContentView so that inflation uses it.
        setTheme(R.style.Theme_WC_Default)
        setContentView(R.layout.activity_getpremium)
        val t = theme
        val window = window
        // Without this flag the statusBarColor set on the next line has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = -0xEEEEEF
        val toolbar = findViewById<Toolbar>(R.id.ToolbarLayout_GetPremium)
        toolbar?.setBackgroundColor(-0xDDDDDE)
        toolbar?.popupTheme = if (t == 1) R.style.Theme_PopupOverlay_Dark else R.style.Theme_PopupOverlay_Light
        setSupportActionBar(findViewById<Toolbar>(R.id.ToolbarLayout_GetPremium))
        window?.decorView.disableAutofill()
        FirebaseAnalytics.getInstance(this).logEvent("user_seen_activity_getpremium", null)
        // A fresh start reads the intent extra, or "" if there is no intent. A recreation reads
        // the key written in onSaveInstanceState.
        sourceName = if (savedInstanceState == null) {
            val intent = intent
            if (intent != null) intent.getStringExtra("itHMMDYHVP") else ""
        } else {
            savedInstanceState.getString("stTIRFTPYP")
        }
        // The reward drives both the trial section's visibility and the description text.
        val reward = getRewardDuration(this)
        overallScroll = findViewById(R.id.activity_getpremium_overall)
        val scroll = overallScroll
        scroll?.setBackgroundColor(-0x1)
        trialLayout = findViewById(R.id.activity_getpremium_trial_lay)
        val trialLay = trialLayout
        if (trialLay != null) {
            trialLay.setBackgroundColor(-0x1)
            // The trial section is only shown when a reward duration is configured
            trialLay.visibility = if (reward.first != 0) View.VISIBLE else View.GONE
        }
        trialButton = findViewById(R.id.activity_getpremium_trial_btn)
        val trialBtn = trialButton
        trialBtn?.setTextColor(-0x1)
        trialBtn?.text = getString(R.string.ads_rmu)
        trialBtn?.setOnClickListener(clickListener)
        styleButton(this, trialButton, theme)
        trialDescription = findViewById(R.id.activity_getpremium_trial_des)
        val trialDesc = trialDescription
        trialDesc?.setTextColor(-0x1000000)
        trialDesc?.text = reward.third
        trialGap = findViewById(R.id.activity_getpremium_trial_gap)
        val trialGap = trialGap
        trialGap?.setBackgroundColor(-0x29292A)
        // The gap and the purchase section start hidden, and nothing in this class shows them.
        trialGap?.visibility = View.GONE
        purchaseLayout = findViewById(R.id.activity_getpremium_purchase_lay)
        val purchaseLay = purchaseLayout
        purchaseLay?.setBackgroundColor(-0x1)
        purchaseLay?.visibility = View.GONE
        purchaseButton = findViewById(R.id.activity_getpremium_purchase_btn)
        val purchaseBtn = purchaseButton
        purchaseBtn?.setTextColor(-0x1)
        // The literal "" is blank, so the first branch is always taken: ads_rmz when sourceName is
        // blank, ads_rmr otherwise.
        val sourceBtn = if ("".isBlank()) getString(if (sourceName.isBlank()) R.string.ads_rmz else R.string.ads_rmr)
        else "".replace("|", "\n")
        val src = sourceName ?: ""
        // A null sourceName fills "%s" with an empty string.
        purchaseBtn?.text = sourceBtn.replace("%s", src)
        purchaseBtn?.setOnClickListener(clickListener)
        styleButton(this, purchaseButton, theme)
        purchaseDescription = findViewById(R.id.activity_getpremium_purchase_des)
        val purchaseDesc = purchaseDescription
        purchaseDesc?.setTextColor(-0x1000000)
        // As above, the blank literal means the description is always ads_rmy.
        purchaseDesc?.text = if ("".trim { it <= ' ' }.isEmpty()) getString(R.string.ads_rmy) else "".replace("|", "\n")
        val ab = supportActionBar
        ab?.setTitle(R.string.ads_rmp)
        // The up arrow this enables is handled in onOptionsItemSelected.
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setHomeButtonEnabled(true)
    }

    override fun onDestroy() {
        if (adController == null) adController = AdPrefsHelper(this)
        Objects.requireNonNull(adController)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, and the item is still passed to super.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that onCreate reads back on recreation.
        outState.putString("stTIRFTPYP", sourceName)
        super.onSaveInstanceState(outState)
    }

    interface Callback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Holds helpers that need only a Context, so the click listener and other callers can use them
     * without an activity instance.
     */
    companion object {
        // The names Java callers use for this companion and for buildDialog.
        @JvmField val helper: Companion = this
        fun createDialog(context: Context): CvaDialogFragment = buildDialog(context)

        /**
         * Reads the theme the same way onCreate does. It then styles a CvaDialogFragment's title,
         * background, positive, neutral and negative buttons with that value.
         */
        fun buildDialog(context: Context): CvaDialogFragment {
            val wcPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            var themeValue = 0.toString()
            if (wcPrefs != null) {
                try {
                    val stored = wcPrefs.getString("wc_theme", themeValue)
                    if (stored != null) {
                        themeValue = stored
                    }
                } catch (e: Exception) {
                }
            }
            val theme: Int = themeValue.toIntOrNull() ?: 0
            val cva = CvaDialogFragment.newInstance(context)
            cva.setTitleBackgroundColor(-0xDDDDDE)
            val background = DrawableFactory.dialogColors(cva, -0x1, theme, true, theme, false, theme, context, theme)
            cva.setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, cva, DrawableFactory.positiveButton(theme, true, cva, background, context, theme), context, theme),
                ColorUtil.borderColor(theme, true)
            )
            return cva
        }

        // Parses the configured reward duration (e.g. "30 min") into (amount, minutes per unit, label)
        fun getRewardDuration(context: Context): Triple<Int, Int, String> {
            // Splits the remote-config value on a space into amount and unit, with a limit of 2.
            // The "0 min" default yields amount 0, which hides the trial.
            val pref = RemoteConfigHelper.getString(context, "and_rewarded_durationmin", "0 min").splitToArray(' ', 2)
            // A non-numeric amount becomes 0, which disables the trial the same way as the
            // default.
            val timeMin = pref[0].toIntOrNull() ?: 0
            val durationMin: Int
            val resName: Int
            // Units match by prefix, so "mins", "hours" and "days" also work, and any other unit
            // falls back to minutes. For example, "2 hours" gives (2, 60, ads_rmf with "%d"
            // replaced by "2").
            if (pref[1].startsWith("min")) {
                durationMin = 1
                resName = R.string.ads_rmh
            } else if (pref[1].startsWith("hour")) {
                durationMin = 60
                resName = R.string.ads_rmf
            } else if (pref[1].startsWith("day")) {
                durationMin = 60 * 24
                resName = R.string.ads_rmg
            } else {
                durationMin = 1
                resName = R.string.ads_rmh
            }
            // "%01d" pads to a minimum of one digit, so the amount is printed as a plain integer,
            // for example 30 becomes "30".
            val name = context.getString(resName).replace("%d", String.format("%01d", timeMin))
            return Triple(timeMin, durationMin, name)
        }
    }
}

// ActionBar setters and the helpers as this screen calls them (setTitle, setDisplayHomeAsUpEnabled,
// setHomeButtonEnabled; blendColors, dpToPx and disableAutofill with a receiver).



private fun Int.blendColors(other: Int, ratio: Float): Int = app.ui2.blendColors(this, other, ratio)

/**
 * Receiver-style wrapper so the styling code can write con.dpToPx(1f); it returns a Float that
 * callers truncate with toInt.
 */
private fun Context.dpToPx(dp: Float): Float = app.ui2.dpToPx(this, dp)

/**
 * Nullable receiver, so window?.decorView can be passed straight through to
 * app.ui2.disableAutofill.
 */
private fun android.view.View?.disableAutofill() = app.ui2.disableAutofill(this)
