/*
 * The app's main screen. It reads theme, consent and run-history preferences, sets up the ad SDKs
 * and analytics, and starts the config fetch in loadStartupAd, whose callbacks finish first-run
 * setup. The resume and pause callbacks share idle-time fields: resume reloads config, ad
 * preferences and banners when enough time has passed, and pause stores a per-day visit record and
 * a pending auto-backup flag. Navigation after a restore goes through goToFragment, which can
 * start a Drive backup and put a password screen in front of the content. The back key checks the
 * open screens in a fixed order before a two-press exit, and onActivityResult copies picked files
 * on BackupPaths.executor.
 */
package com.braleria.wcoupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity

import com.facebook.ads.AdSettings
import com.google.ads.consent.ConsentInformation
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Locale

import unnamed.FailureListener
import unnamed.UriFileTask
import unnamed.TaskContinuation
import unnamed.TaskRunnable
import unnamed.SwitchRunnable

import androidx.preference.PreferenceManager

import com.adcolony.sdk.AdColonyAppOptions
import app.ui2.CipherHelper
import app.ui2.ConfigCallback
import app.ui2.PrefBackHandler
import app.ui2.MainListFragment
import app.ui2.ConsentUpdateListener
import app.ui2.DoneCouponListFragment
import app.ui2.ProgressDialog
import app.ui2.AdRegistry
import app.ui2.RemoteConfigHelper
import app.ui2.Timestamps
import app.ui2.PrefsHolder
import app.ui2.hasDaysPassedAt
import app.ui2.hasDaysPassed
import app.ui2.isEmptyText
import app.ui2.hasSecondsPassedAt
import app.ui2.getPrefString
import app.ui2.hasMinutesPassed
import app.ui2.hasMinutesPassedAt
import app.ui2.isNetworkConnected
import app.ui2.formatDateWithLocale
import app.ui2.splitToList
import app.ui2.CpNumericFragment
import app.ui2.FragmentNavigator
import app.ui2.ActivityRefreshListener
import app.ui2.RewardedAdCache
import app.ui2.AppInfoFragment
import app.ui2.CouponEventLogger
import app.ui2.OpenSourceFragment
import app.ui2.AdVolumeMuter
import app.ui2.AdMuteListener
import app.ui2.PasswordFragment
import app.ui2.AdPrefsHelper
import app.ui2.DoneStatusFragment
import app.ui2.TipDialogListener
import app.ui2.CouponStampFragment
import app.ui2.AdManager
import app.ui2.AdNetworkParser
import app.ui2.CouponUiHelper
import app.ui2.Action
import app.ui2.NavigationDrawerFragment
import app.ui2.SettingsNotifier
import app.ui2.ThreadStarter
import app.ui2.BannerAds
import app.ui2.CvaDialogFragment
import app.ui2.SettingsFragment
import app.ui2.InterstitialLoader
import app.ui2.SignInSuccessListener
import app.ui2.PromotionHelper
import app.ui2.InterstitialManager
import app.ui2.BackupPaths
import app.ui2.CouponFormFragment
import app.ui2.DbInitTask

import app.ui2.ColorUtil
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.internal.ApiExceptionUtil
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable

class ActivityWC : AppCompatActivity() {
    /**
     * Set to true only when onCreate receives a saved state. onResume then calls
     * goToFragment(pendingFragment); on a fresh start that call does not happen.
     */
    @JvmField var restored: Boolean = false
    /**
     * Parsed from the "wc_theme" string preference in onCreate. It is 0 when the preference is
     * missing, unreadable or not a number. It colours the first-run dialog.
     */
    private var theme: Int = 0
    /**
     * Set once a first-run fetch completes. The next confirmed back-press exit may then show the
     * tip dialog once, and doing so clears the flag.
     */
    private var showTip: Boolean = false
    /**
     * True only when onCreate found no usable "App_Execute_First" stamp. It stays true until the
     * first-run fetch reaches onFetchComplete.
     */
    private var firstRun: Boolean = false
    /**
     * Time of the last back press that showed the exit hint. A later press less than 2000 ms after
     * it takes the exit path.
     */
    private var lastBackPress: Long = 0L
    /**
     * Written in onPause and zeroed in onCreate. goToFragment(0) asks for the password only when
     * more than 20000 ms have passed since this time, so it always asks after creation.
     */
    private var pausedAtMillis: Long = 0L
    /**
     * Written in onCreate and onPause. onResume measures idle time from it: 30 minutes forces a
     * config reload and 3 minutes an ad-preference refresh.
     */
    private var lastActiveMillis: Long = 0L
    private var loadingAd: Boolean = false
    /**
     * Set by onPause while a first-run fetch is still running. onFinished then starts exactly one
     * more fetch.
     */
    private var pendingAdReload: Boolean = false
    /**
     * Becomes true once any fetch reaches onFetchComplete. Until then, every onResume retries the
     * fetch.
     */
    private var adReady: Boolean = false
    /**
     * Creation time. Back presses less than 1500 ms after it that no screen handles do nothing.
     */
    private var launchTime: Long = 0L
    /**
     * Default preferences, assigned at the start of onCreate before anything reads them.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Fragment code handed to goToFragment after a restore. onCreate sets it to 1 on both paths,
     * and goToFragment resets it to 0 once it has navigated, so later resumes take the
     * password-check path.
     */
    @JvmField var pendingFragment = 0
    /**
     * The three helpers below are created lazily by their getters and then reused for the life of
     * the activity.
     */
    private var adBanner: BannerAds? = null
    private var adManager: AdPrefsHelper? = null
    private var vipTracker: CouponEventLogger? = null

