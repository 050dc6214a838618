/*
 * Shows progress in a CvaDialogFragment whose content is built in code into root. show lays out
 * root by mode: 0 is a spinner with text beside it, and 1 is a horizontal bar with a percentage
 * and a count below it. It then applies the title, message and cancel flags and displays the
 * dialog through getDialog. Mode, texts, colours and progress fields must be set before show,
 * because show reads them at that point. dismiss closes the dialog at most once and cancels the
 * timer that mode 0 starts.
 */
package app.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import com.braleria.wcoupon.R
import java.util.Locale
import java.util.Timer
import kotlin.math.roundToInt

@SuppressLint("NewApi")
class ProgressDialog (private val context: Context){

    /**
     * Container that show fills with child views and then hands to the dialog as its custom view.
     */
    @JvmField var root: LinearLayoutCompat = LinearLayoutCompat(context)
    /**
     * Indeterminate spinner used in mode 0; progressBar is the horizontal bar used in mode 1.
     */
    var iconProgress = ProgressBar(context)
    var progressBar = ProgressBar(
        context,
        null,
        android.R.attr.progressBarStyleHorizontal
    )
    /**
     * titleView displays message, not title; title goes to the dialog's own title. messageView and
     * detailView hold the percentage and the count in mode 1.
     */
    var titleView = AppCompatTextView(context)
    var messageView = AppCompatTextView(context)
    var detailView = AppCompatTextView(context)
    @JvmField
    var title: CharSequence = ""
    @JvmField
    var message: CharSequence = ""
    @JvmField
    var cancelable = true
    /**
     * Set by dismiss even when no dialog exists yet. Once it is true, mode 1 no longer writes
     * progress into the views.
     */
    var dismissed = false
    /**
     * Either 0 or 1. Any other value makes show return without building or showing anything.
     */
    @JvmField
    var mode = 0
    /**
     * Read by show only in mode 1. maxProgress must be above zero: with 0 the percentage is 0 ×
     * 100 / 0, which is NaN, and roundToInt throws.
     */
    var progress = 0
    var maxProgress = 100
    /**
     * Throttle state: the last value written to the bar and the time it was written. The null
     * start and zero time let the first update through.
     */
    var lastReportedProgress: Int? = null
    var lastUpdateTime: Long = 0
    @JvmField var dialog: CvaDialogFragment? = null

    /**
     * Set only by show in mode 0. A java.util.Timer runs its task on its own background thread.
     */
    private var timer: Timer? = null
    var backgroundColor: Int = 0xFFFFFFFF.toInt()
    var textColor: Int = 0xFF202020.toInt()
    var secondaryTextColor: Int = 0xFF606060.toInt()

