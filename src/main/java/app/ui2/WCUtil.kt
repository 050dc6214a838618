package app.ui2

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * The top-level helpers of AppUtilsKt.kt under the name ActivityWC calls them by: each member
 * hands on to the function it names.
 */
object WCUtil {
    fun hasDaysPassedAt(criteria: Long, target: Long, daySpan: Long): Boolean = app.ui2.hasDaysPassedAt(criteria, target, daySpan)
    fun hasMinutesPassed(criteria: Long, minutesSpan: Long): Boolean = app.ui2.hasMinutesPassed(criteria, minutesSpan)
    fun hasMinutesPassedAt(criteria: Long, target: Long, minutesSpan: Long): Boolean = app.ui2.hasMinutesPassedAt(criteria, target, minutesSpan)
    fun hasSecondsPassedAt(criteria: Long, target: Long, secondsSpan: Long): Boolean = app.ui2.hasSecondsPassedAt(criteria, target, secondsSpan)
    fun isNetworkConnected(context: Context?): Boolean = app.ui2.isNetworkConnected(context)
    fun formatDate(locale: Locale, year: Int, month: Int, day: Int, orderType: Int, separator: String): String =
        formatDateWithLocale(locale, year, month, day, orderType, separator)
    fun splitToList(s: String?, delimiter: Char): ArrayList<String> = s.splitToList(delimiter)
    fun getPrefString(prefs: SharedPreferences?, key: String, def: String): String = prefs.getPrefString(key, def)
    fun isEmptyString(s: CharSequence?): Boolean = s.isNullOrEmpty()
    /** Whether days have passed since criteria: hasDaysPassed. */
    fun isOlderThanDays(criteria: Long, days: Long): Boolean = app.ui2.hasDaysPassed(criteria, days)
}
