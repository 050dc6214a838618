/*
 * Collects stateless helpers for the UI layer: string splitting, view setup, sharing, unit and
 * color conversion, screen and locale queries, number and date formatting, version lookups,
 * connectivity checks and elapsed-time tests. Several helpers take nullable input or catch
 * exceptions and return a default instead of throwing. shareTitledText relies on splitToArray to
 * separate a title from its content, and the receiver forms at the end delegate to the plain
 * functions. The hasXxxPassed family scales its span down one unit at a time until hasElapsed
 * makes a single millisecond comparison.
 */
@file:SuppressLint("NewApi")
@file:JvmName("AppUtilsKt")

package app.ui2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Splits s on delimiter into an array of exactly size slots. Empty runs between consecutive
 * delimiters are skipped, unused slots stay empty strings, and tokens beyond size are dropped. For
 * example, "a||bc" on '|' with size 3 gives ["a", "bc", ""]. A null or empty s returns an array of
 * empty strings.
 */
fun splitToArray(s: String?, delimiter: Char, size: Int): Array<String> {
    val ret = Array(size) { "" }
    var pos = 0
    var tokenStart = 0
    var foundToken = false
    if (s.isNullOrEmpty()) {
        return ret
    }
    val chars = s.toCharArray()
    val len = chars.size
    for (current in 0 until len) {
        if (chars[current] == delimiter) {
            if (foundToken) {
                ret[pos++] = String(chars.copyOfRange(tokenStart, current))
                // Stops as soon as the array is full, so the rest of the string is discarded,
                // including any final token.
                if (pos >= size) {
                    return ret
                }
                foundToken = false
            }
        } else {
            // The last character closes the open token, or forms a one-character token if none was
            // open. This is needed because the loop never reaches a delimiter after it.
            if (current == len - 1) {
                ret[pos] = String(chars.copyOfRange(if (foundToken) tokenStart else current, len))
                break
            } else {
                if (!foundToken) {
                    tokenStart = current
                    foundToken = true
                }
            }
        }
    }
    return ret
}

/**
 * A lines value of 1 or less, including 0 or a negative value, selects single-line mode.
 * setSingleLine turns horizontal scrolling on, so scrolling is switched off again after the
 * ellipsize mode is set.
 */
fun applyEllipsis(tv: TextView, lines: Int, where: TextUtils.TruncateAt?) {
    if (lines <= 1) {
        tv.setSingleLine(true)
    } else {
        tv.maxLines = lines
    }

    tv.ellipsize = where
    tv.setHorizontallyScrolling(false)
}

/**
 * Expects string in the form "title|content". The title becomes the chooser heading, and the
 * shared text is the bracketed title, the content and shareApp, separated by blank lines. For
 * example, "Sale | 20% off" shares "[ Sale ]", a blank line, "20% off", a blank line, then
 * shareApp. Without a '|', the content is empty. A null string or context does nothing, and any
 * exception thrown while starting the chooser is swallowed by runCatching.
 */
fun shareTitledText(context: Context?, string: String?, shareApp: String?) {
    string?.let { raw ->
        runCatching {
            val parts = splitToArray(raw, '|', 2)
            val title = parts[0].trim()
            val content = parts[1].trim()
            val finalText = "[ $title ]\n\n$content\n\n$shareApp"

            context?.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, finalText)
                        .setType("text/plain"), title
                )
            )
        }
    }
}

/**
 * With a context, converts through the display density, so 8dp at density 2.0 gives 16px. Without
 * a context, it assumes a density of 3, so 8dp gives 24px.
 */
fun dpToPx(context: Context?, dp: Float): Float {
    return context?.let {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            it.resources.displayMetrics
        )
    } ?: dp * 3
}

/**
 * Excludes the view and all its descendants from autofill on API 26 and later. Older versions and
 * a null view are left unchanged.
 */
fun disableAutofill(view: View?) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        view?.let { it.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS }
    }
}

/**
 * On the main thread, the action runs at once and finishes before this call returns. On any other
 * thread, it is posted to the main looper and runs later, in queue order.
 */
fun runOnMainThread(action: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action.run()
    } else {
        Handler(Looper.getMainLooper()).post(action)
    }
}

/**
 * Mixes each RGB channel linearly: ratio weights color1 and 1 - ratio weights color2, so a ratio
 * of 1 gives color1 and 0 gives color2. Alpha is dropped, and the result is opaque. For example,
 * 0xFF0000 and 0x0000FF at 0.5 give (127, 0, 127), because 127.5 is truncated.
 */
fun blendColors(color1: Int, color2: Int, ratio: Float): Int {
    val inverseRatio = 1f - ratio
    val r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio
    val g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio
    val b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio
    return Color.rgb(r.toInt(), g.toInt(), b.toInt())
}

/**
 * Returns width and height in pixels plus the display density. On API 30 and later, navigation bar
 * and display cutout insets are subtracted from the window bounds, and they are counted even while
 * those bars are hidden. Older versions return the display metrics as reported, with nothing
 * subtracted.
 */
