/*
 * Shows a native ad from the Audience Network SDK as a full-screen, portrait-only screen and
 * reports its lifecycle to a listener. onCreate gets an id from the launch intent or from saved
 * state and uses it as the key into WCAD_Adapter_FAN's nativeAds and interstitialListeners maps.
 * It then builds the whole view tree in code, fills in the ad texts, registers the views with the
 * ad and calls onAdOpened. A back key press more than 700 ms after opening calls closeAd, which
 * reports onAdClosed and finishes. onSaveInstanceState stores the id so a recreated activity finds
 * the same ad, and onDestroy releases the media view only if setup finished.
 */
package com.braleria.wcoupon

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import app.ui2.ActivityClickListener
import app.ui2.blendColors
import app.ui2.dpToPx
import app.ui2.isBlank
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("NewApi", "SourceLockedOrientationActivity")
@Suppress("OVERRIDE_DEPRECATION", "DEPRECATION", "NewApi", "WeakerAccess", "UNUSED_ANONYMOUS_PARAMETER", "MemberVisibilityCanBePrivate", "SourceLockedOrientationActivity", "FunctionName", "ClassName", "unused", "UNUSED_VARIABLE")
class WCAD_Adapter_FAN_Activity: AppCompatActivity() {

    /**
     * Fixed, fully opaque colours shared by every view of the ad screen; none of them depend on
     * the ad or the theme.
     */
    companion object {
        //Colors for the ad screen
        @JvmField val lightBackgroundColor = Color.argb(255, 246, 247, 249)
        /**
         * Used as the call-to-action background, and as one input of the blend that gives the
         * pressed colour.
         */
        @JvmField val accentColor = Color.argb(255, 64, 128, 254)
        @JvmField val primaryTextColor = Color.argb(255, 32, 32, 32)
        @JvmField val greyColor = Color.argb(255, 144, 144, 144)
        @JvmField val whiteColor = Color.argb(255, 255, 255, 255)
    }

    /**
     * Set at the start of onCreate. While it is 0, or less than 700 ms have passed, onKeyUp
     * ignores the back key.
     */
    var openTimeMillis = 0L
    /**
     * Key into both WCAD_Adapter_FAN maps. If it is blank or has no ad, the activity finishes
     * without building a layout.
     */
    var adClassId: String? = null
    /**
     * Becomes true only when onCreate reaches its end. onDestroy checks it because mediaView is
     * lateinit, and reading it after an early finish would throw
     * UninitializedPropertyAccessException.
     */
    var isViewRegistered = false

    //Views
    lateinit var adLayout: NativeAdLayout
    /**
     * The tree is adLayout > rootLayout > (topRow, contentColumn, actionRow), with the other
     * containers nested inside these rows.
     */
    lateinit var rootLayout: LinearLayoutCompat
    lateinit var topRow: LinearLayoutCompat
    lateinit var contentColumn: LinearLayoutCompat
    lateinit var actionRow: LinearLayoutCompat
    lateinit var mediaRow: LinearLayoutCompat
    lateinit var iconContainer: LinearLayoutCompat
    lateinit var textColumn: LinearLayoutCompat
    lateinit var bodyMediaContainer: LinearLayoutCompat
    lateinit var closeButton: AppCompatImageView
    lateinit var iconView: MediaView
    lateinit var adOptionsView: AdOptionsView
    lateinit var mediaView: MediaView
    lateinit var advertiserTextView: AppCompatTextView
    lateinit var sponsoredTextView: AppCompatTextView
    lateinit var headlineTextView: AppCompatTextView
    lateinit var bodyTextView: AppCompatTextView
    lateinit var callToActionButton: AppCompatButton


