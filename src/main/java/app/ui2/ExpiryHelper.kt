/*
 * Holds two int tables and two helpers. decodeString passes entry 11 of keyTableA through
 * StringDecoder and CipherHelper and trims the result. isWithinWindow parses a yyyy-MM-dd string
 * into a midnight timestamp and checks whether the current time falls strictly between fixed
 * offsets before and after it, with a short or long upper offset.
 */
package app.ui2

import java.util.Calendar

object ExpiryHelper {

    @JvmField
    val keyTableA = intArrayOf(2281, 3958, 3070, 4098, 1907, 2400, 3062, 3094, 3781, 2295, 2958, 1688, 1858, 2100, 2292, 3047, 3712, 3970, 3857, 2340, 2948, 1733, 2854, 2773, 2887, 1304, 4190, 5178, 2486, 2157, 2006, 3499, 3366, 3103, 3329, 1760, 3662, 1509, 1359, 2267, 1666, 2042, 3002, 3546, 1628, 2549, 1694, 8467, 3242, 4398, 2273, 2240, 3832, 1429, 2440, 2333, 3877, 1862, 3812, 2442, 2684, 1821, 326)
    @JvmField
    val keyTableB = intArrayOf(2174, 1685, 2303, 2141, 2955, 4338, 2286, 3455, 2262, 4316, 3207, 3980, 3636, 3553, 1621, 1981, 2399, 2738, 2055, 2737, 3465, 3964, 2438, 1157, 1658, 2751, 3580, 1484, 6242, 3258, 1562, 2241, 2630, 6523, 2343, 4102, 4693, 1680, 3084, 853, 2164, 2421, 1699, 1916, 4622, 2730, 1188, 2857, 1790, 7819, 3366, 2067, 4561, 2460, 3526, 1349, 2348, 2465, 2920, 1556, 6404, 5370, 2552, 2213, 1646, 4507, 390)

    /** decodeString under the name StoreCheckClickListener calls it by. */
    fun expectedPackageName(decoder: StringDecoder): String = decodeString(decoder)

    /**
     * Any exception during decoding or decryption leaves the result as "", so callers get an empty
     * string rather than an exception.
     */
    fun decodeString(decoder: StringDecoder): String {
        var str = ""
        try {
            str = CipherHelper().decryptWithFallback(null, decoder.decode(11, keyTableA))
        } catch (unused: Exception) {
        }
        return str.trim()
    }

    // Checks whether the current time lies in a window around the given yyyy-MM-dd date
    fun isWithinWindow(string: String, shortPeriod: Boolean): Boolean {
        val calendarStart = Calendar.getInstance()
        val args: Array<String> = splitToArray(string, '-', 3)
        var year = 0
        var month = 0
        var day = 0

        // The current time is read before the same Calendar is overwritten with the target date.
        val now = calendarStart.timeInMillis

        // A missing or bad part stays 0, so with every part bad the calendar is set to year 0,
        // month index -1, day 0, which Calendar normalizes.
        try { year = Integer.parseInt(args[0]) } catch (_: Exception) {}
        try { month = Integer.parseInt(args[1])} catch (_: Exception) {}
        try { day = Integer.parseInt(args[2])} catch (_: Exception) {}

        // Setting hour, minute and second to zero does not clear the millisecond field, which
        // keeps its current value.
        calendarStart.set(year, month-1, day, 0, 0, 0)
        val start = calendarStart.timeInMillis

        // Both bounds are exclusive, and shortPeriod picks the smaller upper offset; since both
        // offsets are positive, a current time equal to start returns true.
        return now > (start - 2051486307L) && now < (start + (if (shortPeriod) 2173680507L else 110389517207L))
    }

}
