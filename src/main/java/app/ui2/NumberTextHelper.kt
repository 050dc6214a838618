package app.ui2

import java.text.NumberFormat

/** The number-text helpers of CouponUiHelper under the name MainListFragment calls them by. */
object NumberTextHelper {
    fun formatDecimalString(format: NumberFormat, value: String, separator: Char): String =
        CouponUiHelper.formatDecimalString(format, value, separator)
    fun formatDecimal(value: Double): String = CouponUiHelper.formatDecimal(value)
}