    /**
     * Only one key load runs at a time: loadingAd is cleared when the load ends, whether it failed
     * or succeeded.
     */
    fun loadStartupAd() {
        // A call made while a fetch is running returns at once. In first-run mode the retry
        // instead comes from pendingAdReload.
        if (loadingAd) return
        loadingAd = true
        if (firstRun) {
            RemoteConfigHelper.INSTANCE.fetchRemoteConfig(this, object : RefreshCallback(this) {
                override fun onFinished() {
                    // The run stamps are removed only while firstRun is still set, that is, before
                    // onFetchComplete has cleared it. Without App_Execute_First, the next onCreate
                    // treats the launch as a first run again.
                    if (firstRun) {
                        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                            .remove("App_Execute_First").remove("App_Execute_Last")
                            .remove("App_Version_Last").apply()
                    }
                    // loadingAd must be false before the retry, or the recursive call would stop
                    // at the guard. pendingAdReload is cleared first, so one pause causes at most
                    // one retry.
                    loadingAd = false
                    if (pendingAdReload) {
                        pendingAdReload = false
                        loadStartupAd()
                    }
                }
                override fun onFetchComplete(saved: Boolean) {
                    // Uses the theme read in onCreate. The hard-coded title colours match the
                    // toolbar background set there.
                    val dialogTheme = theme
                    CvaDialogFragment.newInstance(this@ActivityWC)
                        .setTitleBackgroundColor(0xFF222222.toInt())
                        .setTitleTextColor(0xFFFFFFFF.toInt())
                        .setMessageTextColor(ColorUtil.borderColor(dialogTheme, true))
                        .setMessageBackgroundColor(ColorUtil.textColor(dialogTheme, false))
                        .setButtonBarColor(ColorUtil.backgroundColor(dialogTheme))
                        .setPositiveStyle(ColorUtil.createStateDrawable(this@ActivityWC, dialogTheme), ColorUtil.borderColor(dialogTheme, true))
                        .setNeutralStyle(ColorUtil.createStateDrawable(this@ActivityWC, dialogTheme), ColorUtil.borderColor(dialogTheme, true))
                        .setNegativeStyle(ColorUtil.createStateDrawable(this@ActivityWC, dialogTheme), ColorUtil.borderColor(dialogTheme, true))
                        .setCancelableAndTouchOutside(false, false)
                        .setTitle(R.string.mlt_smt).setMessage(R.string.mlt_smm)
                        .setPositiveButton(android.R.string.ok, null)
                        .showDialog(supportFragmentManager, null)
                    // After a successful first-run fetch, the tip may appear on exit, first-run
                    // mode ends and any queued retry is dropped.
                    showTip = true
                    firstRun = false
                    pendingAdReload = false
                    adReady = true
                    loadingAd = false
                    val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    val now = System.currentTimeMillis()
                    // Missing, unreadable or non-numeric stamps all become 0L, which counts as
                    // "not written".
                    val firstRunTime = ((try { pref?.getString("App_Execute_First", "") } catch (e: Exception) { null }) ?: "").toLongOrNull() ?: 0L
                    // onCreate normally wrote this already. The key is only missing here after an
                    // earlier onFinished removed it and a retry succeeded.
                    if (firstRunTime == 0L) pref.edit().putString("App_Execute_First", now.toString(10)).apply()
                    // For a first run this is the only ad-preference refresh, because onCreate
                    // skipped its own refresh when firstRun was set.
                    getAdManager().refresh(this@ActivityWC, ActivityRefreshListener(this))
                }
            })
        } else {
            // Fetches after the first run only update the flags; a failure leaves adReady false,
            // so the next onResume tries again.
            RemoteConfigHelper.INSTANCE.fetchRemoteConfig(this, object : RefreshCallback(this) {
                override fun onFinished() { loadingAd = false }
                override fun onFetchComplete(saved: Boolean) { adReady = true; loadingAd = false }
            })
        }
    }

