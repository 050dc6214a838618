package app.ui2

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager

/** DeferredAction under the name PromotionHelper constructs it by (Action2 = DeferredAction). */
typealias Action2 = DeferredAction

/** AdMuteListener under the name AdPrefsHelper takes it by (AdCheckCallback = AdMuteListener). */
typealias AdCheckCallback = AdMuteListener

/** TrialState under the name AdPrefsHelper keeps it by (AdState = TrialState). */
typealias AdState = TrialState

/** onMuteChanged under the name AdPrefsHelper calls it by. */
fun AdMuteListener.onChecked(value: Boolean) = onMuteChanged(value)

/** The activity type PromotionHelper casts its context to, and its fragment manager. */
typealias ActivityHost = FragmentActivity

fun FragmentActivity.fragmentManager(): FragmentManager = supportFragmentManager

/** The default-preferences provider under the name PromotionHelper and InterstitialManager use. */
typealias PrefsProvider = PreferenceManager

/** getPrefString called as a plain function (PromotionHelper). */
@JvmName("getPrefStringOf")
fun getPrefString(prefs: SharedPreferences?, key: String, def: String): String = prefs.getPrefString(key, def)

/** The banner's delayed retry (TaskRunnable case 11) under the name BannerAds posts it by. */
fun ScheduledRetryRunnable(banner: BannerAds): Runnable = unnamed.TaskRunnable(11, banner)
