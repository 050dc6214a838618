/*
 * Static helpers for number and remaining-time text, a fully built date/time picker dialog, themed
 * dialog and menu factories, and a remote-config rule check. formatRemainingTime turns a
 * millisecond gap into a dot-decimal string and passes it to formatDecimalString.
 * formatDecimalString regroups the integer part with the caller's NumberFormat and joins the
 * fraction with the caller's separator. createDateTimePicker reads the default locale's date and
 * time patterns to set month, day, hour and field-order options on a DateTimePicker, then builds
 * its view tree, fills its time columns and styles its dialog. shouldShowInterstitial keeps a
 * per-caller countdown in default SharedPreferences, so its result depends on earlier calls with
 * the same from value.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.braleria.wcoupon.R
import java.math.BigInteger
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import unnamed.NavigationClickListener

object CouponUiHelper {
    /**
     * JvmField exposes this as a plain public static int array to Java callers. Kotlin's val only
     * fixes the reference, so every reader shares the same mutable array contents.
     */
    @JvmField
    val lookupTable = intArrayOf(2821, 3287, 2345, 3586, 1637, 2298, 3261, 3601, 3583, 3228, 3535, 1920, 2794, 3770, 3340, 1997, 1820, 2913, 2760, 2828, 2060, 2045, 1838, 3211, 3366, 4287, 2933, 1860, 2710, 885, 1267, 2707, 3877, 1628, 2786, 3402, 2640, 3249, 1982, 7747, 2126, 3288, 5309, 1300, 2132, 245)

    /**
     * Reformats a decimal string whose decimal point is '.'. The integer part goes through format
     * as a BigInteger, so grouping and digit style come from that NumberFormat, and any fraction
     * digits are copied unchanged after separator. Example with a format grouping by '.' and
     * separator ',': "1234.5" becomes "1.234,5", and "12." keeps its trailing separator as "12,".
     * A blank value gives an empty string. Any exception while splitting or parsing, for example
     * on "abc", returns a fixed marker string instead of throwing.
     */
    @JvmStatic
    fun formatDecimalString(format: NumberFormat, value: String, separator: Char): String {
        return if (!isBlank(value)) {
            try {
                // Splits at the first '.' into at most two pieces. parts[1] is read below without
                // a size check; if it is missing, the resulting exception lands in the catch.
                val parts = splitToArray(value, '.', 2)
                // BigInteger has no negative zero, so "-0.5" would otherwise format as "0,5" and
                // lose its sign. This flag restores the leading '-' for integer parts that parse
                // to zero, such as "-0" or "-00".
                val isMinusZero = (parts[0].startsWith("-") && BigInteger(parts[0]).toLong() == 0L)
                // A non-empty fraction is appended as separator plus its raw digits. With an empty
                // fraction, the separator is still kept when the input ends with '.', so "7."
                // yields "7" followed by separator.
                format.format(BigInteger(parts[0])).let {
                    (if (isMinusZero) "-" else "") + it
                } + (if (parts[1] != "") (separator.toString() + parts[1]) else (if (value.endsWith(".")) separator.toString() else ""))
            } catch (e: Exception) {
                "WCBN"
            }
        } else ""
    }

    /**
     * Returns null for a null context; otherwise it returns a fully configured DateTimePicker.
     * displayMode 0 shows date and time, 1 only the date, and 2 only the time; any other value
     * attaches neither part to rootLayout. theme is used only by the ColorUtil calls at the end.
     * The steps run in a fixed order: locale-derived format fields, layout params, view tree, date
     * widgets, time columns, then dialog buttons and colors. Later steps read fields such as
     * timeFormat and hourFormatWidth that earlier steps set.
     */
    @JvmStatic
    fun createDateTimePicker(context: Context?, displayMode: Int, theme: Int): DateTimePicker? {
        return if (context != null) {
            DateTimePicker(context).apply picker@{
                this.displayMode = displayMode

                // The date pattern comes from the JVM default locale's long date format. The
                // locale below comes from the context configuration, so the two can differ when
                // they are set differently.
                val pattern = (SimpleDateFormat.getDateInstance(DateFormat.LONG) as SimpleDateFormat).toPattern()
                // API 24 and later take the first entry of the configuration's locale list; older
                // versions take the single locale field. An exception or a null result falls back
                // to Locale.US. This locale only controls the digits produced by String.format.
                val locale = try {
                    if (context == null) Locale.US
                    else if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                    else context.resources.configuration.locale
                } catch (e: Exception) {
                    Locale.US
                } ?: Locale.US

                // 3: short month names, 2: two-digit month, 1: plain month number
                if (pattern.contains("mmm") || pattern.contains("MMM")) {
                    // Any MMM in the pattern selects type 3. Its month names are the short names
                    // from a DateFormatSymbols of the default locale, not of the locale resolved
                    // above.
                    monthDisplayType = 3
                    val monthStrings = Array(12) { "" }
                    val dfs = DateFormatSymbols()
                    for (i in 0..11) {
                        monthStrings[i] = dfs.shortMonths[i]
                    }
                    monthNames = monthStrings
                } else if (pattern.contains("mm") || pattern.contains("MM"))
                    monthDisplayType = 2
                else
                    monthDisplayType = 1

                // Types 1 and 2 fill monthNames with numbers: the format string becomes "%01d" or
                // "%02d". January therefore reads "1" or "01", and December reads "12" in both.
                if (this.monthDisplayType < 3) {
                    for (i in 0..11) {
                        monthNames[i] = String.format(locale, "%0" + monthDisplayType + "d", i + 1)
                    }
                }

                // Days get two digits when the pattern holds dd. This contains check ignores
                // quoting, so a dd inside quoted literal text also counts.
                dayFormatWidth = if (pattern.contains("dd") || pattern.contains("DD"))
                    2
                else
                    1

                // Which field comes first in the date pattern: 0 day, 1 month, 2 year
                var yearPos = 0
                // Apostrophes toggle quoted text, so letters inside literals are skipped. The
                // first unquoted y, M or d decides orderType and ends the loop. Examples: "MMMM d,
                // y" gives 1, "d MMMM y" gives 0, and "y MMMM d" gives 2. A pattern with none of
                // these letters leaves 0.
                var inQuote = false
                loop@ for (i in 0 until pattern.length) {
                    when (val c = pattern[i]) {
                        '\'' -> {
                            inQuote = !inQuote
                        }
                        else -> if (!inQuote) {
                            when (c) {
                                'y', 'Y' -> {
                                    yearPos = 2
                                    break@loop
                                }
                                'm', 'M' -> {
                                    yearPos = 1
                                    break@loop
                                }
                                'd', 'D' -> {
                                    yearPos = 0
                                    break@loop
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
                orderType = yearPos

                // Time settings come from the default locale's short time pattern, for example
                // "h:mm a" or "HH:mm".
                val timePattern = (SimpleDateFormat.getTimeInstance(DateFormat.SHORT) as SimpleDateFormat).toPattern()

                // The separator is fixed to ':' rather than taken from the pattern. The am and pm
                // texts are the first two amPmStrings of the default locale.
                timeSeparator = ":"
                amText = DateFormatSymbols().amPmStrings[0]
                pmText = DateFormatSymbols().amPmStrings[1]

                // Hours get two digits for hh, HH, kk or KK. This width is raised to 2 anyway
                // before the time columns are filled.
                hourFormatWidth = if (timePattern.contains("hh") || timePattern.contains("HH") || timePattern.contains("kk") || timePattern.contains("KK"))
                    2
                else
                    1
                // Minutes get two digits when the time pattern holds mm or MM, again without
                // regard to quoting.
                minuteFormatWidth = if (timePattern.contains("mm") || timePattern.contains("MM"))
                    2
                else
                    1

                // This flag is set when the pattern contains k or K anywhere. The column builders
                // use it to label the first hour row 0 instead of 12 in the twelve-hour layouts,
                // and 24 instead of 0 in the twenty-four-hour layout.
                isAmPmEnabled = timePattern.contains("k") || timePattern.contains("K")

                var isAmPmExist = false
                var amPmBeforeHour = false
                var inQuotes = false

                // The loop records whether an unquoted a or A appears and whether it came before
                // the last unquoted hour letter. "a h:mm" sets both, giving timeFormat 1. "h:mm a"
                // sees h before any a, leaving amPmBeforeHour false, giving 0. "HH:mm" has no a,
                // giving 2. Quoted text is skipped the same way as in the date loop.
                for (i in 0 until timePattern.length) {
                    val ch = timePattern[i]

                    if (ch == '\'') {
                        inQuotes = !inQuotes
                        continue
                    }
                    if (inQuotes) continue

                    when (ch) {
                        'H', 'K' -> amPmBeforeHour = isAmPmExist
                        'A', 'a' -> isAmPmExist = true
                        'h', 'k' -> {
                            amPmBeforeHour = isAmPmExist
                        }
                    }
                }

                // 2: 24-hour, 1: am/pm before hour, 0: hour before am/pm
                timeFormat = if (!isAmPmExist)
                    2
                else if (amPmBeforeHour)
                    1
                else
                    0

                // These are pixel sizes from dimension resources. padm and padi feed margins and
                // paddings, and the heights size the date part, time part and header rows.
                // sepWidth serves both as the time row's side padding and as the width of each
                // time separator label.
                val padm = context.resources.getDimensionPixelSize(R.dimen.cvd_padm)
                val padi = context.resources.getDimensionPixelSize(R.dimen.cvd_padi)

                val dateHeight = context.resources.getDimensionPixelSize(R.dimen.cvd_picker_date_height)
                val timeHeight = context.resources.getDimensionPixelSize(R.dimen.cvd_picker_time_height)
                // Divider thickness comes from DrawableFactory.applyDimension with arguments 1 and
                // 1.0f, truncated to whole pixels by toInt.
                val dividerHeight = (if (context == null) 3.0f else DrawableFactory.applyDimension(context, 1, 1.0f)).toInt()
                val datetimeHeight = context.resources.getDimensionPixelSize(R.dimen.cvd_picker_month_height)
                val sepWidth = context.resources.getDimensionPixelSize(R.dimen.cvd_datetime_sep_char)

                /* Base setter */
                rootLayout.apply {
                    setPaddingRelative(0, 0, 0, 0)
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    gravity = Gravity.CENTER
                    setBackgroundColor(colorBackground)
                }
                datePart.apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, dateHeight)
                    setPaddingRelative(0, 0, 0, 0)
                    gravity = Gravity.CENTER
                }
                timePart.apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, timeHeight)
                    setPaddingRelative(sepWidth, padm, sepWidth, padm)
                    gravity = Gravity.CENTER
                }
                divider.apply {
                    // The divider gets padm margins on the sides and padi margins above and below.
                    // Its color is applied near the end of the method.
                    layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, dividerHeight).apply {
                        marginStart = padm
                        topMargin = padi
                        marginEnd = padm
                        bottomMargin = padi
                    }
                    setPaddingRelative(0, 0, 0, 0)
                }

                // 0: date and time, 1: date only, 2: time only
                if (displayMode == 0) {
                    // Child order here is the on-screen order: date part, divider, time part. The
                    // divider is attached only when both parts are shown.
                    rootLayout.addView(datePart)
                    rootLayout.addView(divider)
                    rootLayout.addView(timePart)
                } else if (displayMode == 1) {
                    rootLayout.addView(datePart)
                } else if (displayMode == 2) {
                    rootLayout.addView(timePart)
                }

                // Date widgets are built only when the date part is shown. updatePickers runs
                // first, before any date view below is configured or attached.
                if (displayMode == 0 || displayMode == 1) {
                    updatePickers()
                    headerRow.apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, datetimeHeight).apply {
                            topMargin = padm
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    pickerContainer.apply {
                        // Zero height with weight 1 makes pickerContainer fill whatever height
                        // datePart has left under headerRow.
                        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f).apply {
                            bottomMargin = padm
                        }
                        setPaddingRelative(0, 0, 0, 0)
                    }
                    prevButton.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(datetimeHeight, MATCH_PARENT).apply {
                            marginStart = padi
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    headerTitleLayout.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    headerTextView.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    nextButton.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(datetimeHeight, MATCH_PARENT).apply {
                            marginEnd = padi
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    // calendarLayout and pickerRow are stacked in the same pickerContainer, and
                    // both start INVISIBLE here.
                    calendarLayout.apply {
                        orientation = LinearLayout.VERTICAL
                        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                        visibility = View.INVISIBLE
                    }
                    pickerRow.apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                        visibility = View.INVISIBLE
                    }
                    weekdayRow.apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, datetimeHeight).apply {
                            marginStart = padm
                            marginEnd = padm
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    pager.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f).apply {
                            marginStart = padm
                            marginEnd = padm
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        // When isLtr is false, the pager is rotated 180 degrees about its vertical
                        // axis, so its pages are drawn mirrored left to right.
                        if (!isLtr) setRotationY(180f)
                    }
                    firstPicker.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f).apply {
                            marginStart = padm
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    secondPicker.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    thirdPicker.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f).apply {
                            marginEnd = padm
                        }
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }

                    // The two date labels get zero width and no weight, so they take no horizontal
                    // space in pickerRow. Their text is cleared further down.
                    dateLabelA.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT)
                        gravity = Gravity.CENTER
                    }
                    dateLabelB.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT)
                        gravity = Gravity.CENTER
                    }
                    // The tree built here: datePart holds headerRow (prev, title, next) and
                    // pickerContainer. pickerContainer stacks calendarLayout (weekdayRow over
                    // pager) and pickerRow (three pickers with the two labels between them).
                    datePart.addView(headerRow)
                    datePart.addView(pickerContainer)
                    headerRow.addView(prevButton)
                    headerRow.addView(headerTitleLayout)
                    headerRow.addView(nextButton)
                    headerTitleLayout.addView(headerTextView)
                    pickerContainer.addView(calendarLayout)
                    pickerContainer.addView(pickerRow)
                    calendarLayout.addView(weekdayRow)
                    calendarLayout.addView(pager)
                    pickerRow.addView(firstPicker)
                    pickerRow.addView(dateLabelA)
                    pickerRow.addView(secondPicker)
                    pickerRow.addView(dateLabelB)
                    pickerRow.addView(thirdPicker)

                    /* Styling labels */
                    headerTextView.apply {
                        setTextColor(colorWeekday)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.cvd_fntc).toFloat())
                        // The title and both buttons share NavigationClickListener, with codes 0,
                        // 1 and 2 respectively and a reference to this picker.
                        setOnClickListener(NavigationClickListener(0, this@picker))
                    }
                    prevButton.apply {
                        setTextColor(colorLabel)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.cvd_fntc).toFloat())
                        // The arrow glyphs are swapped when not left-to-right. textDirection is
                        // forced to LTR so bidi handling does not mirror the single character a
                        // second time.
                        text = if (isLtr) "<" else ">"
                        setOvalBackground(this@apply)
                        textDirection = View.TEXT_DIRECTION_LTR
                        setOnClickListener(NavigationClickListener(1, this@picker))
                    }
                    nextButton.apply {
                        setTextColor(colorLabel)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.cvd_fntc).toFloat())
                        text = if (isLtr) ">" else "<"
                        setOvalBackground(this@apply)
                        textDirection = View.TEXT_DIRECTION_LTR
                        setOnClickListener(NavigationClickListener(2, this@picker))
                    }

                    /* Weekday Label */
                    for (i in 0..6) {
                        // Maps column i to a Calendar day constant, starting at firstDayOfWeek and
                        // wrapping after Saturday. With firstDayOfWeek MONDAY (2), i=0 gives
                        // (0+1)%7+1 = 2, Monday, and i=6 gives (6+1)%7+1 = 1, Sunday. Sunday is
                        // colored colorHoliday and Saturday colorSaturday.
                        val dayOfWeek = (i + (firstDayOfWeek - Calendar.SUNDAY)) % 7 + Calendar.SUNDAY
                        val textColor = when (dayOfWeek) {
                            Calendar.SUNDAY -> colorHoliday
                            Calendar.SATURDAY -> colorSaturday
                            else -> colorWeekday
                        }

                        val dayLabel = createLabel(context, LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f), R.dimen.cvd_fnta, textColor, true)
                        weekdayRow.addView(dayLabel)
                        // weekdayNames is indexed by the Calendar constant (1 to 7), not by the
                        // column index i.
                        dayLabel.text = weekdayNames[dayOfWeek]
                        dayLabel.setBackgroundColor(Color.TRANSPARENT)
                    }
                    dateLabelA.text = ""
                    dateLabelB.text = ""

                    // The adapter must be set before setCurrentItem, because the position is
                    // resolved against it; the pager opens on position 100. The page-change
                    // listener is added after that jump, so the jump itself is not reported to it.
                    pager.setAdapter(YearPagerAdapter(this@picker, context))
                    pager.setCurrentItem(100)
                    val pageListener = YearPageChangeListener(this@picker)
                    // Registers the listener directly on the pager's listener list
                    pager.addOnPageChangeListener(pageListener)
                }

                // Time columns are built only when the time part is shown. Each timeFormat case
                // fills the label arrays, editability flags and IME actions, and the shared code
                // after the when applies them to the pickers.
                if (displayMode == 0 || displayMode == 2) {
                    /* Set layout params */
                    timeFirstPicker.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    timeSecondPicker.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    timeThirdPicker.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
                        setPaddingRelative(0, 0, 0, 0)
                        gravity = Gravity.CENTER
                    }
                    timeLabelA.apply {
                        // Separator labels are sepWidth wide, the same width as the time row's
                        // side padding.
                        layoutParams = LinearLayoutCompat.LayoutParams(sepWidth, MATCH_PARENT)
                        gravity = Gravity.CENTER
                    }
                    timeLabelB.apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(sepWidth, MATCH_PARENT)
                        gravity = Gravity.CENTER
                    }

                    // The 24-hour layout uses two pickers and one separator. Both AM/PM layouts
                    // use three pickers, with a label between each pair.
                    if (timeFormat == 2) {
                        timePart.addView(timeFirstPicker)
                        timePart.addView(timeLabelA)
                        timePart.addView(timeSecondPicker)
                    } else {
                        timePart.addView(timeFirstPicker)
                        timePart.addView(timeLabelA)
                        timePart.addView(timeSecondPicker)
                        timePart.addView(timeLabelB)
                        timePart.addView(timeThirdPicker)
                    }

                    /* Create picker */
                    val locale = try {
                        if (context == null) Locale.US
                        else if (Build.VERSION.SDK_INT >= 24) context.resources.configuration.locales[0]
                        else context.resources.configuration.locale
                    } catch (e: Exception) {
                        Locale.US
                    } ?: Locale.US
                    // Defaults are not editable, IME action Done and empty arrays; each case below
                    // overwrites the ones it uses.
                    var firstEditable = false
                    var secondEditable = false
                    var thirdEditable = false
                    var firstImeAction = EditorInfo.IME_ACTION_DONE
                    var secondImeAction = EditorInfo.IME_ACTION_DONE
                    var thirdImeAction = EditorInfo.IME_ACTION_DONE
                    var firstPickerString: Array<String> = arrayOf()
                    var secondPickerString: Array<String> = arrayOf()
                    var thirdPickerString: Array<String> = arrayOf()

                    /* Hours are always shown with at least two digits */
                    if (hourFormatWidth == 1)
                        hourFormatWidth = 2
                    when (timeFormat) {
                        // Layout 1 puts AM/PM before the hour. Left-to-right, the columns are
                        // am/pm (2 rows), hour (12) and minute (60); right-to-left, the hour and
                        // minute columns swap. With hourFormatWidth 2, hour row 0 reads "12" (or
                        // "00" when isAmPmEnabled) and row 5 reads "05".
                        1 -> {
                            firstPickerString = Array(2) { "" }
                            secondPickerString = Array(if (isLtr) 12 else 60) { "" }
                            thirdPickerString = Array(if (isLtr) 60 else 12) { "" }
                            firstPickerString.let {
                                for (i in 0 until it.size) {
                                    it[i] = when (i) {
                                        0 -> amText
                                        1 -> pmText
                                        else -> ""
                                    }
                                }
                            }
                            secondPickerString.let {
                                for (i in 0 until it.size) {
                                    it[i] = if (isLtr) {
                                        val value = when (i) {
                                            0 -> if (isAmPmEnabled) 0 else 12
                                            else -> i
                                        }
                                        String.format(locale, "%0" + hourFormatWidth + "d", value)
                                    } else
                                        String.format(locale, "%0" + minuteFormatWidth + "d", i)
                                }
                            }
                            thirdPickerString.let {
                                for (i in 0 until it.size) {
                                    it[i] = if (isLtr)
                                        String.format(locale, "%0" + minuteFormatWidth + "d", i)
                                    else {
                                        val value = when (i) {
                                            0 -> if (isAmPmEnabled) 0 else 12
                                            else -> i
                                        }
                                        String.format(locale, "%0" + hourFormatWidth + "d", value)
                                    }
                                }
                            }

                            // Each column gets its own code through
                            // DrawableFactory.setPickerListener. Codes 9 to 11 are used in this
                            // layout, 14 to 16 and 12 to 13 in the other two, so each code is tied
                            // to the layout and column it is given here.
                            DrawableFactory.setPickerListener(9, this@picker, timeFirstPicker)
                            DrawableFactory.setPickerListener(10, this@picker, timeSecondPicker)
                            DrawableFactory.setPickerListener(11, this@picker, timeThirdPicker)
                            // Only the numeric columns accept focus. The am/pm column blocks its
                            // descendants further down, so it cannot be typed into.
                            firstEditable = false
                            secondEditable = true
                            thirdEditable = true
                            firstImeAction = EditorInfo.IME_ACTION_DONE
                            // Left-to-right, the hour field sends Next and the minute field Done.
                            // Right-to-left, the minute column sends Done and the hour column
                            // Previous. The other two layouts follow the same pattern.
                            secondImeAction = if (isLtr) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
                            thirdImeAction = if (isLtr) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_PREVIOUS
                        }
                        // Layout 0 puts the hour before AM/PM. Left-to-right, the columns are hour
                        // (12), minute (60) and am/pm (2); right-to-left, the first two become
                        // minute then hour. The am/pm column stays third and is not editable.
                        0 -> {
                            firstPickerString = Array(if (isLtr) 12 else 60) { "" }
                            secondPickerString = Array(if (isLtr) 60 else 12) { "" }
                            thirdPickerString = Array(2) { "" }

                            firstPickerString.let {
                                for (i in 0 until it.size) {
                                    val value = when (i) {
                                        0 -> if (isAmPmEnabled) 0 else 12
                                        else -> i
                                    }

                                    it[i] = if (isLtr)
                                        String.format(locale, "%0" + hourFormatWidth + "d", value)
                                    else
                                        String.format(locale, "%0" + minuteFormatWidth + "d", i)
                                }
                            }
                            secondPickerString.let {
                                for (i in 0 until it.size) {
                                    it[i] = if (isLtr)
                                        String.format(locale, "%0" + minuteFormatWidth + "d", i)
                                    else {
                                        val value = when (i) {
                                            0 -> if (isAmPmEnabled) 0 else 12
                                            else -> i
                                        }
                                        String.format(locale, "%0" + hourFormatWidth + "d", value)
                                    }
                                }
                            }
                            // The am/pm column always has exactly two rows, amText then pmText.
                            for (i in 0..1) {
                                thirdPickerString[i] = when (i) {
                                    0 -> amText
                                    else -> pmText
                                }
                            }

                            DrawableFactory.setPickerListener(14, this@picker, timeFirstPicker)
                            DrawableFactory.setPickerListener(15, this@picker, timeSecondPicker)
                            DrawableFactory.setPickerListener(16, this@picker, timeThirdPicker)

                            firstEditable = true
                            secondEditable = true
                            thirdEditable = false
                            firstImeAction = if (isLtr) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
                            secondImeAction = if (isLtr) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_PREVIOUS
                            thirdImeAction = EditorInfo.IME_ACTION_DONE
                        }
                        // Layout 2 is 24-hour. Left-to-right, the columns are hour (24) and minute
                        // (60); right-to-left, they swap. The third array stays empty, so the
                        // third picker is left unconfigured and was not attached to timePart.
                        2 -> {
                            firstPickerString = Array(if (isLtr) 24 else 60) { "" }
                            secondPickerString = Array(if (isLtr) 60 else 24) { "" }
                            thirdPickerString = Array(0) { "" }
                            firstPickerString.let {
                                for (i in it.indices) {
                                    val value = when (i) {
                                        // With a k pattern (hours 1-24) the first row reads 24
                                        // instead of 00. In RTL the hour column is the second one,
                                        // handled below.
                                        0 -> if (isLtr && isAmPmEnabled) 24 else 0
                                        else -> i
                                    }

                                    it[i] = if (isLtr)
                                        String.format(locale, "%0" + hourFormatWidth + "d", value)
                                    else
                                        String.format(locale, "%0" + minuteFormatWidth + "d", value)
                                }
                            }
                            secondPickerString.let {
                                for (i in it.indices) {
                                    val value = when (i) {
                                        // Right-to-left, the hour column is this second one, so
                                        // row 0 reads 24 when isAmPmEnabled. Left-to-right, this
                                        // is the minute column and row 0 reads 00.
                                        0 -> if (isLtr || !isAmPmEnabled) 0 else 24
                                        else -> i
                                    }

                                    it[i] = if (isLtr)
                                        String.format(locale, "%0" + minuteFormatWidth + "d", value)
                                    else
                                        String.format(locale, "%0" + hourFormatWidth + "d", value)
                                }
                            }
                            DrawableFactory.setPickerListener(12, this@picker, timeFirstPicker)
                            DrawableFactory.setPickerListener(13, this@picker, timeSecondPicker)
                            firstEditable = true
                            secondEditable = true
                            thirdEditable = false
                            firstImeAction = if (isLtr) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
                            secondImeAction = if (isLtr) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_PREVIOUS
                            thirdImeAction = EditorInfo.IME_ACTION_DONE
                        }
                    }

                    // Each non-empty array is applied to its picker. Empty arrays, such as the
                    // third one in 24-hour mode, are skipped.
                    if (firstPickerString.isNotEmpty()) {
                        // displayedValues is cleared before min and max change and set again
                        // afterwards. The picker checks the displayed array against max - min + 1
                        // entries, and an array left over from an earlier range could be too
                        // short.
                        timeFirstPicker.displayedValues = null
                        timeFirstPicker.minValue = 0
                        timeFirstPicker.maxValue = firstPickerString.size - 1
                        timeFirstPicker.displayedValues = firstPickerString
                        // findPickerEditText may return null. In that case focusability is still
                        // set, but no IME action is applied.
                        pickerEdit4 = findPickerEditText(timeFirstPicker)
                        with(timeFirstPicker) {
                            // FOCUS_BLOCK_DESCENDANTS keeps the inner text field from taking
                            // focus; this is how the am/pm column is made read-only.
                            descendantFocusability = if (firstEditable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        }
                        pickerEdit4?.run {
                            imeOptions = firstImeAction
                        }
                    }
                    if (secondPickerString.isNotEmpty()) {
                        timeSecondPicker.displayedValues = null
                        timeSecondPicker.minValue = 0
                        timeSecondPicker.maxValue = secondPickerString.size - 1
                        timeSecondPicker.displayedValues = secondPickerString
                        pickerEdit5 = findPickerEditText(timeSecondPicker)
                        with(timeSecondPicker) {
                            descendantFocusability = if (secondEditable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        }
                        pickerEdit5?.run {
                            imeOptions = secondImeAction
                        }
                    }
                    if (thirdPickerString.isNotEmpty()) {
                        timeThirdPicker.displayedValues = null
                        timeThirdPicker.minValue = 0
                        timeThirdPicker.maxValue = thirdPickerString.size - 1
                        timeThirdPicker.displayedValues = thirdPickerString
                        pickerEdit6 = findPickerEditText(timeThirdPicker)
                        with(timeThirdPicker) {
                            descendantFocusability = if (thirdEditable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        }
                        pickerEdit6?.run {
                            imeOptions = thirdImeAction
                        }
                    }

                    // The separator label sits between hour and minute. Label A is used for
                    // layouts 0 and 2, where those are the first two columns; label B for layout
                    // 1, where am/pm comes first.
                    styleLabel(timeLabelA)
                    styleLabel(timeLabelB)
                    if (timeFormat == 0 || timeFormat == 2) {
                        timeLabelA.text = timeSeparator
                        timeLabelB.text = ""
                    } else {
                        timeLabelB.text = timeSeparator
                        timeLabelA.text = ""
                    }
                }

                rootLayout.setBackgroundColor(colorBackground)
                divider.setBackgroundColor(colorBackground)

                // The built tree becomes the dialog's custom view. Cancel is wired to
                // HideKeyboardCallback and OK to DatePickerConfirmCallback, both given this
                // picker.
                getDialog().run {
                    setCustomView(rootLayout)
                    setNegativeButton(android.R.string.cancel, HideKeyboardCallback(this@picker))
                    setPositiveButton(android.R.string.ok, DatePickerConfirmCallback(this@picker))
                }

                getDialog().run {
                    // The title bar is painted dark gray with white text. Each color is stored on
                    // the dialog and applied directly to the title view; the ?. call skips the
                    // view when it is null.
                    val c = 0xFF222222.toInt()
                    titleBackgroundColor = c
                    titleLayout?.setBackgroundColor(c)
                }

                getDialog().run {
                    val c = Color.WHITE
                    titleTextColor = c
                    titleText?.setTextColor(c)
                }

                // Overrides the background set above, so the root always ends up white whatever
                // colorBackground held before.
                colorBackground = Color.WHITE
                rootLayout.setBackgroundColor(colorBackground)
                setDividerColor(0xFFECECEC.toInt())
                // The remaining colors and the button backgrounds come from ColorUtil for the
                // given theme. A separate state drawable is created for Cancel and for OK.
                setColors(ColorUtil.defaultColor(theme),
                        ColorUtil.borderColor(theme, true),
                        ColorUtil.borderColor(theme, false),
                        ColorUtil.accentColor(theme),
                        ColorUtil.iconColor(theme))
                setDialogBackground(ColorUtil.backgroundColor(theme))
                setCancelBackground(ColorUtil.createStateDrawable(context, theme),
                        ColorUtil.borderColor(theme, true))
                setOkBackground(ColorUtil.createStateDrawable(context, theme),
                        ColorUtil.borderColor(theme, true))
            }
        } else null
    }

    /**
     * Formats the absolute gap between the two timestamps, in milliseconds, with exactly two
     * decimals: in hours under one day, in days otherwise. Example: 5,400,000 ms is under
     * 86,400,000, so 5,400,000 / 3.6e6 = 1.5, formatted "1.50", then passed through
     * formatDecimalString to give "1" + separator + "50" inside the coupon_acm string. 172,800,000
     * ms gives "2.00" days in the coupon_acn string.
     */
    @JvmStatic
    fun formatRemainingTime(context: Context, format: NumberFormat, separator: Char, startTime: Long, endTime: Long): String {
        val remain: Long = Math.abs(endTime - startTime)
        // US symbols and no grouping make the intermediate string use '.' as its only non-digit,
        // which is exactly what formatDecimalString splits on. The caller's format and separator
        // then localize the result.
        val dotFormat = DecimalFormat().apply {
            decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            isGroupingUsed = false
            minimumIntegerDigits = 1
            maximumFractionDigits = 2
            minimumFractionDigits = 2
        }
        val resources = context.resources
        val formatString: String
        val divisor: Double
        // Under one day the value is shown in hours, otherwise in days
        if (remain < 86400000L) {
            formatString = resources.getString(R.string.coupon_acm)
            divisor = 3.6E06
        } else {
            formatString = resources.getString(R.string.coupon_acn)
            divisor = 8.64E07
        }
        // Every literal "%d" in the resource string is replaced, case-sensitively, by the
        // formatted number. No other format directive is processed.
        return formatString.replace("%d", formatDecimalString(format, dotFormat.format(remain.toDouble() / divisor), separator), false)
    }

    /**
     * Returns null for a null context. Arguments are evaluated innermost first, so the
     * DrawableFactory calls run in the order listDialogColors, divider, positiveButton,
     * neutralButton, each receiving the new dialog and themeId. setNegativeStyle then gets the
     * outermost result plus ColorUtil.borderColor(themeId, true). The Boolean from
     * listDialogColors picks which of the two colors is passed to divider.
     */
    @JvmStatic
    fun createThemedDialog(context: Context?, themeId: Int): CvaDialogFragment? =
        if (context != null) {
            CvaDialogFragment.newInstance(context).apply {
                setTitleBackgroundColor(0xFF222222.toInt())
                setNegativeStyle(
                    DrawableFactory.neutralButton(
                        themeId,
                        true,
                        this,
                        DrawableFactory.positiveButton(
                            themeId,
                            true,
                            this,
                            DrawableFactory.divider(
                                this,
                                (if (DrawableFactory.listDialogColors(this, Color.WHITE, themeId, false, themeId, 0, themeId, true, themeId)) 0xFF0A353D else 0xFFD6D6D6).toInt(),
                                themeId,
                                context,
                                themeId
                            ),
                            context,
                            themeId
                        ),
                        context,
                        themeId
                    ),
                    ColorUtil.borderColor(themeId, true)
                )
            }
        } else null

    /**
     * Built the same way as createThemedDialog, except that DrawableFactory.dialogColors, called
     * with white and themeId, is the innermost call in place of the listDialogColors and divider
     * pair.
     */
    @JvmStatic
    fun createAltThemedDialog(context: Context?, themeId: Int): CvaDialogFragment? =
        if (context != null) {
            CvaDialogFragment.newInstance(context).apply {
                setTitleBackgroundColor(0xFF222222.toInt())
                setNegativeStyle(
                    DrawableFactory.neutralButton(
                        themeId,
                        true,
                        this,
                        DrawableFactory.positiveButton(
                            themeId,
                            true,
                            this,
                            DrawableFactory.dialogColors(
                                this,
                                Color.WHITE,
                                themeId,
                                true,
                                themeId,
                                false,
                                themeId,
                                context,
                                themeId
                            ),
                            context,
                            themeId
                        ),
                        context,
                        themeId
                    ),
                    ColorUtil.borderColor(themeId, true)
                )
            }
        } else null

    /**
     * Returns null for a null context; otherwise an ActionMenu built from fixed colors. Only the
     * last two colors depend on themeId: 1 selects the first value of each pair, and any other id
     * selects the second.
     */
    @JvmStatic
    fun createColorScheme(context: Context?, themeId: Int): ActionMenu? {
        return if (context != null) {
            ActionMenu(
                context,
                0xFF222222.toInt(),
                Color.WHITE,
                Color.BLACK,
                0xFF222222.toInt(),
                (if (themeId == 1) 0xFF0A353D else 0xFFECECEC).toInt(),
                (if (themeId == 1) 0xFF002C35 else 0xFFFFFFFF).toInt(),
                null
            )
        } else null

    }

    /**
     * Produces plain dot-decimal text with no grouping and up to three fraction digits, dropping
     * trailing zeros. 3.0 gives "3", 2.5 gives "2.5", and 1234.56789 gives "1234.568". A new
     * DecimalFormat is built on every call.
     */
    @JvmStatic
    fun formatDecimal(value: Double): String =
        DecimalFormat().apply {
            decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            isGroupingUsed = false
            minimumIntegerDigits = 1
            maximumFractionDigits = 3
            minimumFractionDigits = 0
        }.format(value)

    /**
     * Decides from the remote-config string and_inter_main_fire whether to return true for the
     * caller named by from. The string holds '|'-separated entries of the form
     * name(key=value,...). Only the first entry whose trimmed name equals from is evaluated; with
     * no such entry the result is false. With "home(when=OIN,threshold=3,capping=4)", from "home"
     * and pPtc 3 pass only without gesture navigation. After each true result that re-arms the
     * countdown, the next three calls with a nonzero pPtc return false.
     */
    @JvmStatic
    fun shouldShowInterstitial(context: Context, from: String, pPtc: Int, flag: Boolean): Boolean {
        // flag is a local copy. It is cleared whenever the countdown must not be re-armed; if it
        // is still true after a passing check, capping - 1 is stored as the new countdown.
        var flag: Boolean = flag
        val config: String = RemoteConfigHelper.getString(context, "and_inter_main_fire", "")
        val entries = config.splitToListTrimmed('|', true)
        var result: Boolean = false
        val prefs: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        top@ for (token in entries) {
            // The text before the first '(' is the entry name. The rest, with every ')' removed,
            // is split on ',' into key=value settings.
            val nameAndArgs = splitToArray(token, '(', 2)
            val name = nameAndArgs[0]
            if (name.trim() != from) continue@top
            val settings = nameAndArgs[1].replace(")", "").splitToListTrimmed(',', true)
            // The countdown lives in default SharedPreferences under a key built from from, stored
            // as a decimal string, so each caller name counts separately.
            val key = "CVAIT_" + from + "_TCCNT"
            // Navigation mode 2 means gesture navigation
            val gestureNav = if (Build.VERSION.SDK_INT >= 29) {
                // The framework's config_navBarInteractionMode integer is looked up by name
                // because it is not a public resource. A missing resource (id 0) or any exception
                // counts as no gesture navigation, and before API 29 the result is false.
                try {
                    val resources: Resources = context.resources
                    val modeId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
                    modeId > 0 && resources.getInteger(modeId) == 2
                } catch (e: Exception) {
                    false
                }
            } else false
            // Defaults apply when a setting is absent: when is ALL, with no threshold and no
            // capping. Unknown setting names are ignored, and a later duplicate setting overwrites
            // an earlier one.
            var whenValue = "ALL"
            var threshold = 0
            var capping = 0

            for (setting: String in settings) {
                val keyValue = splitToArray(setting, '=', 2)
                val settingName = keyValue[0].trim()
                val settingValue = keyValue[1].trim()
                when (settingName) {
                    "when" -> {
                        whenValue = settingValue
                    }
                    "threshold" -> {
                        // A non-integer threshold or capping falls back to 0, which switches that
                        // check off.
                        threshold = try {
                            settingValue.toInt()
                        } catch (e: Exception) {
                            0
                        }
                    }
                    "capping" -> {
                        capping = try {
                            settingValue.toInt()
                        } catch (e: Exception) {
                            0
                        }
                    }
                }
            }

            // OIG passes only with gesture navigation and OIN only without it; any other value
            // passes.
            val whenOk = when (whenValue) {
                "OIG" -> gestureNav
                "OIN" -> !gestureNav
                else -> true
            }

            // threshold 3 passes only when pPtc is 3; threshold 0 passes for every pPtc.
            val thresholdOk = (threshold == 0) || (pPtc == threshold)

            // A capping of 0 or 1 means no counter: this check always passes, and clearing flag
            // keeps the counter store below from running.
            val cappingOk = if (capping == 0 || capping == 1) {
                flag = false
                true
            } else {
                // A null prefs object and a missing or non-numeric stored value all read as a
                // countdown of 0.
                var storedText = ""
                if (prefs != null) {
                    try {
                        val stored = prefs.getString(key, "")
                        if (stored != null) storedText = stored
                    } catch (e: Exception) {
                    }
                }

                val skipCount = try {
                    storedText.toInt()
                } catch (e: Exception) {
                    0
                }

                // pPtc 0 fails this check without touching the countdown. A countdown of 0 passes.
                // A positive countdown is decremented and fails, even when when or threshold also
                // fail in this call. With capping 4, the stored value steps 3, 2, 1, 0 over three
                // failing calls, and the fourth call passes.
                if (pPtc == 0) {
                    flag = false
                    false
                } else if (skipCount == 0) {
                    true
                } else {
                    prefs!!.edit().putString(key, (skipCount - 1).toString()).apply()
                    flag = false
                    false
                }
            }

            if (whenOk && thresholdOk && cappingOk) {
                if (flag) {
                    // Only a passing call with flag still true arms the countdown at capping - 1.
                    // A passing call with flag false leaves the countdown at 0, so the next call
                    // is not held back.
                    prefs!!.edit().putString(key, (capping - 1).toString()).apply()
                }
                result = true
            }

            // Evaluation stops at the first matching entry whether or not it passed; later entries
            // with the same name are never read.
            break@top
        }
        return result
    }
}
