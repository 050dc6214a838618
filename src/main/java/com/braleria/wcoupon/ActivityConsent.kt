/*
 * Shows an ad-consent screen and holds static helpers that apply the user's choice to ad networks.
 * requestConsent either opens this activity with a force flag or asks ConsentInformation for an
 * update through ConsentUpdateListener. Inside the activity, onCreate wires three views to
 * ConsentClickListener and calls refreshContent, which redraws the text and button visibility from
 * the mode field. Back and home presses set mode to 0 and redraw. The companion also reads and
 * writes string values in the default SharedPreferences, including per-network flags that
 * applyNetworkConsent checks before initializing each SDK.
 */
package com.braleria.wcoupon

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.regex.Pattern

import app.ui2.AdManager
import app.ui2.AdPrefsHelper
import app.ui2.AdmobConsent
import app.ui2.ConsentUpdateListener
import app.ui2.MoPubConsent
import app.ui2.blendColors
import app.ui2.dpToPx

import unnamed.LinkFilter

/**
 * A [android.app.Activity] subclass showing consent message and accepting consent for ads
 */
class ActivityConsent : AppCompatActivity() {

	private lateinit var denyButton: Button
	/**
	 * True when the screen was opened through requestConsent with force. It is restored from the
	 * saved state on recreation and hides the exit link in the main view.
	 */
	var forceShow = false
	/**
	 * Theme index from the wc_theme preference. A value of 1 selects the dark popup theme for the
	 * toolbar, and the index is also passed to styleButton as its mode.
	 */
	private var theme = 0
	/**
	 * Selects the message refreshContent shows: 1 and 2 are the accept and deny follow-ups, and
	 * any other value is the main choice. It is not saved in onSaveInstanceState, so recreation
	 * resets it to 0.
	 */
	var mode = 0
	lateinit var preferences: SharedPreferences
	private lateinit var scrollView: ScrollView
	private lateinit var messageView: TextView
	private lateinit var exitView: TextView
	private lateinit var acceptButton: Button