    /**
     * The safe call skips the notice when no listener is stored under adClassId. The activity
     * finishes in either case.
     */
    fun closeAd() {
        WCAD_Adapter_FAN.interstitialListeners[adClassId]?.onAdClosed()
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks portrait before any views are built; the fixed dp heights below are laid out for a
        // tall screen.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        openTimeMillis = System.currentTimeMillis()
        // A fresh launch reads the "NIClassID" extra, or "" if there is no intent. A recreated
        // activity reads "FACLASSID", which onSaveInstanceState writes.
        adClassId = if (savedInstanceState==null) {
            val launchIntent = intent
            if (launchIntent != null) launchIntent.getStringExtra("NIClassID") else ""
        } else savedInstanceState.getString("FACLASSID")
        if (!isBlank(adClassId)) {
            // With no ad stored under the id, the activity finishes and returns at once, so no
            // views are built and isViewRegistered stays false.
            val nativeAd: NativeAd = WCAD_Adapter_FAN.nativeAds[adClassId] ?: run {
                finish()
                return
            }

            //Layout variables
            val heightActionRow = (dpToPx(this, 56.0f)).toInt()
            val heightMediaRow = (dpToPx(this, 88.0f)).toInt()
            val marginVerButtons = (dpToPx(this, 16.0f)).toInt()
            val marginHorButtons = (dpToPx(this, 14.0f)).toInt()
            val paddingVerTextContainer = (dpToPx(this, 16.0f)).toInt()
            val paddingHorTextContainer = (dpToPx(this, 14.0f)).toInt()
            val marginVerTextInContainer = (dpToPx(this, 12.0f)).toInt()
            val marginHorTextInContainer = (dpToPx(this, 14.0f)).toInt()
            // This 6 dp gap is used both as the divider width and as the start and end padding of
            // the AdOptionsView.
            val widthSizeBtwAdChoicesCloseButton = (dpToPx(this, 6.0f)).toInt()
            val marginTopSizeBtwIconTextMediaRow = (dpToPx(this, 5.5f)).toInt()
            val iconSize = (dpToPx(this, 36.0f)).toInt()

        //Create views
            val divider = View(this)
            // Holds the views that the ad registers as clickable; it is filled just before
            // registerViewForInteraction.
            val viewList: MutableList<View> = ArrayList()

            // adLayout must exist before the AdOptionsView is created, because that constructor
            // takes it along with the ad.
            adLayout = NativeAdLayout(this)
            rootLayout = LinearLayoutCompat(this, null, 0)
            topRow = LinearLayoutCompat(this, null, 0)
            contentColumn = LinearLayoutCompat(this, null, 0)
            actionRow = LinearLayoutCompat(this, null, 0)
            mediaRow = LinearLayoutCompat(this, null, 0)
            iconContainer = LinearLayoutCompat(this, null, 0)
            textColumn = LinearLayoutCompat(this, null, 0)
            bodyMediaContainer = LinearLayoutCompat(this, null, 0)
            closeButton = AppCompatImageView(this, null, 0)
            adOptionsView = AdOptionsView(applicationContext, nativeAd, adLayout)
            callToActionButton = AppCompatButton(this, null, R.attr.buttonStyle)
            iconView = MediaView(this)
            mediaView = MediaView(this)

            advertiserTextView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            sponsoredTextView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            headlineTextView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            bodyTextView = AppCompatTextView(this, null, android.R.attr.textViewStyle)

        //Make root layout
            rootLayout.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT
            )
            // Stacks three rows vertically: topRow and actionRow have fixed heights, and
            // contentColumn (weight 1, height 0) takes all the height left between them.
            rootLayout.orientation = LinearLayoutCompat.VERTICAL
            rootLayout.gravity = Gravity.CENTER
            rootLayout.setBackgroundColor(lightBackgroundColor)
            adLayout.addView(rootLayout)


        //Make top containers and ad around
            topRow.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                heightActionRow
            )
            // The children are added in this order: close button, divider, weighted mediaRow, and
            // AdOptionsView last. That puts the options icon at the end edge.
            topRow.orientation = LinearLayoutCompat.HORIZONTAL
            topRow.setPaddingRelative(0, 0, 0, 0)
            topRow.gravity = Gravity.CENTER
            rootLayout.addView(topRow)