    /**
     * The dismissed flag means repeated calls dismiss the dialog at most once. The timer is
     * cancelled and cleared on every call, so a DismissTask that has not started yet is dropped.
     */
    fun dismiss() {
        if (!dismissed) {
            dialog?.dismissDialog()
            dismissed = true
        }
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Created on first use and then reused, so the title, cancel flags, custom view and showDialog
     * all act on the same CvaDialogFragment.
     */
    fun getDialog(): CvaDialogFragment {
        if (dialog == null) {
            dialog = CvaDialogFragment.newInstance(context)
        }

        return dialog!!
    }

    fun show(fm: FragmentManager) {
        // padted and padti are pixel sizes truncated from dimension resources; si is the dpToPx
        // result for 50, used as the spinner's side.
        val padted: Int = context.resources.getDimension(R.dimen.cvd_padm).toInt()
        val padti: Int = context.resources.getDimension(R.dimen.cvd_padi).toInt()
        val si = dpToPx(context, 50.0f).toInt()

        when (mode) {
            // Spinner beside the message
            0 -> {
                // minimumHeight works out to padti × 2 + padted × 2 + si, which is the spinner
                // plus its margins plus root's own padding, so the row never crops the spinner.
                val contentHeight = padted * 2 + si
                val rootLayoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                root.setPaddingRelative(padti, padti, padti, padti)
                root.setOrientation(LinearLayoutCompat.HORIZONTAL)
                root.layoutParams = rootLayoutParams
                root.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                root.setBackgroundColor(backgroundColor)
                root.minimumHeight = padti * 2 + contentHeight

                val progressParams = LinearLayoutCompat.LayoutParams(si, si)
                progressParams.setMarginStart(padted)
                progressParams.topMargin = padted
                progressParams.setMarginEnd(padted)
                progressParams.bottomMargin = padted
                iconProgress.setLayoutParams(progressParams)
                root.addView(iconProgress)

                val contentLayoutParams =
                    LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                contentLayoutParams.setMarginStart(padted)
                contentLayoutParams.topMargin = padted
                contentLayoutParams.setMarginEnd(padted)
                contentLayoutParams.bottomMargin = padted
                titleView.setLayoutParams(contentLayoutParams)
                root.addView(titleView)

                titleView.setTextColor(textColor)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.cvd_fnta))
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY)
                titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    titleView.setFallbackLineSpacing(false)
                }
                titleView.setLineSpacing(context.resources.getDimension(R.dimen.cvd_padl), 1.0f)
                // Any earlier timer is cancelled first, so only one DismissTask is pending,
                // scheduled for 20000 ms after this show.
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
                timer = Timer()
                timer!!.schedule(DismissTask(this), 20000)
            }

            // Horizontal bar with percentage and count below it
            1 -> {
                val spacer = View(context)
                val progressRow = LinearLayoutCompat(context)
                val rowSpacer = View(context)
                val rootLayoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Example: with padted 16 and padti 8, padding is 24 and minimumHeight is 48 + 40
                // + 16 = 104 px.
                val padding = padted + padti

                root.setPaddingRelative(padding, padding, padding, padding)
                root.setOrientation(LinearLayoutCompat.VERTICAL)
                root.layoutParams = rootLayoutParams
                root.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                root.setBackgroundColor(backgroundColor)
                root.minimumHeight = padding * 2 + (padti * 5 + padted)

                val titleParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                titleParams.setMarginStart(0)
                titleParams.topMargin = padti
                titleParams.setMarginEnd(0)
                titleParams.bottomMargin = padti
                titleView.setLayoutParams(titleParams)
                root.addView(titleView)

                // Spacer between the title and the bar, as tall as the root padding.
                spacer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding)
                spacer.setPaddingRelative(0, 0, 0, 0)
                root.addView(spacer)

                val barParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 8.0f).toInt())
                barParams.setMarginStart(0)
                barParams.topMargin = 0
                barParams.setMarginEnd(0)
                barParams.bottomMargin = 0
                barParams.gravity = Gravity.CENTER
                progressBar.setLayoutParams(barParams)
                root.addView(progressBar)

                // Row under the bar. messageView sits at the start, a weighted spacer takes all
                // free width, and detailView sits at the end, so the percentage and count appear
                // at opposite edges.
                val rowParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 24.0f).toInt())
                rowParams.setMarginStart(0)
                rowParams.topMargin = padti
                rowParams.setMarginEnd(0)
                rowParams.bottomMargin = padti
                progressRow.setPaddingRelative(0, 0, 0, 0)
                progressRow.setOrientation(LinearLayoutCompat.HORIZONTAL)
                progressRow.setLayoutParams(rowParams)
                progressRow.setGravity(Gravity.CENTER)
                root.addView(progressRow)

                val messageParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                messageParams.setMarginStart(0)
                messageParams.topMargin = 0
                messageParams.setMarginEnd(0)
                messageParams.bottomMargin = 0
                messageView.setLayoutParams(messageParams)
                progressRow.addView(messageView)

                rowSpacer.layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                rowSpacer.setPaddingRelative(0, 0, 0, 0)
                progressRow.addView(rowSpacer)

                val detailParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                detailParams.setMarginStart(0)
                detailParams.topMargin = 0
                detailParams.setMarginEnd(0)
                detailParams.bottomMargin = 0
                detailView.setLayoutParams(detailParams)
                progressRow.addView(detailView)

                titleView.setTextColor(textColor)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.cvd_fntc))
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY)
                titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    titleView.setFallbackLineSpacing(false)
                }
                titleView.setLineSpacing(context.resources.getDimension(R.dimen.cvd_padl), 1.0f)

                // The bar clamps progress to the range 0 to max. The texts below read the clamped
                // value back from the bar rather than using progress.
                progressBar.max = maxProgress
                val current = progress
                val now = System.currentTimeMillis()
                progress = current
                if (!dismissed) {
                    // Refresh at most every 33 ms, except when the bar is full
                    if ((lastReportedProgress != current && lastUpdateTime + 33 < now) || progress == maxProgress) {
                        progressBar.progress = current
                        lastReportedProgress = current
                        lastUpdateTime = now
                        val locale = Locale.US
                        messageView.text = "[per]%".replace(
                            "[per]",
                            formatPadded(locale, (progressBar.progress * 100.0f / progressBar.max).roundToInt(), 1)
                        )
                        detailView.text = "[a]/[b]"
                            .replace("[a]", formatPadded(locale, progressBar.progress, 1))
                            .replace("[b]", formatPadded(locale, progressBar.max, 1))
                    }
                }

                messageView.setTextColor(secondaryTextColor)
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.cvd_fnta))
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY)
                messageView.setTextDirection(View.TEXT_DIRECTION_LOCALE)
                detailView.setTextColor(secondaryTextColor)
                detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.cvd_fnta))
                detailView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY)
                detailView.setTextDirection(View.TEXT_DIRECTION_LOCALE)
            }

            else -> return
        }

        // isBlank decides both texts. A blank title leaves the dialog's title unset, and a blank
        // message hides titleView with GONE so it takes no space.
        if (!isBlank(title)) {
            getDialog().setTitle(title)
        }

        if (!isBlank(message)) {
            titleView.text = message
        } else titleView.visibility = View.GONE

        // Both cancel settings receive the same cancelable value, so they cannot differ.
        getDialog().setCancelableAndTouchOutside(cancelable, cancelable)
        // root becomes the dialog body only here, after all its children are in place.
        getDialog().setCustomView(root)
        getDialog().showDialog(fm, null)
    }
}