fun getScreenSize(activity: Activity): Triple<Int, Int, Float> {
    val (width, height, dens) = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = activity.windowManager.currentWindowMetrics
        val bounds = windowMetrics.bounds

        val safeInsets =
            windowMetrics.windowInsets.getInsetsIgnoringVisibility(android.view.WindowInsets.Type.navigationBars() or android.view.WindowInsets.Type.displayCutout())

        val displayMetrics = android.util.DisplayMetrics()
        // The window manager's display is the activity's own; Robolectric does not tie the
        // activity's base context to a display, so activity.display would throw there.
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)

        // For example, 1080x2400 bounds with a 126px bottom navigation bar and an 80px top cutout
        // give 1080x2194.
        Triple(
            bounds.width() - (safeInsets.left + safeInsets.right),
            bounds.height() - (safeInsets.top + safeInsets.bottom),
            displayMetrics.density
        )
    } else {
        val displayMetrics = android.util.DisplayMetrics()

        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        Triple(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density)
    }

    return Triple(width, height, dens)
}

/**
 * Zero-pads value to field digits, using the digits of locale, so 7 with a field of 3 gives "007".
 * A wider value is printed in full, and a field of 0 or less builds a pattern that String.format
 * rejects with an exception.
 */
fun formatPadded(locale: Locale, value: Int, field: Int): String {
    return String.format(locale, "%0${field}d", value)
}

/**
 * Uses the default locale, unlike formatPadded, so 9 and 5 with ":" give "09:05". colon is placed
 * inside the format pattern, so any '%' in it is read as a format specifier.
 */
fun formatHourMinute(hour: Int, min: Int, colon: String): String {
    return String.format("%02d$colon%02d", hour, min)
}

/**
 * Takes the first configured locale on API 24 and later, and the single legacy locale before that.
 * An exception or a null result falls back to Locale.US.
 */
fun getLocale(context: Context): Locale {
    return (try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.resources.configuration.locales.get(0)
        else
            context.resources.configuration.locale
    } catch (e: Exception) {
        Locale.US
    }) ?: Locale.US
}

/**
 * Returns def when the receiver is null, when the read throws (for example, ClassCastException
 * when the key holds a non-string value), or when the stored value is null.
 */
fun SharedPreferences?.getPrefString(key: String, def: String): String {
    return runCatching { this?.getString(key, def) }.getOrNull() ?: def
}

/**
 * Builds a format with the symbols of locale, no grouping separators, at least one integer digit,
 * and between min and max fraction digits. For example, with min 1, max 3 and Locale.GERMANY,
 * 1234.5 formats as "1234,5" and 0.12345 as "0,123".
 */
fun createDecimalFormat(locale: Locale, min: Int, max: Int): DecimalFormat {
    val decimalFormat = DecimalFormat()
    val dfs = DecimalFormatSymbols(locale)

    decimalFormat.decimalFormatSymbols = dfs
    decimalFormat.isGroupingUsed = false
    decimalFormat.minimumIntegerDigits = 1
    decimalFormat.maximumFractionDigits = max
    // This is set after the maximum, so a min greater than max raises the maximum to min instead
    // of being cut back.
    decimalFormat.minimumFractionDigits = min

    return decimalFormat
}

/**
 * Uses the 64-bit longVersionCode on API 28 and later, and widens the legacy int code before that.
 * It returns 1 when packageManager or the package info is null.
 */
fun getVersionCode(context: Context): Long {
    return context.packageManager?.getPackageInfo(context.packageName, 0)?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else it.versionCode.toLong()
    } ?: 1
}

/**
 * Returns "1.000" both when versionName is null and when the lookup throws.
 */
fun getVersionName(context: Context): String {
    return runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.000"
    }.getOrDefault("1.000")
}

/**
 * An orderType of 1 gives month-day-year, 2 gives year-month-day, and any other value gives
 * day-month-year. Month and day use two digits and the year four, in the default locale. For
 * example, year 5, month 3, day 7 with "/" and type 2 give "0005/03/07".
 */
fun formatDate(
    year: Int,
    month: Int,
    day: Int,
    orderType: Int,
    separator: String
): String {
    return when (orderType) {
        1 -> String.format("%02d$separator%02d$separator%04d", month, day, year)
        2 -> String.format("%04d$separator%02d$separator%02d", year, month, day)
        else -> String.format("%02d$separator%02d$separator%04d", day, month, year)
    }
}

/**
 * Uses the same three orders as formatDate, but the digits follow locale instead of the default
 * locale.
 */
fun formatDateWithLocale(
    locale: Locale,
    year: Int,
    month: Int,
    day: Int,
    orderType: Int,
    separator: String
): String {
    return when (orderType) {
        1 -> String.format(
            locale,
            "%02d$separator%02d$separator%04d",
            month,
            day,
            year
        )

        2 -> String.format(
            locale,
            "%04d$separator%02d$separator%02d",
            year,
            month,
            day
        )

        else -> String.format(
            locale,
            "%02d$separator%02d$separator%04d",
            day,
            month,
            year
        )
    }
}