            contentColumn.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                0,
                1.0F
            )
            contentColumn.orientation = LinearLayoutCompat.VERTICAL
            contentColumn.setPaddingRelative(0, 0, 0, 0)
            contentColumn.gravity = Gravity.CENTER
            rootLayout.addView(contentColumn)

            // Despite the row's name, its height comes from heightMediaRow (88 dp). This is the
            // bottom row that holds the call-to-action button.
            actionRow.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                heightMediaRow
            )
            actionRow.orientation = LinearLayoutCompat.HORIZONTAL
            actionRow.setPaddingRelative(0, 0, 0, 0)
            actionRow.gravity = Gravity.CENTER
            rootLayout.addView(actionRow)

            // The close button is square: its width equals the 56 dp height of topRow.
            closeButton.layoutParams = ViewGroup.LayoutParams(
                heightActionRow,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            closeButton.setPaddingRelative(0, 0, 0, 0)
            closeButton.scaleType = ImageView.ScaleType.CENTER
            // MULTIPLY with grey tints the white icon grey.
            closeButton.setColorFilter(greyColor, PorterDuff.Mode.MULTIPLY)
            closeButton.setImageResource(R.drawable.ic_clear_white_36dp)
            topRow.addView(closeButton)
            // Passes the activity itself to ActivityClickListener; the only close path shown in
            // this class is closeAd.
            closeButton.setOnClickListener(ActivityClickListener(this))

            divider.layoutParams = ViewGroup.LayoutParams(
                widthSizeBtwAdChoicesCloseButton,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            divider.setPaddingRelative(0, 0, 0, 0)
            topRow.addView(divider)

            // Width 0 with weight 1 makes mediaRow take all the horizontal space that the close
            // button, divider and options view leave over.
            mediaRow.layoutParams = LinearLayoutCompat.LayoutParams(
                0,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                1.0F
            )
            mediaRow.orientation = LinearLayoutCompat.HORIZONTAL
            mediaRow.gravity = Gravity.CENTER
            mediaRow.setPaddingRelative(0, 0, 0, 0)
            topRow.addView(mediaRow)

            // A cell as wide as the top row is tall, so the 36 dp icon sits centered in a 56 dp
            // square.
            iconContainer.layoutParams = LinearLayoutCompat.LayoutParams(
                heightActionRow,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT
            )
            iconContainer.orientation = LinearLayoutCompat.VERTICAL
            iconContainer.setPaddingRelative(0, 0, 0, 0)
            iconContainer.gravity = Gravity.CENTER
            mediaRow.addView(iconContainer)

            textColumn.layoutParams = LinearLayoutCompat.LayoutParams(
                0,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                1.0F
            )
            textColumn.orientation = LinearLayoutCompat.VERTICAL
            textColumn.setPaddingRelative(0, 0, 0, 0)
            textColumn.gravity = Gravity.CENTER
            mediaRow.addView(textColumn)

            iconView.layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
            iconView.setPaddingRelative(0, 0, 0, 0, )
            iconContainer.addView(iconView)

            // The advertiser and sponsored lines each have height 0 and weight 1, so they split
            // textColumn evenly. The 5.5 dp top padding here, and the bottom padding on the line
            // below, keep the pair away from the row edges.
            advertiserTextView.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                0,
                1.0F
            )
            advertiserTextView.setPaddingRelative(0, marginTopSizeBtwIconTextMediaRow, 0, 0)
            advertiserTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            advertiserTextView.setTextColor(primaryTextColor)
            advertiserTextView.maxLines = 1
            advertiserTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
            advertiserTextView.ellipsize = TextUtils.TruncateAt.END
            textColumn.addView(advertiserTextView)

            sponsoredTextView.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                0,
                1.0F
            )
            sponsoredTextView.setPaddingRelative(0, 0, 0, marginTopSizeBtwIconTextMediaRow)
            sponsoredTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            sponsoredTextView.setTextColor(greyColor)
            sponsoredTextView.maxLines = 1
            sponsoredTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
            sponsoredTextView.ellipsize = TextUtils.TruncateAt.END
            textColumn.addView(sponsoredTextView)

            adOptionsView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Pads both sides by the same 6 dp gap as the divider, so the options icon is spaced
            // from the edge like the close button.
            adOptionsView.setPaddingRelative(widthSizeBtwAdChoicesCloseButton, 0, widthSizeBtwAdChoicesCloseButton, 0)
            adOptionsView.setIconColor(greyColor)
            adOptionsView.setSingleIcon(true)
            adOptionsView.setIconSizeDp(36)
            topRow.addView(adOptionsView)

            // Has weight 1 inside contentColumn, so the media area gets whatever height the
            // wrap-content headline and body leave.
            bodyMediaContainer.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                0,
                1.0F
            )
            bodyMediaContainer.orientation = LinearLayoutCompat.VERTICAL
            bodyMediaContainer.gravity = Gravity.CENTER
            bodyMediaContainer.setPaddingRelative(paddingHorTextContainer, paddingVerTextContainer, paddingHorTextContainer, paddingVerTextContainer,)
            contentColumn.addView(bodyMediaContainer)

            // The headline and body are added to contentColumn after bodyMediaContainer, so both
            // appear below the media area, headline first.
            val headlineParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            headlineParams.marginStart = marginHorTextInContainer
            headlineParams.topMargin = marginVerTextInContainer
            headlineParams.marginEnd = marginHorTextInContainer
            headlineParams.bottomMargin = marginVerTextInContainer
            headlineTextView.layoutParams = headlineParams
            headlineTextView.setPaddingRelative(0, 0, 0, 0)
            headlineTextView.gravity = Gravity.CENTER
            headlineTextView.setTextColor(primaryTextColor)
            headlineTextView.maxLines = 1
            headlineTextView.setTypeface(null, Typeface.BOLD)
            headlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f)
            headlineTextView.ellipsize = TextUtils.TruncateAt.END
            contentColumn.addView(headlineTextView)

            val bodyParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
            bodyParams.marginStart = marginHorTextInContainer
            bodyParams.topMargin = marginVerTextInContainer
            bodyParams.marginEnd = marginHorTextInContainer
            bodyParams.bottomMargin = marginVerTextInContainer
            bodyTextView.layoutParams = bodyParams
            bodyTextView.setPaddingRelative(0, 0, 0, 0)
            bodyTextView.gravity = Gravity.CENTER
            bodyTextView.setTextColor(greyColor)
            // Body text shows at most three lines and then ends in an ellipsis.
            bodyTextView.maxLines = 3
            // Available only from API 28. Turning it off stops fallback fonts from changing the
            // line height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) bodyTextView.setFallbackLineSpacing(false)
            // Adds 2 dp of extra space between lines and keeps the multiplier at 1.0.
            bodyTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, resources.displayMetrics), 1.0f)
            bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
            bodyTextView.ellipsize = TextUtils.TruncateAt.END
            contentColumn.addView(bodyTextView)

            mediaView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mediaView.setPaddingRelative(0, 0, 0, 0)
            bodyMediaContainer.addView(mediaView)

            // The button fills actionRow minus its margins. For example, with the 88 dp row and 16
            // dp margins top and bottom, it is 56 dp tall.
            val ctaParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
            ctaParams.marginStart = marginHorButtons
            ctaParams.topMargin = marginVerButtons
            ctaParams.marginEnd = marginHorButtons
            ctaParams.bottomMargin = marginVerButtons
            callToActionButton.layoutParams = ctaParams
            callToActionButton.gravity = Gravity.CENTER
            // This is a pixel value from 15 dp, not the text size (that is set in sp further
            // down). It sets the corner radius and side padding. At density 2.0 it is 30 px,
            // giving a 9.9 px radius and 60 px of padding on each side.
            val ctaFontSize = (dpToPx(this, 15.0f)).toInt()
            val ctaColorBGDefault = accentColor
            // The pressed and selected colour is accentColor mixed with white by blendColors at
            // 0.8.
            val ctaColorBGPressed = blendColors(accentColor, whiteColor, 0.8f)
            val ctaRadius = ctaFontSize.toFloat() * 0.33f
            val ctaButtonGradientDrawableDefault = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(ctaColorBGDefault, ctaColorBGDefault)
            )
            val ctaButtonGradientDrawablePressed = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(ctaColorBGPressed, ctaColorBGPressed)
            )
            // A StateListDrawable uses the first entry that matches. The empty state set matches
            // every state, so it must come last, or the pressed and selected look would never
            // show.
            val ctaButtonStateListDrawable = StateListDrawable()
            ctaButtonGradientDrawableDefault.gradientRadius = 90.0f
            ctaButtonGradientDrawablePressed.gradientRadius = 90.0f
            ctaButtonGradientDrawableDefault.cornerRadius = ctaRadius
            ctaButtonGradientDrawablePressed.cornerRadius = ctaRadius
            ctaButtonGradientDrawableDefault.setStroke((dpToPx(this, 0.0f)).toInt(), 0)
            ctaButtonGradientDrawablePressed.setStroke((dpToPx(this, 0.0f)).toInt(), 0)
            ctaButtonStateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), ctaButtonGradientDrawablePressed)
            ctaButtonStateListDrawable.addState(intArrayOf(android.R.attr.state_selected), ctaButtonGradientDrawablePressed)
            ctaButtonStateListDrawable.addState(intArrayOf(), ctaButtonGradientDrawableDefault)
            callToActionButton.background = ctaButtonStateListDrawable
            callToActionButton.maxLines = 1
            callToActionButton.setPaddingRelative(ctaFontSize * 2, 0, ctaFontSize * 2, 0)
            callToActionButton.setTextColor(whiteColor)
            callToActionButton.setTypeface(null, Typeface.BOLD)
            callToActionButton.ellipsize = TextUtils.TruncateAt.END
            callToActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f)
            // Zero elevation and a null StateListAnimator remove the shadow and the press lift
            // that the button style would add.
            callToActionButton.elevation = 0.0f
            callToActionButton.stateListAnimator = null
            actionRow.addView(callToActionButton)

            // The tree is attached before registration, so the ad registers views that are already
            // on screen.
            this.setContentView(adLayout)
            // Clears any earlier view registration of this ad, for example one left by a previous
            // activity instance, before registering again below.
            nativeAd.unregisterView()
            // Each text is set, trimmed, only when isBlank returns false; otherwise the view keeps
            // no text.
            if(!isBlank(nativeAd.adHeadline)) {
                headlineTextView.text = nativeAd.adHeadline?.trim()
            }
            if(!isBlank(nativeAd.adBodyText)) {
                bodyTextView.text = nativeAd.adBodyText?.trim()
            }
            if(!isBlank(nativeAd.advertiserName)) {
                advertiserTextView.text = nativeAd.advertiserName?.trim()
            }
            if(!isBlank(nativeAd.sponsoredTranslation)) {
                sponsoredTextView.text = nativeAd.sponsoredTranslation?.trim()
            }

            // Without a call to action the button stays visible but shows no text.
            if (nativeAd.hasCallToAction()) {
                callToActionButton.text = nativeAd.adCallToAction?.trim()
            }
            // Only the headline, body and call-to-action become clickable; the advertiser,
            // sponsored and icon texts are not in the list.
            viewList.clear()
            viewList.add(headlineTextView)
            viewList.add(bodyTextView)
            viewList.add(callToActionButton)
            // Hands the SDK the container, the media and icon views it fills, and the clickable
            // views.
            nativeAd.registerViewForInteraction(adLayout, mediaView, iconView, viewList)
            // onAdOpened fires only after the views are registered; a missing listener is skipped.
            WCAD_Adapter_FAN.interstitialListeners[adClassId]?.onAdOpened()

            //Remove statusbar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController()?.let {
                    it.hide(WindowInsets.Type.statusBars())
                    it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            // Reached only on the full setup path, which lets onDestroy safely touch mediaView.
            isViewRegistered = true
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Releases the media view only when it was created and registered, before the base class
        // tears the activity down.
        if (isViewRegistered) mediaView.destroy()
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled here and always returns false, closing only after 700 ms.
            // For example, opened at t=1000, a press at 1500 does nothing, while a press at 1700
            // calls closeAd.
            if (openTimeMillis != 0L && openTimeMillis + 700L <= System.currentTimeMillis()) closeAd()
            return false
        }
        // Other keys go through the default handling.
        return super.onKeyUp(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under "FACLASSID", which onCreate reads back on recreation. A null id is not
        // saved, so the recreated activity finishes.
        adClassId?.let {outState.putString("FACLASSID", it)}
        super.onSaveInstanceState(outState)
    }
}
