package app.ui2

import java.text.NumberFormat

/** The number-text helpers of CouponUiHelper under the names DoneCouponListFragment calls them by. */
object NumberText {
    fun format(format: NumberFormat, value: String, separator: Char): String =
        CouponUiHelper.formatDecimalString(format, value, separator)
    fun normalize(value: Double): String = CouponUiHelper.formatDecimal(value)
}