	/**
	 * Static helper object
	 */
	companion object ConsentHelper {

		fun styleButton(consentHelper: ConsentHelper, context: Context, view: View, mode: Int) {
			// Theme color
			val colorPrimary = 0xFF222222.toInt()

			// With mode 1 the tint is a fixed translucent value. Otherwise the primary RGB is kept
			// and its alpha byte is replaced by 0x18, so 0xFF222222 becomes 0x18222222.
			val colorAlt = if(mode == 1) 0x18FFFFFF.toInt() else (colorPrimary and 0x00FFFFFF) or (0x18 shl 24)
			val colorAltA = if(mode == 1) 0x18FFFFFF.toInt() else (colorPrimary and 0x00FFFFFF) or (0x18 shl 24)

			val rectCorn = context.resources.getDimensionPixelSize(R.dimen.mar_micro)
			val rectInner = blendColors(colorPrimary,colorAlt,0.9f)
			val rectOuter = blendColors(colorPrimary,colorAltA,0.9f)
			// The pressed state is a flat fill of the blendColors result for primary and tint at
			// 0.9. The normal state is a flat fill of the primary color.
			val buttPressed = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(rectInner,rectInner))
			val buttNormal = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,intArrayOf(colorPrimary, colorPrimary))
			val pressed = StateListDrawable()
			buttPressed.gradientRadius = 90f
			buttNormal.gradientRadius = 90f
			buttPressed.cornerRadius = rectCorn.toFloat()
			buttNormal.cornerRadius = rectCorn.toFloat()
			buttPressed.setStroke(dpToPx(context, 1f).toInt(), rectOuter)
			buttNormal.setStroke(dpToPx(context, 1f).toInt(), colorPrimary)
			// StateListDrawable picks the first matching entry, so the empty state set must come
			// last to act as the fallback.
			pressed.apply {
				addState(intArrayOf(android.R.attr.state_pressed),buttPressed)
				addState(intArrayOf(android.R.attr.state_selected),buttPressed)
				addState(intArrayOf(),buttNormal)
			}
			view.background = pressed
		}

		/**
		 * A null context logs nothing.
		 */
		fun logAnalyticsEvent(consentHelper: ConsentHelper, context: Context?, event: String) {
			context?.run {
				val fa = FirebaseAnalytics.getInstance(this)
				fa.logEvent(event, null)
			}
		}

		/**
		 * Each network's SDK is initialized with the consent value when forced is true or when its
		 * stored flag reads "false". A missing flag, or a read that throws, counts as "false".
		 * Only the AppLovin step writes its flag back as "true" here, so later calls without
		 * forced skip AppLovin while that flag stays "true".
		 */
		fun applyNetworkConsent(consentHelper: ConsentHelper, context: Context, consented: Boolean, forced: Boolean) {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
			val isNotConsentedAdmob = forced || (try { preferences?.getString("CONSSTBNTWK_ADMB","false") ?: "false" } catch (e: Exception) { "false" }) == "false"
			if(isNotConsentedAdmob) AdManager.getPrimarySdk().initialize(context, AdmobConsent(consented, context, preferences))

			val isNotConsentedMopub = forced || (try { preferences?.getString("CONSSTBNTWK_MOPB","false") ?: "false" } catch (e: Exception) { "false" }) == "false"
			if(isNotConsentedMopub)
			  AdManager.getSecondarySdk().initialize(context, AdManager.getKey(), MoPubConsent( consented, preferences))

			val isNotConsentedApplovin = forced || (try { preferences?.getString("CONSSTBNTWK_APLV","false") ?: "false" } catch (e: Exception) { "false" }) == "false"
			if(isNotConsentedApplovin) {
				AppLovinPrivacySettings.setHasUserConsent(consented, context)
				preferences.edit().apply { putString("CONSSTBNTWK_APLV","true") }.apply()
			}
		}

		/**
		 * The "npa" key is set to "1" when the request location is in the EEA or unknown and
		 * consent is not PERSONALIZED. For example, NON_PERSONALIZED in the EEA gives npa=1, while
		 * any status outside the EEA gives an empty Bundle.
		 */
		fun createAdExtras(context: Context): Bundle {
			val unpersonalizedAdExtras = Bundle()
			val consentInfo = ConsentInformation.getInstance(context)
			if (consentInfo.isRequestLocationInEeaOrUnknown && consentInfo.consentStatus != ConsentStatus.PERSONALIZED) {
				unpersonalizedAdExtras.putString("npa", "1")
			}
			return unpersonalizedAdExtras
		}

		/**
		 * The theme is stored as a string. A null preferences object gives 0, and a non-numeric
		 * value makes toInt throw, which is caught and also gives 0.
		 */
		fun getThemeIndex(preferences: SharedPreferences?) = try { preferences?.run { getString("wc_theme", 0.toString()) }?.toInt() ?: 0 } catch (e: Exception) { 0 }

		/**
		 * Checks if ActivityConsent needs to be shown.
		 *
		 * @param context The context
		 * @param force Set this `true` for force showing the consent dialog.
		 */
		fun requestConsent(context: Context, force: Boolean) {
			// A disabled ad config stops both paths, so neither the forced screen nor the consent
			// update happens.
			if (AdPrefsHelper.helper.getConfig(context).isDisabled) return
			if (force) {
				val intent = Intent(context, ActivityConsent::class.java)
				// SINGLE_TOP keeps a forced request from stacking a new copy when this activity is
				// already on top. The extra is read in onCreate as forceShow.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				intent.putExtra("ConsentForceShow", true)
				context.startActivity(intent)
			} else {
				val consentInformation = ConsentInformation.getInstance(context)
				// The update is requested with one key built by AdManager.buildKey from 0 and
				// keysA, and ConsentUpdateListener receives the result.
				consentInformation.requestConsentInfoUpdate(arrayOf(AdManager.buildKey(0, AdManager.keysA)), ConsentUpdateListener(context))
			}
		}

		/**
		 * Returns "UNKNOWN" when the value was never set or reading it throws; onCreate treats
		 * that value as a missing record.
		 */
		fun getGpgVersion(context: Context): String {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
			return try {
				preferences?.getString("APPREFCONST_GPGV", "UNKNOWN") ?: "UNKNOWN"
			} catch (e: Exception) { "UNKNOWN" }
		}

		fun setGpgVersion(context: Context, value: String) {
			PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit().apply {
				putString("APPREFCONST_GPGV", value)
				// Stores the write time in epoch milliseconds, as a decimal string, beside the
				// value.
				putString("APPREFCONST_GPGT", System.currentTimeMillis().toString(10))
				apply()
			}
		}

		fun getLocationCode(context: Context): String {
			val preferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
			return try {
				preferences?.getString("APPREFCONST_GPLC", "UNKNOWN") ?: "UNKNOWN"
			} catch (e: Exception) { "UNKNOWN" }
		}

		fun setLocationCode(context: Context, value: String) {
			PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit().apply {
				putString("APPREFCONST_GPLC", value)
				// Same pattern as setGpgVersion, with its own timestamp key.
				putString("APPREFCONST_GPTI", System.currentTimeMillis().toString(10))
				apply()
			}
		}

	}
	/**
	 * Refresh message string, link and dynamic content
	 */
	fun refreshContent () {
		// Placeholders in the message resources are replaced with link text. Linkify then turns
		// each match of that text into a link filtered by LinkFilter, and the movement method lets
		// those links respond to taps.
		when(mode){
			1 -> {
				setupActionBar(true)
				// Accept branch
				messageView.text = getString(R.string.con_msg_accept).replace("[anal_msg]",getString(R.string.con_msg_analytics)).replace("[prv_str]",getString(R.string.con_lnk_privacy))
				messageView.movementMethod = LinkMovementMethod.getInstance()
				Linkify.addLinks(messageView, Pattern.compile(getString(R.string.con_lnk_privacy)),"",null, LinkFilter.POLICY_FILTER)
				acceptButton.text = getString(R.string.con_btn_understand)
				// The follow-up views offer only one button, so deny and exit are hidden.
				denyButton.visibility = View.GONE
				exitView.visibility = View.GONE
			}
			2 -> {
				setupActionBar(true)
				// Deny branch
				messageView.text = getString(R.string.con_msg_deny).replace("[anal_msg]",getString(R.string.con_msg_analytics)).replace("[prv_str]",getString(R.string.con_lnk_privacy))
				messageView.movementMethod = LinkMovementMethod.getInstance()
				Linkify.addLinks(messageView, Pattern.compile(getString(R.string.con_lnk_privacy)),"",null, LinkFilter.POLICY_FILTER_ALT)
				acceptButton.text = getString(R.string.con_btn_understand)
				denyButton.visibility = View.GONE
				exitView.visibility = View.GONE
			}
			else -> {
				// First run , default branch
				setupActionBar(forceShow)
				messageView.text = getString(R.string.con_msg_main).replace("[tolink]",getString(R.string.con_lnk_adnetwork))
				messageView.movementMethod = LinkMovementMethod.getInstance()
				Linkify.addLinks(messageView, Pattern.compile(getString(R.string.con_lnk_adnetwork)),"",null, LinkFilter.AD_NETWORKS_FILTER)
				acceptButton.text = getString(R.string.con_btn_accept)
				denyButton.text = getString(R.string.con_btn_deny)
				denyButton.visibility = View.VISIBLE
				// The exit link is offered only when the screen was not forced.
				exitView.visibility = if(forceShow) View.GONE else View.VISIBLE
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Preferences must be loaded before the theme index is read from them.
		preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
		theme = ConsentHelper.getThemeIndex(preferences)
		if(!resources.getBoolean(R.bool.fix_orientation)) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
		// setTheme runs before setContentView so the inflated views take the theme.
		setTheme(R.style.Theme_WC_Default)
		setContentView(R.layout.activity_consent)

		val window : Window = window
		window.run {
			addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			statusBarColor = 0xFF111111.toInt() }
		val appbar = findViewById<Toolbar>(R.id.ToolbarLayout_Consent)
		appbar?.run {
			setBackgroundColor(0xFF222222.toInt())
			popupTheme = if(theme == 1) R.style.Theme_PopupOverlay_Dark else R.style.Theme_PopupOverlay_Light }
		// Installing the toolbar as action bar must come before refreshContent, because
		// setupActionBar works through supportActionBar and does nothing while it is null.
		setSupportActionBar(findViewById(R.id.ToolbarLayout_Consent))
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) window?.decorView?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS

		// On recreation the saved flag is used. Otherwise the launch intent's extra is used,
		// defaulting to false.
		forceShow = if(savedInstanceState != null) savedInstanceState.getBoolean("vsForceShow")
		else intent?.run { getBooleanExtra("ConsentForceShow", false) } ?: false
		mode = 0
		scrollView = findViewById<ScrollView>(R.id.activity_consent_overall)!!
		scrollView.setBackgroundColor(-1)
		messageView = findViewById<TextView>(R.id.activity_consent_msg)!!
		messageView.setTextColor(0xFF000000.toInt())
		acceptButton = findViewById<Button>(R.id.activity_consent_btn_ok)!!
		acceptButton.setTextColor(0xFFFFFFFF.toInt())
		// Each ConsentClickListener receives this activity and an index: 0 for accept, 1 for deny
		// and 2 for exit.
		acceptButton.setOnClickListener(unnamed.ConsentClickListener(0, this))
		ConsentHelper.styleButton(ConsentHelper, this, acceptButton, theme)
		denyButton = findViewById<Button>(R.id.activity_consent_btn_cancel)!!
		denyButton.setTextColor(-1)
		denyButton.setOnClickListener(unnamed.ConsentClickListener(1, this))
		ConsentHelper.styleButton(ConsentHelper, this, denyButton, theme)
		exitView = findViewById<TextView>(R.id.activity_consent_exit)!!
		exitView.setTextColor(exitView.linkTextColors)
		exitView.paintFlags = exitView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
		exitView.setText(R.string.con_msg_exit_title)
		exitView.setOnClickListener(unnamed.ConsentClickListener(2, this))

		refreshContent()
		// A GPG version still at "UNKNOWN" sets the ConsentAD user property to unknown.
		if(ConsentHelper.getGpgVersion(this) == "UNKNOWN") { FirebaseAnalytics.getInstance(this).setUserProperty("ConsentAD", "unknown") }
		// Only non-forced shows are logged as seen.
		if(!forceShow) FirebaseAnalytics.getInstance(this).logEvent("user_seen_activity_consent",null)
	}

	override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
		when(keyCode) {
			KeyEvent.KEYCODE_BACK ->
				return when(mode) {
					// From a follow-up message, back returns to the main view instead of leaving.
					1,2 -> { mode = 0; refreshContent(); false }
					else -> {
						// On the main view, back closes the screen only when it was forced.
						// Otherwise the screen stays open, and false is returned without calling
						// super.
						if (forceShow) finish()
						false
					}
				}
			else -> return super.onKeyUp(keyCode, event)
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when(item.itemId) {
			// Home closes the screen from the main view and returns to the main view from a
			// follow-up. Super is called in both cases.
			android.R.id.home -> {if(mode == 0) finish() else { mode = 0; refreshContent() } }
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Only forceShow is saved; onCreate resets mode.
		outState.run { putBoolean("vsForceShow",forceShow) }
		super.onSaveInstanceState(outState)
	}

	/**
	 * Manipulates the action bar of activity
	 *
	 * @param toggle `Boolean` value to show back button
	 */
	private fun setupActionBar(toggle: Boolean) {
		// toggle controls both the up arrow and the home button.
		supportActionBar?.run { this.setTitle(R.string.app_name) }
		supportActionBar?.setDisplayHomeAsUpEnabled(toggle)
		supportActionBar?.setHomeButtonEnabled(toggle)
	}


}
