package app.ui2

import android.app.Activity
import android.content.Context

/**
 * The name some Kotlin callers give the top-level helpers of AppUtilsKt.kt: each member hands on to
 * the function of the same name there.
 */
object AppUtils {
    fun isEmpty(s: CharSequence?): Boolean = isEmptyText(s)
    fun getScreenSize(activity: Activity): Triple<Int, Int, Float> = app.ui2.getScreenSize(activity)
    fun dpToPx(context: Context?, dp: Float): Float = app.ui2.dpToPx(context, dp)
    fun blendColors(color1: Int, color2: Int, ratio: Float): Int = app.ui2.blendColors(color1, color2, ratio)
}
