/*
 * Builds and runs a date-and-time picker dialog. The date side is either a paged month calendar or
 * three number pickers; the time side is up to three more number pickers. The selected date lives
 * in year/month/day and the browsed month in displayYear/displayMonth, and pageIndex ties the
 * ViewPager's items to absolute months. updateHeader, updatePickers and updatePickerValues turn
 * that state into views in that order. show() then picks the visible mode and opens a cached
 * CvaDialogFragment, which needs the context to be an Activity. Day colours depend on a country
 * code read once at construction.
 */
package app.ui2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.telephony.TelephonyManager
import android.text.InputType
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.viewpager.widget.ViewPager
import com.braleria.wcoupon.R
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.common.DrawableFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Most setters return this so calls can be chained, for example
 * setDate(...).setColors(...).setTitle(...).
 */
@SuppressLint("NewApi")
class DateTimePicker(context: Context) {
    /**
     * Nullable and mutable, but findPickerEditText and styleLabel dereference it with !!, so
     * clearing it makes those throw. Locale lookups fall back to US instead.
     */
    @JvmField
    var context: Context? = context
    @JvmField
    var dialog: CvaDialogFragment? = null
    /**
     * Read by updatePickerValues: 0 fills date and time pickers, 1 only date, 2 only time; any
     * other value fills neither.
     */
    var displayMode = 0
    /**
     * Picks the date picker order in updatePickers and updatePickerValues: 0 is day-month-year, 1
     * is month-day-year, 2 is year-month-day. Other values leave the date pickers unconfigured.
     */
    var orderType = 0
    /**
     * Set in init from dimension resources; stays 0 until then.
     */
    var pickerHeight = 0
    /**
     * Filled in init: index 0 is blank and indices 1 to 7 hold seven consecutive narrow weekday
     * names.
     */
    val weekdayNames: Array<String>
    /**
     * Two-letter upper-case code from init, or "UNKNOWN"; getDayColor only finds holiday tables
     * for "KR", "US" and "JP".
     */
    @JvmField
    val countryCode: String
    @JvmField
    var colorDefault = Color.WHITE
    var colorBackground = 0xffe5e5e5.toInt()
    var colorWeekday = 0xff3fa1af.toInt()
    var colorSaturday = 0xff434343.toInt()
    var colorLabel = 0xff8e8e8e.toInt()
    var colorHoliday = 0xffc95151.toInt()
    var colorSunday = 0xff0082be.toInt()
    var timeSeparator = ":"
    var amText = "AM"
    var pmText = "PM"
    /**
     * Starts as twelve empty strings; updatePickers upper-cases these into the month picker
     * labels, so they must be filled before the pickers are built.
     */
    var monthNames = Array(12) { "" }
    /**
     * When it equals 3, the month picker blocks focus to its inner text field, so the month can
     * only be scrolled, not typed.
     */
    var monthDisplayType = 3
    /**
     * Minimum digit count for day labels: width 1 shows "7", width 2 shows "07".
     */
    var dayFormatWidth = 1
    var hourFormatWidth = 1
    var minuteFormatWidth = 2
    /**
     * Together with maxYear this bounds the year picker list, the year index clamp and the pager
     * shifts in setPagerItem.
     */
    @JvmField
    var minYear = 1900
    @JvmField
    var maxYear = 2100
    var rootLayout = LinearLayoutCompat(context)
    var datePart = LinearLayoutCompat(context)
    var divider = View(context)
    var timePart = LinearLayoutCompat(context)
    var headerRow = LinearLayoutCompat(context)
    var headerTitleLayout = LinearLayoutCompat(context)
    var headerTextView = AppCompatTextView(context)
    var prevButton = AppCompatTextView(context)
    var nextButton = AppCompatTextView(context)
    var pickerContainer = FrameLayout(context)
    var calendarLayout = LinearLayoutCompat(context)
    var weekdayRow = LinearLayoutCompat(context)
    @JvmField
    var pager = ViewPager(context)
    var pickerRow = LinearLayoutCompat(context)
    @JvmField
    var firstPicker = NumberPicker(context)
    @JvmField
    var secondPicker = NumberPicker(context)
    @JvmField
    var thirdPicker = NumberPicker(context)
    var dateLabelA = AppCompatTextView(context)
    var dateLabelB = AppCompatTextView(context)
    @JvmField
    var timeFirstPicker = NumberPicker(context)
    @JvmField
    var timeSecondPicker = NumberPicker(context)
    @JvmField
    var timeThirdPicker = NumberPicker(context)
    var timeLabelA = AppCompatTextView(context)
    var timeLabelB = AppCompatTextView(context)
    /**
     * Selected date with a 1-based month; updateHeader clamps day to the month's length.
     */
    @JvmField
    var year = 2010
    @JvmField
    var month = 1
    @JvmField
    var day = 1
    /**
     * The default matches the default year/month through month - 1 + year * 12 - 100; setDate and
     * setPagerItem keep it in step.
     */
    @JvmField
    var pageIndex = 24020
    /**
     * Calendar uses 1 to 7 for weekdays; anything outside that range falls back to 1.
     */
    var firstDayOfWeek = run {
        val firstDay = Calendar.getInstance().firstDayOfWeek
        if (firstDay < 1 || firstDay > 7) 1 else firstDay
    }