/**
 * Returns `true` if this char sequence is null or contains only characters up to and including the space character.
 */
@JvmName("isBlankExt")
fun CharSequence?.isBlank(): Boolean = this == null || this.none { it > ' ' }

/** The same test for callers that pass the text as an argument (Java: AppUtilsKt.isBlank). */
fun isBlank(s: CharSequence?): Boolean = s.isBlank()

/** True when s is null or has no characters. */
fun isEmptyText(s: CharSequence?): Boolean = s.isNullOrEmpty()

/** isBlank under the name CipherHelper calls it by. */
object TextChecks {
    // @JvmStatic lets Java call TextChecks.isBlank directly, without going through the INSTANCE
    // field.
    @JvmStatic
    fun isBlank(s: CharSequence?): Boolean = app.ui2.isBlank(s)
}

/**
 * A null context gives false. On API 23 and later, the active network must report both the
 * internet capability and validation, so a network whose internet access is unconfirmed counts as
 * offline. No active network or missing capabilities also give false. Earlier versions only check
 * that the active network info is connected.
 */
fun isNetworkConnected(context: Context?): Boolean {
    if (context == null) return false
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    } else {
        @Suppress("DEPRECATION")
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        @Suppress("DEPRECATION")
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}

/**
 * Each step scales the span down by one unit. For example, daySpan 2 becomes 2880 minutes, then
 * 172800 seconds, then 172800000 ms added to criteria in hasElapsed.
 */
fun hasDaysPassed(criteria: Long, daySpan: Long) =
    hasDaysPassedAt(criteria, System.currentTimeMillis(), daySpan)

fun hasDaysPassedAt(criteria: Long, target: Long, daySpan: Long) =
    hasMinutesPassedAt(criteria, target, daySpan * 24 * 60)

/**
 * Here the span is already in milliseconds and goes straight to hasElapsed. hasSecondsPassedAt, by
 * contrast, takes seconds.
 */
fun hasSecondsPassed(criteria: Long, millisSpan: Long): Boolean =
    hasElapsed(criteria, System.currentTimeMillis(), millisSpan)

fun hasMinutesPassed(criteria: Long, minutesSpan: Long): Boolean =
    hasMinutesPassedAt(criteria, System.currentTimeMillis(), minutesSpan)

fun hasMinutesPassedAt(criteria: Long, target: Long, minutesSpan: Long): Boolean =
    hasSecondsPassedAt(criteria, target, minutesSpan * 60)

fun hasSecondsPassedAt(criteria: Long, target: Long, secondsSpan: Long): Boolean =
    hasElapsed(criteria, target, secondsSpan * 1000)

/**
 * Returns true once target reaches criteria + elapsedMillis, and reaching it exactly counts. For
 * example, criteria 1000, span 500 and target 1500 give true. A target earlier than criteria gives
 * false for any non-negative span.
 */
fun hasElapsed(criteria: Long, target: Long, elapsedMillis: Long) =
    (criteria + elapsedMillis) <= target

/**
 * Picks uniformly from 0 to limit - 1. A limit of 0 or less gives an empty range, and random()
 * throws on it.
 */
fun randomInt(limit: Int): Int {
    return (0..<limit).random()
}

/**
 * Splits like splitToListTrimmed but keeps each token untrimmed.
 */
fun String?.splitToList(
    delimiter: Char
): ArrayList<String> {
    return splitToListTrimmed(delimiter, isTrim = false)
}

/**
 * Unlike splitToArray, the list grows with the number of tokens and has no cap, but empty runs
 * between delimiters are still skipped. With isTrim, characters at or below space are trimmed, and
 * a whitespace-only token stays as an empty string. For example, " a , ,b" on ',' with trim gives
 * ["a", "", "b"].
 */
fun String?.splitToListTrimmed(
    delimiter: Char,
    isTrim: Boolean
): ArrayList<String> {
    var isFound = false
    var start = 0
    val ret = arrayListOf<String>()
    ret.clear()

    if (this.isNullOrEmpty()) {
        return ret
    }

    this.forEachIndexed { index, it ->
        when {
            it == delimiter -> {
                if (isFound) {
                    var str = this.substring(start, index)
                    if (isTrim) str = str.trim { c -> c <= ' ' }
                    ret.add(str)
                    isFound = false
                }
            }

            // This branch is checked before the start-token branch, so a one-character final token
            // is added directly.
            index == this.lastIndex -> {
                var str = this.substring(if (isFound) start else index, this.length)
                if (isTrim) str = str.trim { c -> c <= ' ' }
                ret.add(str)
            }

            !isFound -> {
                isFound = true
                start = index
            }
        }
    }

    return ret
}

/** splitToArray for a receiver, as WCAD_Adapter_MoPub calls it. */
@JvmName("splitToArrayExt")
fun String?.splitToArray(delimiter: Char, size: Int): Array<String> = splitToArray(this, delimiter, size)