    /**
     * Request codes: 0 is the sign-in result. 1 and 3 pass the picked Uri and the backup temp file
     * to UriFileTask. 2 pairs the Uri with the wcoupon.db path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The result Intent carries the sign-in status and account as parcelable extras.
                // They are rebuilt into a GoogleSignInResult, and a missing account with no status
                // becomes RESULT_INTERNAL_ERROR.
                val status = data.getParcelableExtra<Status>("googleSignInStatus")
                val account = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                val signInResult = if (account == null) GoogleSignInResult(null, status ?: Status.RESULT_INTERNAL_ERROR) else GoogleSignInResult(account, Status.RESULT_SUCCESS)
                val signedInAccount = signInResult.signInAccount
                // The Task succeeds only when the status is a success and an account is present.
                // Any other result becomes a failed Task built by ApiExceptionUtil.
                val googleHelper = if (signInResult.status.isSuccess && signedInAccount != null)
                    Tasks.forResult(signedInAccount) else Tasks.forException<GoogleSignInAccount>(ApiExceptionUtil.fromStatus(signInResult.status))
                // Only a success listener is attached, so a failed sign-in has no further effect
                // in this method.
                googleHelper.addOnSuccessListener(TaskExecutors.MAIN_THREAD, SignInSuccessListener<GoogleSignInAccount>(this))
            }
        } else if (requestCode == 1) {
            // A cancelled picker, missing data or a missing Uri ends this branch with nothing
            // shown.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    // The dialog cannot be cancelled, so it stays up until the copy task's
                    // continuation or failure listener deals with it.
                    val progressDialog = ProgressDialog(this)
                    val message = getString(R.string.lan_wait)
                    progressDialog.title = ""
                    progressDialog.message = message
                    progressDialog.cancelable = false
                    // The dialog and task only start when BackupPaths.picker is set.
                    // Otherwise the picked Uri is ignored.
                    if (BackupPaths.picker != null) {
                        progressDialog.show(supportFragmentManager)
                        // The picked Uri is paired with the temporary backup file path, and
                        // UriFileTask runs with mode 0.
                        val file = File(BackupPaths.getTempFilePath(this))
                        val resolver = contentResolver
                        // The copy runs on BackupPaths.executor, then TaskContinuation with mode 0
                        // receives the activity and the dialog. A failure reaches FailureListener
                        // code 3 on the main thread.
                        val task = Tasks.call(BackupPaths.executor, UriFileTask<String>(0, resolver, uri, file) as Callable<String>)
                            .continueWith(TaskContinuation<String, Unit?>(0, this, progressDialog))
                        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, FailureListener(3, progressDialog))
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    val progressDialog = ProgressDialog(this)
                    val message = getString(R.string.lan_wait)
                    progressDialog.title = ""
                    progressDialog.message = message
                    progressDialog.cancelable = false
                    if (BackupPaths.picker != null) {
                        progressDialog.show(supportFragmentManager)
                        // Here the destination is the app's own wcoupon.db file, and UriFileTask
                        // runs with mode 1.
                        val file = File(getDatabasePath("wcoupon.db").path)
                        val resolver = contentResolver
                        // TaskContinuation mode 1 takes the dialog first and the activity second,
                        // the reverse of request 1. FailureListener uses code 5.
                        val task = Tasks.call(BackupPaths.executor, UriFileTask<String>(1, resolver, uri, file) as Callable<String>)
                            .continueWith(TaskContinuation<String, Unit?>(1, progressDialog, this))
                        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, FailureListener(5, progressDialog))
                    }
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    val progressDialog = ProgressDialog(this)
                    val message = getString(R.string.lan_wait)
                    progressDialog.title = ""
                    progressDialog.message = message
                    progressDialog.cancelable = false
                    // Builds the mail subject: dhb_emp with "[appname]" replaced, then the version
                    // text in parentheses. For example, a template "[appname] data" with a version
                    // string "v1.2" gives "<app name> data (v1.2)".
                    var appName = getString(R.string.dhb_emp)
                    appName = appName.replace("[appname]", getString(R.string.app_name))
                    val strVer = getString(R.string.ADS_STR_VER).replace("%s", try {
                        // A null versionName throws at !!, and that is caught like a lookup
                        // failure, so either case gives "1.000".
                        packageManager.getPackageInfo(packageName, 0).versionName!!
                    } catch (e: Exception) { "1.000" })
                    appName = "$appName ($strVer)"
                    val helperString = getString(R.string.dhb_tbr)
                    // A mail share Intent with the picked Uri attached as EXTRA_STREAM. It is
                    // passed to ThreadStarter rather than started here.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "message/rfc822"
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dhb_emx).replace("%s", helperString))
                    intent.putExtra(Intent.EXTRA_SUBJECT, appName)
                    if (BackupPaths.picker != null) {
                        progressDialog.show(supportFragmentManager)
                        val file = File(BackupPaths.getTempFilePath(this))
                        val resolver = contentResolver
                        // Copies to the temp backup file with mode 0, as request 1 does.
                        // ThreadStarter then receives the activity, the dialog and the share
                        // Intent, and failures go to FailureListener code 4.
                        val task = Tasks.call(BackupPaths.executor, UriFileTask<Any>(0, resolver, uri, file) as Callable<Any>)
                            .continueWith(ThreadStarter<Any, Any>(this, progressDialog, intent))
                        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, FailureListener(4, progressDialog))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // getString can throw when the key holds another type. The try turns that into the "0"
        // default, and toIntOrNull maps text that is not a number to 0.
        theme = ((try { prefs?.getString("wc_theme", 0.toString()) } catch (e: Exception) { null }) ?: 0.toString()).toIntOrNull() ?: 0
        // A launcher start that lands on top of an existing task finishes at once, so a second
        // copy of the screen is not stacked over it.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish(); return
            }
        }
        // The orientation is set to unspecified only when fix_orientation is false; otherwise the
        // requested orientation is left as it is.
        if (!resources.getBoolean(R.bool.fix_orientation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // The theme must be applied before setContentView so that the layout inflates with it.
        setTheme(R.style.Theme_WC_Default)
        setContentView(R.layout.activity_wc)
        // Ad SDK setup runs only when AdPrefsHelper.readEnabledFlag returns false.
        if (!AdPrefsHelper.readEnabledFlag(this)) {
            // Limited Data Use for Audience Network was AdSettings.setDataProcessingOptions(["LDU"], 0, 0);
            // the served audience-network-sdk 5.8.0 has no data processing options, so none is set.
            val appOptions = AdColonyMediationAdapter.getAppOptions()
            // GDPR is marked as required unless the stored value is exactly "NONEU". Missing or
            // unreadable values become "UNKNOWN" and so count as required.
            val gplc = (try { PreferenceManager.getDefaultSharedPreferences(applicationContext)?.getString("APPREFCONST_GPLC", "UNKNOWN") } catch (e: Exception) { null }) ?: "UNKNOWN"
            val gdprRequired = gplc != "NONEU"
            val locale = Locale.ENGLISH
            appOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, gdprRequired)
            val gpgv = (try { PreferenceManager.getDefaultSharedPreferences(applicationContext)?.getString("APPREFCONST_GPGV", "UNKNOWN") } catch (e: Exception) { null }) ?: "UNKNOWN"
            // The consent string is "1" only for a stored "ACCEPT"; every other value, including
            // "UNKNOWN", sends "0".
            appOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, if (gpgv == "ACCEPT") "1" else "0")
            // These static flags make each SDK initialize once per process, even when the activity
            // is recreated.
            if (!AdManager.primarySdkInitialized) {
                AdManager.getPrimarySdk().initialize(this, AdVolumeMuter())
                AdManager.primarySdkInitialized = true
            }
            if (!AdManager.secondarySdkInitialized) {
                AdManager.getSecondarySdk().initialize(this, AdManager.getKey(), null)
                AdManager.secondarySdkInitialized = true
            }
        }
        // Analytics collection is on by default, because a missing value reads as "ACCEPT". Any
        // other stored value turns it off.
        val gpan = (try { PreferenceManager.getDefaultSharedPreferences(applicationContext)?.getString("APPREFCONST_GPAN", "ACCEPT") } catch (e: Exception) { null }) ?: "ACCEPT"
        val gpAnalytics = gpan == "ACCEPT"
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(gpAnalytics)
        val skin = theme
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        findViewById<Toolbar>(R.id.ToolbarLayout)!!.run {
            setBackgroundColor(0xFF222222.toInt())
            // Theme 1 gets the dark popup overlay; every other theme value gets the light one.
            setPopupTheme(if (skin == 1) R.style.Theme_PopupOverlay_Dark else R.style.Theme_PopupOverlay_Light)
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.ToolbarLayout))
        val decorView = window?.decorView
        // From API 26 on, the whole window and its children are excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && decorView != null) decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        try {
            val adLayout = findViewById<FrameLayout>(R.id.ADLayout)
            val storedTheme = ((try { PreferenceManager.getDefaultSharedPreferences(applicationContext)?.getString("wc_theme", 0.toString()) } catch (e: Exception) { null }) ?: 0.toString()).toIntOrNull()
            val bgColor = 0xFFECECEC.toInt()
            adLayout?.setBackgroundColor(bgColor)
        } catch (ignored: Exception) { }
        WCReminder.refreshAlarms(this)
        // Resets every state flag so that a recreated activity starts clean. firstRun may be set
        // again further down.
        pausedAtMillis = 0L
        launchTime = System.currentTimeMillis()
        lastActiveMillis = System.currentTimeMillis()
        showTip = false
        firstRun = false
        loadingAd = false
        pendingAdReload = false
        adReady = false
        // A fresh start runs DbInitTask on a new thread. A restore re-adds the menu fragment if it
        // is missing, and marks restored so that onResume navigates.
        if (savedInstanceState == null) {
            pendingFragment = 1
            restored = false
            Thread(DbInitTask(this)).start()
        } else {
            val myMF = supportFragmentManager.findFragmentByTag("MenuFragment") as? NavigationDrawerFragment
            if (myMF == null) supportFragmentManager.beginTransaction().replace(R.id.MenuLayout, NavigationDrawerFragment(), "MenuFragment").commit()
            pendingFragment = 1
            restored = true
        }
        val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val edit = pref.edit()
        val now = System.currentTimeMillis()
        val packageInfo = packageManager?.getPackageInfo(packageName, 0)
        // Uses longVersionCode on API 28 and later and versionCode before that. If the package
        // info is null, the code is 1.
        val currentVersion = if (packageInfo != null) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong() else 1L
        // A missing or non-numeric stored version becomes 0L, which later means "unknown, no
        // update dialog".
        val lastInstalledVersion = ((try { pref.getString("App_Version_Last", "") } catch (e: Exception) { null }) ?: "").toLongOrNull() ?: 0L
        var returningUser = false
        try {
            val firstRunTime = ((try { pref.getString("App_Execute_First", "") } catch (e: Exception) { null }) ?: "").toLongOrNull() ?: 0L
            // A non-zero first-run stamp marks a returning user. The event is logged on every
            // launch once hasDaysPassedAt reports 30 days since that stamp.
            returningUser = firstRunTime != 0L
            if (returningUser && hasDaysPassedAt(firstRunTime, now, 30L)) FirebaseAnalytics.getInstance(this).logEvent("user_vip_salmon", null)
        } catch (e: Exception) {
            // Any exception here makes the launch count as a first run, so the finally block
            // stamps it again.
            returningUser = false
        } finally {
            // The update dialog needs a known older stored version and hasConsent returning false.
            // For example, a stored "41" with a current 42 qualifies. New users instead get the
            // first-run stamp and firstRun set.
            if (returningUser) { if (lastInstalledVersion != 0L && currentVersion > lastInstalledVersion && !ApplicationWC.hasConsent(this)) AppInfoFragment.showUpdateDialog(this, true, false) }
            else { edit.putString("App_Execute_First", now.toString(10)); firstRun = true }
        }
        // The last-run time and current version are written on every creation, so the version
        // comparison above only fires once per upgrade.
        edit.putString("App_Execute_Last", now.toString(10)).putString("App_Version_Last", currentVersion.toString(10)).apply()
        val myADLayout = findViewById<FrameLayout>(R.id.ADLayout)
        // The preference key comes from CipherHelper. The value is compared with the
        // Base64.DEFAULT form of "true", which ends with a newline, so only a value stored in that
        // exact form keeps the banner area collapsed.
        val hideAds = CipherHelper().decode(null, "+rqDQ99y8mqkM2GEVwXkSQ==")
        val hideAdsv = (try { PreferenceManager.getDefaultSharedPreferences(applicationContext)?.getString(hideAds, "") } catch (e: Exception) { null }) ?: ""
        if (hideAdsv != Base64.encodeToString("true".toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)) myADLayout?.let { array ->
            val p = array.layoutParams; p.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).toInt(); array.layoutParams = p
        }
        // The value is captured before loadStartupAd runs. A first run leaves the refresh to
        // onFetchComplete, so only returning users refresh here.
        val noAd = firstRun
        loadStartupAd()
        if (!noAd) getAdManager().refresh(this, object : AdMuteListener {
            override fun onMuteChanged(muted: Boolean) {
                // Each mute change re-checks consent and then shows ads through the companion
                // helper.
                ActivityWC.updateConsentAndAds(this@ActivityWC)
            }
        })
    }

    override fun onDestroy() {
        // Iterating backwards keeps removeAt from shifting entries that have not been visited yet.
        for (i in AdManager.bannerAdapters.indices.reversed()) {
            AdManager.INSTANCE.destroyAdapter(AdManager.bannerAdapters[i])
            AdManager.bannerAdapters.removeAt(i)
        }
        for (i in AdManager.interstitialAdapters.indices.reversed()) {
            AdManager.INSTANCE.destroyAdapter(AdManager.interstitialAdapters[i])
            AdManager.interstitialAdapters.removeAt(i)
        }
        // Each banner view is destroyed and its reference cleared, and the AdMob loaded flag is
        // reset so nothing reuses a destroyed view.
        getAdBanner().run {
            val bannerView = admobView
            if (bannerView != null) {
                bannerView.destroy()
                admobView = null
                admobLoaded = false
            }
            val mopubView = this.mopubView
            if (mopubView != null) {
                mopubView.destroy()
                this.mopubView = null
            }
        }
        getAdManager()
        getVipTracker().run {
            // The tracker's lists are emptied here; onResume rebuilds them from the preferences.
            storedDays.clear(); dayTimes.clear()
        }
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled on key-up. Every path returns false, so super.onKeyUp is never reached
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Holds launchTime, not a press time, for the 1500 ms check below.
            val backPressedTimes = launchTime
            val myMF = supportFragmentManager.findFragmentByTag("MenuFragment") as? NavigationDrawerFragment
            val myNCF = supportFragmentManager.findFragmentByTag("NewCouponFragment") as? CouponFormFragment
            val myCPNF = supportFragmentManager.findFragmentByTag("CPNumericFragment") as? CpNumericFragment
            val myCPCF = supportFragmentManager.findFragmentByTag("CPCountFragment") as? CouponStampFragment
            val myDCLF = supportFragmentManager.findFragmentByTag("DoneListFragment") as? DoneCouponListFragment
            val myDCSF = supportFragmentManager.findFragmentByTag("DoneStatusFragment") as? DoneStatusFragment
            val mySF = supportFragmentManager.findFragmentByTag("PrefFragment") as? SettingsFragment
            val myOSF = supportFragmentManager.findFragmentByTag("OSLFragment") as? OpenSourceFragment
            val myAIF = supportFragmentManager.findFragmentByTag("AppInfoFragment") as? AppInfoFragment
            val myPF = supportFragmentManager.findFragmentByTag("PasswordFragment") as? PasswordFragment
            // Evaluates to true only when no branch handled the press. The order decides priority:
            // a missing menu fragment is recreated, then an open drawer is closed, then the first
            // visible screen goes back.
            val exit = run {
                if (null == myMF) {
                    supportFragmentManager.beginTransaction().replace(R.id.MenuLayout, NavigationDrawerFragment(), "MenuFragment").commit()
                } else if (myMF.isMenuOpen()) {
                    if (myMF.isMenuOpen()) {
                        val drawer = myMF.drawerLayout
                        if (drawer != null) {
                            val menu = myMF.menuLayout
                            if (menu != null) drawer.closeDrawer(menu, true)
                        }
                    }
                } else if (myNCF?.isVisible == true) {
                    myNCF.confirmExit()
                } else if (myCPNF?.isVisible == true) {
                    myCPNF.leaveScreen()
                } else if (myCPCF?.isVisible == true) {
                    myCPCF.leaveScreen()
                } else if (myDCLF?.isVisible == true) {
                    // Leaving the done list may show interstitial slot 1. That needs an ad to be
                    // available, the list not to be busy, and shouldShowInterstitial to agree.
                    // busy then blocks a second show, and PrefBackHandler runs when the ad closes.
                    val showInter = InterstitialManager.isAdAvailable(1)
                    val listContext = myDCLF.context
                    if (listContext != null && !myDCLF.busy && CouponUiHelper.shouldShowInterstitial(listContext, "done_back", 0, showInter) && showInter) {
                        InterstitialManager.setCloseCallback(1, PrefBackHandler(myDCLF))
                        InterstitialManager.showAd(listContext, false, 1)
                        myDCLF.busy = true
                    } else {
                        (myDCLF.context as FragmentActivity).supportFragmentManager.popBackStack()
                    }
                } else if (myDCSF?.isVisible == true) {
                    (myDCSF.context as FragmentActivity).supportFragmentManager.popBackStack()
                } else if (mySF?.isVisible == true) {
                    // The settings, license and info screens each handle their own back step.
                    mySF.navigateUp()
                } else if (myOSF?.isVisible == true) {
                    myOSF.popBackStack()
                } else if (myAIF?.isVisible == true) {
                    myAIF.popBackStack()
                } else if (System.currentTimeMillis() - backPressedTimes < 1500L) {
                } else if (myPF?.isVisible == true) {
                    myPF.goBack()
                } else return@run true
                false
            }
            // A first press, or one 2000 ms or more after the last, shows the hint and clears the
            // content screens. A second press sooner goes to the tip, promotion and finish path.
            // For example, presses at 10000 and 11500 exit; a press at 12600 would have shown the
            // hint again.
            if (exit) {
                val newBackPress = System.currentTimeMillis()
                if (newBackPress - lastBackPress >= 2000L) {
                    val message: CharSequence = getString(R.string.app_exit)
                    // Show the exit hint at most once every three seconds
                    val toastTime = System.currentTimeMillis()
                    if (message.isNotEmpty() && Timestamps.lastToastTime + 3000L <= toastTime) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        Timestamps.lastToastTime = toastTime
                    }
                    lastBackPress = newBackPress
                    val newCouponFragment = supportFragmentManager.findFragmentByTag("NewCouponFragment") as? CouponFormFragment
                    // Collects every content fragment that exists, visible or not, so that one
                    // transaction can remove them all.
                    var checkFrag = newCouponFragment != null
                    val numericFragment = supportFragmentManager.findFragmentByTag("CPNumericFragment") as? CpNumericFragment
                    checkFrag = checkFrag || (numericFragment != null)
                    val stampFragment = supportFragmentManager.findFragmentByTag("CPCountFragment") as? CouponStampFragment
                    checkFrag = checkFrag || (stampFragment != null)
                    val doneListFragment = supportFragmentManager.findFragmentByTag("DoneListFragment") as? DoneCouponListFragment
                    checkFrag = checkFrag || (doneListFragment != null)
                    val doneStatusFragment = supportFragmentManager.findFragmentByTag("DoneStatusFragment") as? DoneStatusFragment
                    checkFrag = checkFrag || (doneStatusFragment != null)
                    val passwordFragment = supportFragmentManager.findFragmentByTag("PasswordFragment") as? PasswordFragment
                    checkFrag = checkFrag || (passwordFragment != null)
                    val settingsFragment = supportFragmentManager.findFragmentByTag("PrefFragment") as? SettingsFragment
                    checkFrag = checkFrag || (settingsFragment != null)
                    val openSourceFragment = supportFragmentManager.findFragmentByTag("OSLFragment") as? OpenSourceFragment
                    checkFrag = checkFrag || (openSourceFragment != null)
                    val appInfoFragment = supportFragmentManager.findFragmentByTag("AppInfoFragment") as? AppInfoFragment
                    checkFrag = checkFrag || (appInfoFragment != null)
                    if (checkFrag) {
                        val transaction = supportFragmentManager.beginTransaction()
                        newCouponFragment?.let { transaction.remove(it) }
                        numericFragment?.let { transaction.remove(it) }
                        stampFragment?.let { transaction.remove(it) }
                        doneListFragment?.let { transaction.remove(it) }
                        doneStatusFragment?.let { transaction.remove(it) }
                        passwordFragment?.let { transaction.remove(it) }
                        settingsFragment?.let { transaction.remove(it) }
                        openSourceFragment?.let { transaction.remove(it) }
                        appInfoFragment?.let { transaction.remove(it) }
                        transaction.commit()
                    }
                } else {
                    // The tip appears at most once: it needs showTip, an unshown tip flag, no
                    // active premium, and the help preference not being exactly "true".
                    if (showTip) {
                        val dialogShowed = try { prefs?.getBoolean("Other_TipDlg_Showed", false) ?: false } catch (ignored: Exception) { false }
                        if (!dialogShowed && (!AdPrefsHelper.getState(this).premium || AdPrefsHelper.getState(this).premiumExpired)) {
                            val helpPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            var helpValue = ""
                            if (helpPrefs != null) {
                                try { helpPrefs.getString("HELPPRLPS_ZTZQT_RBM", "")?.let { helpValue = it } } catch (ignored: Exception) {}
                            }
                            val helpShown = try { helpValue == "true" } catch (ignored: Exception) { helpPrefs.edit().remove("HELPPRLPS_ZTZQT_RBM").apply(); false }
                            if (!helpShown) {
                                // Clearing showTip means the next quick double press skips the tip
                                // and continues to the promotion.
                                showTip = false
                                val tipPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                if (tipPrefs != null) {
                                    val tipTheme = ((try { tipPrefs.getString("wc_theme", 0.toString()) } catch (ignored: Exception) { null }) ?: 0.toString()).toIntOrNull() ?: 0
                                    CvaDialogFragment.newInstance(this@ActivityWC)
                                        .setTitleBackgroundColor(0xFF222222.toInt())
                                        .setTitleTextColor(0xFFFFFFFF.toInt())
                                        .setMessageTextColor(ColorUtil.borderColor(tipTheme, true))
                                        .setMessageBackgroundColor(ColorUtil.textColor(tipTheme, false))
                                        .setButtonBarColor(ColorUtil.backgroundColor(tipTheme))
                                        .setPositiveStyle(ColorUtil.createStateDrawable(this@ActivityWC, tipTheme), ColorUtil.borderColor(tipTheme, true))
                                        .setNeutralStyle(ColorUtil.createStateDrawable(this@ActivityWC, tipTheme), ColorUtil.borderColor(tipTheme, true))
                                        .setNegativeStyle(ColorUtil.createStateDrawable(this@ActivityWC, tipTheme), ColorUtil.borderColor(tipTheme, true))
                                        .setCancelableAndTouchOutside(false, false)
                                        .setTitle(R.string.app_name).setMessage(R.string.hlp_gtt)
                                        .setPositiveButton(android.R.string.ok, TipDialogListener(tipPrefs, this@ActivityWC))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .showDialog(supportFragmentManager, null)
                                }
                                // Returns without finishing, so the user stays in the app while
                                // the tip is shown.
                                return false
                            }
                        }
                    }
                    // If the promotion dialog is shown (returns true), finishAffinity runs when it
                    // is dismissed. If it is not shown, the app finishes at once.
                    if (!PromotionHelper.showPromotionDialog(this, true, true, true, false, false, object : Action {
                            override fun onDismiss() { this@ActivityWC.finishAffinity() }
                        })) {
                        finishAffinity()
                    }
                }
            }
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key toggles the toolbar's overflow menu and always consumes the event.
            findViewById<Toolbar>(R.id.ToolbarLayout)?.run {
                if (isOverflowMenuShowing) { hideOverflowMenu() } else { showOverflowMenu() }
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (pendingFragment == 0) pendingFragment = 0
    }

    override fun onPause() {
        pausedAtMillis = System.currentTimeMillis()
        lastActiveMillis = System.currentTimeMillis()
        // A first-run fetch still running while the activity pauses is marked for one retry when
        // it finishes.
        if (firstRun && loadingAd) pendingAdReload = true
        // A data change with a non-zero auto-backup cycle sets gd_autobackup_need, which
        // goToFragment reads on a later resume. The change flag is cleared either way.
        if (PrefsHolder.dataChanged) {
            val backupCycle = ((try { prefs?.getString("gd_autobackup_cycle", 0.toString()) } catch (e: Exception) { null }) ?: 0.toString()).toIntOrNull() ?: 0
            if (backupCycle != 0) prefs!!.edit().putBoolean("gd_autobackup_need", true).apply()
            PrefsHolder.dataChanged = false
        }
        for (aChild in AdManager.bannerAdapters) AdManager.INSTANCE.pauseAdapter(aChild)
        for (aChild in AdManager.interstitialAdapters) AdManager.INSTANCE.pauseAdapter(aChild)
        val banner = getAdBanner()
        banner.isResumed = false
        // pausedAt feeds onResume's 2-minute check that decides whether to reload the banner.
        banner.pausedAt = System.currentTimeMillis()
        banner.recordPause(banner.context)
        banner.admobView?.pause()
        val tracker = getVipTracker()
        val now = System.currentTimeMillis()
        val trackerPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        tracker.prefs = trackerPref
        // currentDay is set in onResume, so this block only runs after a resume.
        if (!isEmptyText(tracker.currentDay)) {
            // A visit counts once per day: it needs 40 seconds or more since onResume and a stored
            // last day different from today.
            if (hasSecondsPassedAt(tracker.startTime, now, 40) && trackerPref.getPrefString("PSAVAIQTZ_QGCAS_VOA", "") != tracker.currentDay) {
                tracker.dayTimes.add(now)
                // Visit times older than 7 days are dropped, walking backwards so removeAt stays
                // valid. Three or more remaining visits log the event.
                for (index in tracker.dayTimes.indices.reversed()) {
                    if (hasDaysPassed(tracker.dayTimes[index], 7)) tracker.dayTimes.removeAt(index)
                }
                if (tracker.dayTimes.size >= 3) FirebaseAnalytics.getInstance(this).logEvent("user_vip_sushi", null)
                val builder = StringBuilder()
                val count = tracker.dayTimes.size
                for (index in 0 until count) {
                    builder.append(tracker.dayTimes[index].toString(10))
                    builder.append(" ")
                }
                // Stored as decimal millis separated by spaces, for example "1000 2000 3000". The
                // day is stored with them, which prevents a second count today.
                trackerPref.edit().putString("ANAPEDITP_GOZZR_KSS", builder.toString().trim { it <= ' ' })
                    .putString("PSAVAIQTZ_QGCAS_VOA", tracker.currentDay).apply()
            }
            // This event is logged on every pause with a session of 120 seconds or more, once the
            // first-run time read by ApplicationWC is 5 or more days old.
            if (hasSecondsPassedAt(tracker.startTime, now, 120) && hasDaysPassedAt(ApplicationWC.readFirstRunTime(this, 0L), now, 5L)) {
                FirebaseAnalytics.getInstance(this).logEvent("user_vip_chicken", null)
            }
        }
        // When finishing, the shared static ad caches are emptied so that a later instance starts
        // with none.
        if (isFinishing) {
            PrefsHolder.dataChanged = false
            InterstitialManager.lastShownKeys.clear(); InterstitialManager.closeCallbacks.clear(); InterstitialManager.loadTimes.clear()
            InterstitialManager.lastShowTimes.clear(); InterstitialManager.waitTimes.clear(); InterstitialManager.firstShown.clear()
            InterstitialManager.shownFlags.clear(); InterstitialManager.interstitialAds.clear(); InterstitialManager.adStates.clear()
            // Keys are iterated over a copy, so destroyAds can change AdRegistry.adViews without
            // breaking the loop.
            for (key in HashMap(AdRegistry.adViews).keys) AdRegistry.destroyAds(key)
            AdRegistry.adStates.clear()
            RewardedAdCache.rewardedAds.clear()
            RewardedAdCache.loaders.clear()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reloads when the app was away for 30 minutes or more, or when no fetch has completed
        // yet.
        if (hasMinutesPassed(lastActiveMillis, 30L) || !adReady) loadStartupAd()
        // After 3 minutes or more away, the ad preferences are refreshed, and ads are shown again
        // on a mute change. The first resume after onCreate does not qualify, because
        // lastActiveMillis was just set.
        if (hasMinutesPassed(lastActiveMillis, 3L)) getAdManager().refresh(this@ActivityWC, object : AdMuteListener {
            override fun onMuteChanged(muted: Boolean) {
                showAds()
            }
        })
        getAdBanner().isResumed = true
        getAdBanner().apply {
            // Only a banner that has a container and has already started is touched. Ad-free
            // collapses it to 0. A pause of 2 minutes or more while online, or shouldReload, hides
            // it and posts a reload 100 ms later. Otherwise the AdMob view simply resumes.
            if (containerId != 0 && isStarted) {
                if (isAdFree(context)) { setBannerHeight(0F) } else
                    if (hasMinutesPassedAt(pausedAt, System.currentTimeMillis(), 2L) && isNetworkConnected(context)) { hideAds(); Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(12, this), 100L)
                    } else if (shouldReload()) { hideAds(); Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(13, this), 100L)
                    } else { admobView?.resume() }
            }
        }
        for (aChild in AdManager.bannerAdapters) AdManager.INSTANCE.resumeAdapter(aChild)
        for (aChild in AdManager.interstitialAdapters) AdManager.INSTANCE.resumeAdapter(aChild)
        getVipTracker().run {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the + 1. Using Locale.US keeps the day string
            // the same across locales, so the comparison in onPause works.
            currentDay = formatDateWithLocale(Locale.US, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 2, "-")
            val trackerPref = PreferenceManager.getDefaultSharedPreferences(this@ActivityWC.applicationContext)
            prefs = trackerPref
            storedDays = trackerPref.getString("ANAPEDITP_GOZZR_KSS", "").splitToList(' ')
            dayTimes.clear()
            // Stored entries that are not numbers become 0L.
            for (day in storedDays) dayTimes.add(day.toLongOrNull() ?: 0L)
            // startTime is the session start used by the 40 s and 120 s checks in onPause.
            startTime = System.currentTimeMillis()
        }
        if (restored) goToFragment(pendingFragment)
    }

    fun getAdBanner(): BannerAds {
        // Created on first use with the ADLayout container; every later call returns the same
        // instance.
        if (adBanner == null) adBanner = BannerAds(this, R.id.ADLayout, 0)
        return adBanner!!
    }

    fun getVipTracker(): CouponEventLogger {
        if (null == vipTracker) vipTracker = CouponEventLogger()
        return vipTracker!!
    }

    fun getAdManager(): AdPrefsHelper {
        if (null == adManager) adManager = AdPrefsHelper(this)
        return adManager!!
    }

    fun showAds() {
        // Interstitial handling is skipped only when the remote setting is exactly "off". In
        // preload-only mode the ad is shown without checking availability. Otherwise a missing ad
        // starts InterstitialLoader for slot 1.
        if (RemoteConfigHelper.getString(this, "and_inter_main_fire", "") != "off") {
            if (AdPrefsHelper.getState(this).preloadOnly) {
                InterstitialManager.showAd(this, false, 1)
            } else if (InterstitialManager.isAdAvailable(1)) {
                InterstitialManager.showAd(this, false, 1)
            } else {
                val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                AdManager.getPrimarySdk().initialize(this, InterstitialLoader(this, "and_inter_main_ratio", "and_inter_main_gapmin", "and_inter_main_noshowmin", 1, pref))
            }
        }
        // The banner is started 100 ms later, and only if the activity is still alive and the
        // banner has not started yet.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (!isFinishing && !isDestroyed) {
                    val banner = getAdBanner()
                    if (banner.containerId != 0 && !banner.isStarted) {
                        if (banner.isAdFree(banner.context)) { banner.setBannerHeight(0F)
                        } else {
                            banner.hideAds()
                            banner.currentAdNetwork = "none"
                            val bannerLine = banner.readSetting(banner.context, "and_banner_line", "")
                            val noProvider = bannerLine?.trim { it <= ' ' }?.isEmpty() ?: true
                            // A blank or missing provider list retries through SwitchRunnable
                            // after one second.
                            if (noProvider) {
                                Handler(Looper.getMainLooper()).postDelayed(SwitchRunnable(6, banner, "and_banner_line"), 1000L)
                            } else {
                                banner.adNetworks = AdNetworkParser.parseProviderList(BannerAds.supportedNetworks, banner.readSetting(banner.context, "and_banner_line", "admob"))
                                // isStarted is set before loadAds, so a repeated showAds does not
                                // start a second load.
                                banner.isStarted = true
                                banner.loadAds()
                            }
                        }
                    }
                }
            }
        }, 100L)
    }

    fun goToFragment(toGoFrag: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        var prefCycle = ((try { pref?.getString("gd_autobackup_cycle", 0.toString()) } catch (e: Exception) { null }) ?: 0.toString()).toIntOrNull() ?: 0
        // Only cycles of 0, 1 and 7 days are accepted; any other value, for example 3, is treated
        // as 0, which turns auto-backup off.
        if (prefCycle != 0 && prefCycle != 1 && prefCycle != 7) prefCycle = 0
        if (prefCycle != 0) {
            val backupNeeded = try { pref?.getBoolean("gd_autobackup_need", false) ?: false } catch (e: Exception) { false }
            if (backupNeeded) {
                val lastTime = ((try { pref?.getString("gd_autobackup_lastbackup", "0") } catch (e: Exception) { null }) ?: "0").toLongOrNull() ?: 0L
                val prefTimeShield = ((try { pref?.getString("gd_autobackup_timeshield", "0") } catch (e: Exception) { null }) ?: "0").toLongOrNull() ?: 0L
                val nowTime = Calendar.getInstance().timeInMillis
                // A backup is due when a full cycle has passed since the last backup and at least
                // 60 s have passed since the last attempt. For example, cycle 7 after a backup at
                // T is due at T + 604800000 ms.
                if (nowTime >= prefCycle * 86400000L + lastTime && nowTime >= prefTimeShield + 60000L) {
                    val wifiOnly = try { pref?.getBoolean("gd_autobackup_wifi", false) ?: false } catch (e: Exception) { false }
                    val cManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val cActiveNetwork = cManager.activeNetwork
                    val cNetwork = if (cActiveNetwork != null) cManager.getNetworkCapabilities(cActiveNetwork) else null
                    // Any network counts only if it offers internet access and that access is
                    // validated.
                    val connectedNetworkType = cActiveNetwork != null && cNetwork != null && (cNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && cNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                    val wManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val wActiveNetwork = wManager.activeNetwork
                    val wNetwork = if (wActiveNetwork != null) wManager.getNetworkCapabilities(wActiveNetwork) else null
                    // Used for the Wi-Fi-only setting; only the transport is checked, not
                    // validation.
                    val connectedWifi = wActiveNetwork != null && wNetwork != null && wNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    // The attempt time is written before the network checks, so a failed check
                    // retries after one minute at the earliest.
                    pref.edit().putString("gd_autobackup_timeshield", nowTime.toString(10)).apply()
                    // Drive sign-in starts only when the network matches the Wi-Fi setting and the
                    // account and database checks both pass.
                    if (((!wifiOnly && connectedNetworkType) || (wifiOnly && connectedWifi)) && BackupPaths.checkAccount(this, true) && BackupPaths.checkDatabase(this)) {
                        BackupPaths.signInToDrive(this, true, SettingsNotifier(this))
                    }
                }
            }
        }
        if (toGoFrag == 0) {
            // Code 0 is the resume path. With a stored password and more than 20 s away, the lock
            // screen is shown unless it is already visible, which is code 0.
            if (PasswordFragment.hasStoredPassword(this) && System.currentTimeMillis() - pausedAtMillis > 20000L) {
                val changePassTo = run {
                    val myPF = supportFragmentManager.findFragmentByTag("PasswordFragment") as? PasswordFragment
                    val myMLF = supportFragmentManager.findFragmentByTag("MainListFragment") as? MainListFragment
                    val myNCF = supportFragmentManager.findFragmentByTag("NewCouponFragment") as? CouponFormFragment
                    val myCPNF = supportFragmentManager.findFragmentByTag("CPNumericFragment") as? CpNumericFragment
                    val myCPCF = supportFragmentManager.findFragmentByTag("CPCountFragment") as? CouponStampFragment
                    val myDCLF = supportFragmentManager.findFragmentByTag("DoneListFragment") as? DoneCouponListFragment
                    val myDCSF = supportFragmentManager.findFragmentByTag("DoneStatusFragment") as? DoneStatusFragment
                    val mySF = supportFragmentManager.findFragmentByTag("PrefFragment") as? SettingsFragment
                    val myOSF = supportFragmentManager.findFragmentByTag("OSLFragment") as? OpenSourceFragment
                    val myAIF = supportFragmentManager.findFragmentByTag("AppInfoFragment") as? AppInfoFragment
                    when {
                        myPF?.isVisible ?: false -> 0
                        myMLF?.isVisible ?: false -> 1
                        myNCF?.isVisible ?: false -> 2
                        myCPNF?.isVisible ?: false -> 3
                        myCPCF?.isVisible ?: false -> 4
                        myDCLF?.isVisible ?: false -> 5
                        myDCSF?.isVisible ?: false -> 6
                        mySF?.isVisible ?: false -> 100
                        myOSF?.isVisible ?: false -> 900
                        myAIF?.isVisible ?: false -> 930
                        else -> -1
                    }
                }
                // Every other result, including -1 when no tagged screen is visible, puts the
                // password screen in front with NextFragment 0.
                if (changePassTo != 0) {
                    val myPF = PasswordFragment()
                    val pBundle = Bundle()
                    pBundle.putInt("PassMode", 1)
                    pBundle.putInt("NextFragment", 0)
                    myPF.arguments = pBundle
                    // On this path the password screen goes onto the back stack; the branch below
                    // replaces the content without it.
                    supportFragmentManager.beginTransaction().replace(R.id.ContentLayout, myPF, "PasswordFragment").addToBackStack(null).commit()
                }
            }
        } else {
            // Reset so that later resumes take the code 0 branch.
            pendingFragment = 0
            if (PasswordFragment.hasStoredPassword(this)) {
                val myPF = PasswordFragment()
                val pBundle = Bundle()
                pBundle.putInt("PassMode", 1)
                pBundle.putInt("NextFragment", toGoFrag)
                myPF.arguments = pBundle
                // The password screen carries the target code and is not added to the back stack.
                // Without a password, FragmentNavigator opens the target directly.
                supportFragmentManager.beginTransaction().replace(R.id.ContentLayout, myPF, "PasswordFragment").commit()
            } else {
                FragmentNavigator.showFragment(this, toGoFrag)
            }
        }
    }

    /**
     * The key-load callback of loadStartupAd. ActivityRefreshListener reaches the activity
     * through it.
     */
    abstract class RefreshCallback(@JvmField val activity: ActivityWC) : ConfigCallback

    companion object {
        @JvmStatic
        fun updateConsentAndAds(activity: ActivityWC) {
            // A consent update is requested only until the stored state says consent is done.
            // showAds runs right away without waiting for that request to finish.
            if (!AdPrefsHelper.getState(activity).consentDone) {
                ConsentInformation.getInstance(activity).requestConsentInfoUpdate(arrayOf(AdManager.buildKey(0, AdManager.keysA)), ConsentUpdateListener(activity))
            }
            activity.showAds()
        }
    }
}