    /**
     * true shows the calendar pager and arrows; false shows the number picker row (see
     * updateVisibility).
     */
    @JvmField
    var isDateMode = true

    /**
     * Set to today in init and kept apart from the selected year/month/day.
     */
    var currentYear = 2010
    var currentMonth = 1
    var currentDay = 1
    /**
     * Month shown in the header and pager. Browsing can move it away from the selected year/month
     * without changing the selection.
     */
    @JvmField
    var displayYear = currentYear
    @JvmField
    var displayMonth = currentMonth
    /**
     * Upper-cased header text kept after styling.
     */
    var lastHeaderText = ""
    /**
     * Recomputed by updateHeader for the selected month; it sizes the day picker list and clamps
     * day values.
     */
    var maxDayOfMonth = 31

    /** Time Picker Value  */
    @JvmField
    var currentHour = 0
    @JvmField
    var currentMinute = 0
    var isAmPmEnabled = false
    @JvmField
    var isLtr = true

    /**
     * Two jobs: clamp the selected day to the selected month, and render the header from the
     * displayed month. The two months may differ.
     */
    fun updateHeader() {
        val selectedMonth = Calendar.getInstance()
        // Calendar months are 0-based, hence month - 1; day 1 avoids rolling into the next month
        // while the maximum is read.
        selectedMonth.set(year, month - 1, 1)
        maxDayOfMonth = selectedMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
        // A stored day 31 becomes 30 after switching to a 30-day month, so later picker indices
        // stay in range.
        if (day > maxDayOfMonth) { day = maxDayOfMonth }
        val displayedMonth = Calendar.getInstance()
        displayedMonth.set(displayYear, displayMonth - 1, 1)
        val headerText = DateUtils.formatDateTime(context, displayedMonth.timeInMillis,
                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_ABBREV_MONTH)
        // Upper-casing follows the configuration locale. With no context, or if reading it throws,
        // US English is used.
        val locale = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context?.resources?.configuration?.locales?.get(0)
                    ?: Locale(Locale.US.language, Locale.US.country)
            else
                context?.resources?.configuration?.locale ?: Locale(Locale.US.language, Locale.US.country)
        } catch (e: Exception) {
            Locale(Locale.US.language, Locale.US.country)
        }
        lastHeaderText = headerText.uppercase(locale)
        headerTextView.text = styleHeader(lastHeaderText)
        // In picker mode the day list length may have changed with maxDayOfMonth, so the pickers
        // are rebuilt.
        if (!isDateMode) {
            updatePickers()
        }
    }

    /**
     * Underline and bold both span the whole string; flags 0 give the default span behaviour.
     */
    fun styleHeader(text: String): SpannableString {
        val headerStyle = SpannableString(text)
        headerStyle.setSpan(UnderlineSpan(), 0, headerStyle.length, 0)
        headerStyle.setSpan(StyleSpan(Typeface.BOLD), 0, headerStyle.length, 0)
        return headerStyle
    }

    /**
     * Holiday rows are indexed from 2015: row year - 2015 is used only if its first
     * space-separated token is the zero-padded year. Later tokens match when they start with MMDD,
     * so month 3 day 7 looks for "0307". Sunday or a holiday gives colorHoliday, Saturday gives
     * colorSunday. Other days give colorWeekday when the flag is set and colorSaturday otherwise.
     */
    fun getDayColor(country: String, year: Int, month: Int, day: Int, colorWeekday: Boolean): Int {
        val holidays = when (country) {
            "KR" -> CalendarTable.holidaysKR
            "US" -> CalendarTable.holidaysUS
            "JP" -> CalendarTable.holidaysJP
            else -> null
        }
        var isHoliday = false
        holidays?.let {
            // Years before 2015 or past the table's end are never holidays, and unknown countries
            // have no table.
            if (year >= 2015 && year < 2015 + it.size) {
                val rows = it[year - 2015].splitToList(' ')
                if (rows[0] == String.format(Locale.US, "%04d", year) && rows.size > 1) {
                    for (i in 1 until rows.size)
                        if (rows[i].startsWith(String.format(Locale.US, "%02d%02d", month, day))) {
                            isHoliday = true
                            break
                        }
                }
            }
        }
        val calendar = Calendar.getInstance()
        // The weekday comes from the system calendar, so holiday-free days still get Sunday and
        // Saturday colours.
        calendar.set(year, month - 1, day)
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        return if (dayOfWeek == Calendar.SUNDAY || isHoliday) colorHoliday
        else if (dayOfWeek == Calendar.SATURDAY) colorSunday
        else if (colorWeekday) this.colorWeekday
        else colorSaturday
    }

    fun getDialog(): CvaDialogFragment {
        if (dialog == null) {
            // Created once and cached. This needs context to be an Activity, or the cast throws.
            val (screenWidth, screenHeight, density) = getScreenSize(context as Activity)
            // The width in dp decides which sizing branch below applies.
            val widthDp = screenWidth / density.toFloat()
            val minDimension = min(screenWidth, screenHeight)
            val maxDimension = max(screenWidth, screenHeight)
            // Below a screen width of 600 dp the width is 90% of the shorter side, so 1080x1920 gives 972.
            // Otherwise the shorter side is divided by the aspect ratio first, so 1600x2560 gives
            // 1600 / 1.6 * 0.9 = 900.
            val width = (if (widthDp < 600) { minDimension.toDouble() } else { minDimension / (maxDimension / minDimension.toDouble()) }) * 0.9
            // Dialog options are applied only on first creation; later calls return the same
            // instance unchanged.
            dialog = CvaDialogFragment.newInstance(context)
            dialog?.let {
                with(it) {
                    setCancelableAndTouchOutside(true, false)
                    fullScreen = false
                    overrideWidth = width.toInt()
                    overrideHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
        return dialog!!
    }

    /** show() */
    fun show(fragmentManager: FragmentManager) {
        // Values are pushed into the pickers before visibility is chosen. In date mode,
        // updateVisibility also repositions the pager before the dialog appears.
        updatePickerValues()
        updateVisibility()
        getDialog().showDialog(fragmentManager, null)
    }

    /** mode check */
    fun updateVisibility() {
        // INVISIBLE rather than GONE keeps the hidden part in layout, so only the visible part
        // swaps.
        if (isDateMode) {
            setPagerItem(displayYear, displayMonth)
            calendarLayout.visibility = View.VISIBLE
            pickerRow.visibility = View.INVISIBLE

            prevButton.visibility = View.VISIBLE
            nextButton.visibility = View.VISIBLE
        } else {
            // Switching to picker mode refreshes the wheels from the current state before they
            // become visible.
            updatePickerValues()
            calendarLayout.visibility = View.INVISIBLE
            pickerRow.visibility = View.VISIBLE

            prevButton.visibility = View.INVISIBLE
            nextButton.visibility = View.INVISIBLE
        }
    }

    /** setPagerItem */
    fun setPagerItem(year: Int, month: Int) {
        // Maps a month to a page as month - 1 + year * 12 - 100, so pageIndex + currentItem always
        // equals month - 1 + year * 12. For January 2010, basePage = 24020 and the pager sits on item
        // 100.
        val basePage = month - 1 + year * 12 - 100
        // Near the lower bound the window is shifted so item 0 is January of minYear. For
        // January 1900, basePage = 22700 and lowShift = 100, giving pageIndex 22800 and item 0.
        val lowShift = max(minYear * 12 - basePage, 0)
        // Near the upper bound the window is shifted so item 199 is December of maxYear.
        // For December 2100, basePage = 25111 and highShift = 99, giving pageIndex 25012 and item 199.
        val highShift = max(basePage + 199 - (maxYear * 12 + 11), 0)
        // Outside both bounds the shifts are 0, pageIndex = basePage and the pager rests on item
        // 100.
        pageIndex = basePage + lowShift - highShift
        pager.currentItem = 100 - lowShift + highShift
        // Does nothing until an adapter is attached; otherwise pages are rebound against the new
        // pageIndex.
        pager.adapter?.notifyDataSetChanged()
    }

    fun setDialogBackground(color: Int): DateTimePicker {
        // The colour is stored on the dialog. The button layout is painted now only if it already
        // exists.
        val dlg = getDialog()
        dlg.buttonBarColor = color
        dlg.buttonLayout?.setBackgroundColor(color)
        return this
    }

    fun setOvalBackground(view: View) {
        // Keeps the RGB of colorSaturday with alpha 0x20, so 0xff434343 becomes 0x20434343 for the
        // pressed state.
        val pressedColor = colorSaturday and 0x00FFFFFF or 0x20000000
        val drawable = ShapeDrawable(OvalShape())
        drawable.paint.color = pressedColor
        drawable.paint.isAntiAlias = true
        val bg = StateListDrawable()
        bg.addState(intArrayOf(android.R.attr.state_pressed), drawable)
        // A StateListDrawable uses the first matching state, so the empty catch-all state must be
        // added after the pressed one. Otherwise pressing would show transparency.
        bg.addState(IntArray(0), ColorDrawable(Color.TRANSPARENT))
        view.background = bg
        view.setPaddingRelative(0, 0, 0, 0)
    }

    /** set date */
    fun setDate(year: Int, month: Int, day: Int): DateTimePicker {
        this.year = year
        this.month = month
        this.day = day
        // The displayed month jumps to the selection, so a later setPagerItem or header shows the
        // chosen month.
        displayYear = this.year
        displayMonth = this.month
        // Unlike setPagerItem, no minYear/maxYear shift is applied here.
        pageIndex = month - 1 + year * 12 - 100
        // Also clamps day to the new month's length, so setDate(y, 2, 31) leaves day at the
        // month's last day.
        updateHeader()
        return this
    }

    /** set pickers */
    fun updatePickers() {
        val locale = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context?.resources?.configuration?.locales?.get(0)
                    ?: Locale(Locale.US.language, Locale.US.country)
            else
                context?.resources?.configuration?.locale ?: Locale(Locale.US.language, Locale.US.country)
        } catch (e: Exception) {
            Locale(Locale.US.language, Locale.US.country)
        }
        var firstValues: Array<String> = arrayOf()
        var secondValues: Array<String> = arrayOf()
        var thirdValues: Array<String> = arrayOf()
        var firstEditable = false
        var secondEditable = false
        var thirdEditable = true
        var firstImeAction = 0
        var secondImeAction = 0
        var thirdImeAction = EditorInfo.IME_ACTION_DONE
        // One label per day of the selected month, from maxDayOfMonth as last set by updateHeader.
        val dayValues = Array(maxDayOfMonth) { String.format(locale, "%0${dayFormatWidth}d", it + 1) }
        // it % 12 keeps indices inside the twelve names; an empty name shows as an empty label.
        val monthValues = Array(12) { monthNames[it % 12].uppercase(locale) }
        // 201 four-digit labels for 1900 through 2100. Picker index = year - minYear.
        val yearValues = Array(maxYear - minYear + 1) { String.format(locale, "%04d", minYear + it) }
        // Each order gives different listener codes to DrawableFactory.setPickerListener for each
        // of the three slots.
        when (orderType) {
            0 -> {
                firstValues = dayValues; secondValues = monthValues; thirdValues = yearValues
                firstEditable = true; secondEditable = monthDisplayType != 3; thirdEditable = true
                firstImeAction = EditorInfo.IME_ACTION_NEXT; secondImeAction = EditorInfo.IME_ACTION_NEXT; thirdImeAction = EditorInfo.IME_ACTION_DONE
                DrawableFactory.setPickerListener(6, this, firstPicker)
                DrawableFactory.setPickerListener(7, this, secondPicker)
                DrawableFactory.setPickerListener(8, this, thirdPicker)
            }
            1 -> {
                firstValues = monthValues; secondValues = dayValues; thirdValues = yearValues
                firstEditable = monthDisplayType != 3; secondEditable = true; thirdEditable = true
                firstImeAction = EditorInfo.IME_ACTION_NEXT; secondImeAction = EditorInfo.IME_ACTION_NEXT; thirdImeAction = EditorInfo.IME_ACTION_DONE
                DrawableFactory.setPickerListener(0, this, firstPicker)
                DrawableFactory.setPickerListener(1, this, secondPicker)
                DrawableFactory.setPickerListener(2, this, thirdPicker)
            }
            2 -> {
                firstValues = yearValues; secondValues = monthValues; thirdValues = dayValues
                firstEditable = true; secondEditable = monthDisplayType != 3; thirdEditable = true
                firstImeAction = EditorInfo.IME_ACTION_NEXT; secondImeAction = EditorInfo.IME_ACTION_NEXT; thirdImeAction = EditorInfo.IME_ACTION_DONE
                DrawableFactory.setPickerListener(3, this, firstPicker)
                DrawableFactory.setPickerListener(4, this, secondPicker)
                DrawableFactory.setPickerListener(5, this, thirdPicker)
            }
        }

        // Empty when orderType is outside 0 to 2, so no picker is touched then.
        if (firstValues.isNotEmpty()) {
            // Cleared before the range changes, so a previous, differently sized array never has
            // to match the new min and max, for example when 31 day labels shrink to 28.
            firstPicker.displayedValues = null
            firstPicker.minValue = 0
            firstPicker.maxValue = firstValues.size-1
            firstPicker.displayedValues = firstValues
            // Called after maxValue is set, because findPickerEditText decides wheel wrapping from
            // maxValue.
            pickerEdit1 = findPickerEditText(firstPicker)
            // FOCUS_BLOCK_DESCENDANTS stops the inner text field taking focus, so that column can
            // only be scrolled.
            firstPicker.descendantFocusability = if(firstEditable) NumberPicker.FOCUS_AFTER_DESCENDANTS else NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // IME_ACTION_NEXT on the first two fields and DONE on the third lets the keyboard step
            // through the columns in display order.
            pickerEdit1?.imeOptions = firstImeAction
        }
        if (secondValues.isNotEmpty()) {
            secondPicker.displayedValues = null
            secondPicker.minValue = 0
            secondPicker.maxValue = secondValues.size-1
            secondPicker.displayedValues = secondValues
            pickerEdit2 = findPickerEditText(secondPicker)
            secondPicker.descendantFocusability =
                    if(secondEditable) NumberPicker.FOCUS_AFTER_DESCENDANTS else NumberPicker.FOCUS_BLOCK_DESCENDANTS
            pickerEdit2?.imeOptions = secondImeAction
        }
        if (thirdValues.isNotEmpty()) {
            thirdPicker.displayedValues = null
            thirdPicker.minValue = 0
            thirdPicker.maxValue = thirdValues.size-1
            thirdPicker.displayedValues = thirdValues
            pickerEdit3 = findPickerEditText(thirdPicker)
            thirdPicker.descendantFocusability = if(thirdEditable) NumberPicker.FOCUS_AFTER_DESCENDANTS else NumberPicker.FOCUS_BLOCK_DESCENDANTS
            pickerEdit3?.imeOptions = thirdImeAction
        }
    }

    /**
     * Inner text fields of the three date pickers. updatePickers and setColors refresh them;
     * pickerEdit4 to pickerEdit6 hold the time pickers' fields and are set only in setColors.
     */
    @JvmField
    var pickerEdit1: EditText? = null
    @JvmField
    var pickerEdit2: EditText? = null
    @JvmField
    var pickerEdit3: EditText? = null
    @JvmField
    var pickerEdit4: EditText? = null
    @JvmField
    var pickerEdit5: EditText? = null
    @JvmField
    var pickerEdit6: EditText? = null

    /**
     * The passed params object is modified in place: all four margins become 0 before it is
     * attached.
     */
    fun createLabel(
            context: Context,
            params: LinearLayoutCompat.LayoutParams,
            textSizeRes: Int,
            textColor: Int,
            fullAlpha: Boolean
    ): AppCompatTextView {
        val label = AppCompatTextView(context, null, android.R.attr.textViewStyle)
        val zero = 0
        params.setMarginStart(zero)
        params.setMarginEnd(zero)
        params.topMargin = zero
        params.bottomMargin = zero
        label.layoutParams = params
        label.setPaddingRelative(zero, zero, zero, zero)
        label.gravity = Gravity.CENTER
        label.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(textSizeRes).toFloat()
        )
        if (textColor != 0) {
            // Alpha is 0xFF when fullAlpha is set and 0x3F otherwise, keeping the RGB of textColor.
            // A textColor of 0 keeps the default text color.
            label.setTextColor(((if (fullAlpha) 0xFF else 0x3F) shl 24) or (textColor and 0xFFFFFF))
        }
        // Labels stay on one line.
        label.maxLines = 1
        return label
    }

    /** Colors assignment */
    fun setColors(colorWeekday: Int, colorSaturday: Int, colorLabel: Int, colorHoliday: Int, colorSunday: Int): DateTimePicker {
        // colorWeekday is assigned before styleLabel and findPickerEditText run, because both read
        // it for text colour.
        this.colorWeekday = colorWeekday
        styleLabel(timeLabelA)
        styleLabel(timeLabelB)
        // Re-styles all six pickers with the new colorWeekday and refreshes the stored text
        // fields.
        pickerEdit1 = findPickerEditText(firstPicker)
        pickerEdit2 = findPickerEditText(secondPicker)
        pickerEdit3 = findPickerEditText(thirdPicker)
        pickerEdit4 = findPickerEditText(timeFirstPicker)
        pickerEdit5 = findPickerEditText(timeSecondPicker)
        pickerEdit6 = findPickerEditText(timeThirdPicker)
        this.colorSaturday = colorSaturday
        // The header and arrow buttons are recoloured immediately. colorHoliday and colorSunday
        // are only stored for later getDayColor calls.
        headerTextView.setTextColor(colorSaturday)
        this.colorLabel = colorLabel
        prevButton.setTextColor(this.colorLabel)
        nextButton.setTextColor(this.colorLabel)
        this.colorHoliday = colorHoliday
        this.colorSunday = colorSunday
        return this
    }

    /** OK button */
    fun setOkBackground(bg: Drawable?, textColor: Int): DateTimePicker {
        getDialog().setNegativeStyle(bg, textColor)
        return this
    }

    /** Styles the picker and returns its input field */
    fun findPickerEditText(
        picker: NumberPicker
    ): EditText? {
        val textSizePx = context!!.resources.getDimensionPixelSize(R.dimen.cvd_datetime_font_sep).toFloat()
        // From Android Q, NumberPicker has public setters for text colour, size and divider
        // height; height 0 hides the selection divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(colorWeekday)
            picker.setTextSize(textSizePx)
            picker.setSelectionDividerHeight(0)
        }
        var text: EditText? = null
        // Only the first EditText child is used and returned; null if the picker has none.
        for (i in 0 until picker.childCount) {
            val child = picker.getChildAt(i)
            if (child is EditText) {
                text = child
                child.inputType = InputType.TYPE_CLASS_NUMBER
                // Before Q the private wheel paint and divider are reached by reflection. Any
                // failure there is swallowed, leaving the picker's default look.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        val selectorField = picker.javaClass.getDeclaredField("mSelectorWheelPaint")
                        selectorField.isAccessible = true
                        (selectorField[picker] as Paint).color = colorWeekday
                        // The field's colour is copied from the wheel paint, so the editable
                        // centre row matches the scrolling rows.
                        child.setTextColor((selectorField[picker] as Paint).color)
                        (selectorField[picker] as Paint).textSize = textSizePx
                        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                        val dividerField =
                            picker.javaClass.getDeclaredField("mSelectionDivider")
                        dividerField.isAccessible = true
                        dividerField[picker] = ColorDrawable()
                    } catch (e: java.lang.Exception) {
                    }
                }
                break
            }
        }
        // Wrapping is on only for maxValue 11 to 59: months (11), 12-hour hours (11), minutes (59)
        // and day lists (27 to 30). A year list with maxValue 200 does not wrap. The value depends
        // on maxValue at the time of the call.
        picker.wrapSelectorWheel = 11 <= picker.maxValue && 59 >= picker.maxValue
        // Holding an arrow steps the value every 100 ms.
        picker.setOnLongPressUpdateInterval(100)
        picker.invalidate()
        return text
    }

    /**
     * Uses the same size resource as the picker text, so the separator labels line up with the
     * wheels.
     */
    fun styleLabel(label: AppCompatTextView) {
        label.maxLines = 1
        label.gravity = Gravity.CENTER
        label.setPaddingRelative(0, 0, 0, 0)
        label.setTextColor(colorWeekday)
        label.setTypeface(null, Typeface.BOLD)
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context!!.resources.getDimensionPixelSize(R.dimen.cvd_datetime_font_sep).toFloat())
    }

    /** value set */
    fun updatePickerValues() {
        // Stored 1-based values become 0-based picker indices, each clamped first. day 0 gives
        // index 0, and month 14 gives index 11.
        if (displayMode == 0 || displayMode == 1) {
            when (orderType) {
                0 -> {
                    firstPicker.value =
                        min(maxDayOfMonth, max(1, day)) - 1
                    secondPicker.value =
                        min(12, max(1, month)) - 1
                    thirdPicker.value =
                        min(maxYear - minYear + 1, max(0, year - minYear))
                }
                1 -> {
                    firstPicker.value =
                        min(12, max(1, month)) - 1
                    secondPicker.value =
                            min(maxDayOfMonth, max(1, day)) - 1
                    thirdPicker.value =
                        min(maxYear - minYear + 1, max(0, year - minYear))
                }
                2 -> {
                    firstPicker.value =
                        min(maxYear - minYear + 1, max(0, year - minYear))
                    secondPicker.value =
                        min(12, max(1, month)) - 1
                    thirdPicker.value =
                            min(maxDayOfMonth, max(1, day)) - 1
                }
            }
        }
        if (displayMode == 0 || displayMode == 2) {
            // timeFormat 0 is hour, minute, AM/PM. Format 1 puts AM/PM first. Format 2 is 24-hour
            // with no third picker.
            when (timeFormat) {
                0 -> {
                    timeFirstPicker.value = when(isLtr) {
                        // hour % 12 maps both 0 and 12 to index 0, and hour / 12 gives 0 before
                        // noon and 1 after. 14:05 becomes 2, 5 and 1.
                        true -> currentHour % 12
                        else -> currentMinute
                    }
                    timeSecondPicker.value = when(isLtr) {
                        true -> currentMinute
                        else -> currentHour % 12
                    }
                    timeThirdPicker.value = currentHour / 12
                }
                1 -> {
                    timeFirstPicker.value = currentHour / 12
                    timeSecondPicker.value = when(isLtr) {
                        true -> currentHour % 12
                        else -> currentMinute
                    }
                    timeThirdPicker.value = when(isLtr) {
                        true -> currentMinute
                        else -> currentHour % 12
                    }
                }
                2 -> {
                    timeFirstPicker.value = when(isLtr) {
                        true -> currentHour
                        else -> currentMinute
                    }
                    timeSecondPicker.value = when(isLtr) {
                        true -> currentMinute
                        else -> currentHour
                    }
                }
                else -> return
            }
        }
    }

    /** cancel button */
    fun setCancelBackground(bg: Drawable?, textColor: Int): DateTimePicker {
        getDialog().setPositiveStyle(bg, textColor)
        return this
    }

    /** Circle background tinted with the color of the given day */
    fun setDayCircleBackground(view: View, year: Int, month: Int, day: Int) {
        val drawable = ShapeDrawable(OvalShape())
        // The day's colour keeps its RGB with alpha 176, so colorHoliday 0xffc95151 becomes
        // 0xb0c95151. The flag true picks colorWeekday for plain weekdays.
        drawable.paint.color = getDayColor(countryCode, year, month, day, true) and 0xFFFFFF or (176 shl 24)
        drawable.paint.isAntiAlias = true
        view.background = drawable
        view.setPaddingRelative(0, 0, 0, 0)
    }

    fun setDividerColor(color: Int): DateTimePicker {
        // Stored as well as applied, so the value can be read later.
        colorBackground = color
        divider.setBackgroundColor(color)
        return this
    }

    fun setTitle(title: String): DateTimePicker {
        getDialog().setTitle(title)
        return this
    }

    /**
     * Selects the time picker layout in updatePickerValues (0, 1 or 2).
     */
    var timeFormat = 0
    /**
     * A separate property from listener; nothing here reads either of them.
     */
    var setOnDateTimeSetListener: OnDateTimeSetListener? = null
    /** The listener OK reports to (DatePickerConfirmCallback); the callers set it by this name. */
    @JvmField
    var listener: OnDateTimeSetListener? = null
    init {
        // Subtracts two month-height dimensions and two padding dimensions from the date area
        // height, then divides by 6 with integer division.
        pickerHeight = (context.resources.getDimensionPixelSize(R.dimen.cvd_picker_date_height)
                - context.resources.getDimensionPixelSize(R.dimen.cvd_picker_month_height) * 2
                - context.resources.getDimensionPixelSize(R.dimen.cvd_padm) * 2) / 6
        weekdayNames = Array(8) { "" }.also {
            val names = it
            names[0] = ""
            // Pattern "EEEEE" gives the narrow weekday form in the device's default locale.
            val sdf = SimpleDateFormat("EEEEE", Locale.getDefault())
            val calendar = Calendar.getInstance()
            // A fixed start date; each loop step advances one day, so the seven slots hold
            // consecutive weekdays.
            calendar.set(2017, 11, 3)
            for (i in 1..names.lastIndex) {
                names[i] = sdf.format(Date(calendar.timeInMillis))
                calendar.add(Calendar.DATE, 1)
            }
        }
        countryCode = run {
            var code = "UNKNOWN"
            val ctx = this.context
            if (ctx != null) {
                // The SIM country comes first. The locale's country replaces it when the SIM value
                // is empty or not two characters after trimming.
                var countryIso =
                    (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
                if (isEmptyText(countryIso)) {
                    countryIso = "UNKNOWN"
                }
                if (countryIso != "UNKNOWN") {
                    if (countryIso.trim().length != 2) {
                        countryIso = getLocale(ctx).country
                    }
                } else {
                    countryIso = getLocale(ctx).country
                }
                // Only a two-character result is kept; otherwise the code stays "UNKNOWN". Either
                // way it is upper-cased and trimmed.
                if (!isEmptyText(countryIso) && countryIso.trim().length == 2) {
                    code = countryIso
                }
                code = code.uppercase(Locale.US).trim()
            }
            code
        }

        val now = Calendar.getInstance()
        val nowYear = now[Calendar.YEAR]
        val nowMonth = now[Calendar.MONTH] + 1
        val nowDay = now[Calendar.DAY_OF_MONTH]
        val nowHour = now[Calendar.HOUR_OF_DAY]
        val nowMinute = now[Calendar.MINUTE]

        // Initialises selection, displayed month, pageIndex and header to today; updateHeader also
        // sets maxDayOfMonth here.
        setDate(nowYear, nowMonth, nowDay)

        /** Time Picker Value  */
        currentHour = nowHour
        currentMinute = nowMinute
        // false only when the configuration reports right-to-left; if reading it throws,
        // left-to-right is assumed.
        isLtr = try {
            this.context?.resources?.configuration?.layoutDirection != View.LAYOUT_DIRECTION_RTL
        } catch (e: Exception) {
            true
        }

        // Today's date is kept separately from the selection, which later setDate calls can
        // change.
        currentYear = now[Calendar.YEAR]
        currentMonth = now[Calendar.MONTH] + 1
        currentDay = now[Calendar.DAY_OF_MONTH]
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed where a listener is expected. It takes the
     * date with the month as monthOfYear, plus hour and minute.
     */
    fun interface OnDateTimeSetListener {
        fun onDateTimeSet(year: Int, monthOfYear: Int, dayOfMonth: Int, hour: Int, minute: Int)

    }

}
