/*
 * Shows a stored native ad full screen in portrait as an interstitial. onCreate takes an id from
 * the intent, or from the saved state when the activity is recreated, and uses it as the key into
 * the shared maps of WCAD_Adapter_MoPub. When a StaticNativeAd exists under that id, onCreate
 * builds a card layout in code, binds the ad's title, text, images, rating and call to action, and
 * hands the card to the ad. Otherwise a stored native ad's renderer fills a container below a
 * close bar. After rendering, either path reports onAdOpened, hides the status bar and sets
 * isAdRendered, which onDestroy checks before clearing the ad and reporting onAdClosed; the
 * nullable-receiver style helpers at the end style the built views.
 */
package com.braleria.wcoupon

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.mopub.common.util.Drawables
import com.mopub.nativeads.NativeImageHelper
import com.mopub.nativeads.StaticNativeAd

import app.ui2.isEmptyText
import app.ui2.getScreenSize
import app.ui2.dpToPx
import app.ui2.blendColors
import app.ui2.PrivacyInfoClickListener
import app.ui2.CloseClickListener

/**
 * NewApi is suppressed because the API 29 and API 30 calls below sit behind Build.VERSION.SDK_INT
 * checks; the orientation warning covers the fixed portrait request in onCreate.
 */
@SuppressLint("NewApi", "SourceLockedOrientationActivity")
class WCAD_Adapter_MoPub_Activity : AppCompatActivity() {

    /**
     * Looked up again from the shared map on every access, so it always reflects the map's current
     * entry for mClassId and is null for an unknown id.
     */
    val interstitialListener: CustomEventInterstitialListener?
        get() = WCAD_Adapter_MoPub.interstitialListeners[mClassId]

    /**
     * Set once in onCreate and read by onKeyUp to hold back the back key; while it is still 0 the
     * back key never finishes the activity.
     */
    var startTime: Long = 0

    /**
     * Becomes true only after one of the two render paths completes; onDestroy relies on it
     * because the lateinit views are never assigned when onCreate returns early.
     */
    var isAdRendered = false
    /**
     * Key shared with WCAD_Adapter_MoPub's maps; it is written to the saved state in
     * onSaveInstanceState so a recreated activity finds the same ad.
     */
    var mClassId: String? = null

    lateinit var rootLayout: LinearLayoutCompat
    /**
     * Passed to the ad's prepare after binding and to clear in onDestroy, so both calls see the
     * same view.
     */
    lateinit var cardLayout: LinearLayoutCompat

    lateinit var headerLayout: LinearLayoutCompat
    lateinit var contentLayout: LinearLayoutCompat
    lateinit var actionLayout: LinearLayoutCompat
    lateinit var privacyLayout: LinearLayoutCompat
    lateinit var mainRowLayout: LinearLayoutCompat
    lateinit var iconLayout: LinearLayoutCompat
    lateinit var textLayout: LinearLayoutCompat
    lateinit var titleRowLayout: LinearLayoutCompat
    lateinit var detailsRowLayout: LinearLayoutCompat
    lateinit var mediaLayout: LinearLayoutCompat
    lateinit var closeButtonView: AppCompatImageView
    lateinit var iconView: AppCompatImageView
    lateinit var privacyIconView: AppCompatImageView
    lateinit var mainImageView: AppCompatImageView
    lateinit var titleView: AppCompatTextView
    lateinit var adBadgeView: AppCompatTextView
    lateinit var ctaLabelView: AppCompatTextView
    lateinit var ratingBar: AppCompatRatingBar
    lateinit var bodyView: AppCompatTextView
    lateinit var ctaButton: AppCompatButton

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        // Same values as ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, kept local for the
        // many LayoutParams built below.
        val MATCH_PARENT = -1
        val WRAP_CONTENT = -2

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        startTime = System.currentTimeMillis()
        // A fresh start reads the "NIClassID" intent extra, while a recreation reads "MPCLASSID",
        // the key that onSaveInstanceState writes.
        mClassId = if (null == icicle) {
            val intent = getIntent()
            if (intent != null) intent.getStringExtra("NIClassID") else ""
        } else {
            icicle.getString("MPCLASSID")
        }

        // An id that isEmptyText rejects ends the activity before any view is created, so none of
        // the lateinit views are set on this path.
        if (isEmptyText(mClassId)) {
            finish()
            return
        }

        // The static ad takes precedence: the custom card is built only when staticNativeAds has
        // this id, and nativeAds is consulted only when it does not.
        val staticNativeAd = getStaticNativeAd()
        if (staticNativeAd != null) {
            val screenSize = getScreenSize(this)
            val deviceWidth = screenSize.first.toInt()
            val deviceHeight = screenSize.second.toInt()
            val density = screenSize.third.toFloat()
            // Height in dp must exceed 640 and density must exceed 2.5; for example, 1920 px at
            // density 3.0 gives exactly 640, which is not greater, so that screen counts as a
            // phone.
            val isTablet = (deviceHeight / density > 640 && density > 2.5)

            // Either drawable may be missing; each is only applied to its view further down when
            // non-null, and a missing main image also changes how the media block is sized.
            val iconDrawable = WCAD_Adapter_MoPub.iconDrawables[mClassId]
            val imageDrawable = WCAD_Adapter_MoPub.imageDrawables[mClassId]

            // 1. Layout Initialisierung
            rootLayout = LinearLayoutCompat(this, null, 0)
            cardLayout = LinearLayoutCompat(this, null, 0)
            // headerLayout für Close-Button und Privacy-Icon
            headerLayout = LinearLayoutCompat(this, null, 0)
            // contentLayout für den Haupt-Ad-Inhalt
            contentLayout = LinearLayoutCompat(this, null, 0)
            // actionLayout für den CTA-Button
            actionLayout = LinearLayoutCompat(this, null, 0)
            privacyLayout = LinearLayoutCompat(this, null, 0)
            // mainRowLayout für Icon, Titel und Bewertung
            mainRowLayout = LinearLayoutCompat(this, null, 0)
            iconLayout = LinearLayoutCompat(this, null, 0)
            textLayout = LinearLayoutCompat(this, null, 0)
            titleRowLayout = LinearLayoutCompat(this, null, 0)
            detailsRowLayout = LinearLayoutCompat(this, null, 0)
            mediaLayout = LinearLayoutCompat(this, null, 0)

            closeButtonView = AppCompatImageView(this, null, 0)
            ctaButton = AppCompatButton(this, null, com.braleria.wcoupon.R.attr.buttonStyle)
            privacyIconView = AppCompatImageView(applicationContext)
            iconView = AppCompatImageView(this, null, 0)
            mainImageView = AppCompatImageView(this, null, 0)
            titleView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            adBadgeView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            ctaLabelView = AppCompatTextView(this, null, android.R.attr.textViewStyle)
            ratingBar = AppCompatRatingBar(this, null, android.R.attr.ratingBarStyleSmall)
            bodyView = AppCompatTextView(this, null, android.R.attr.textViewStyle)

            // The 56 dp value serves as the header height, the width of the close and privacy
            // columns and the height of the icon/title row.
            val headerRowHeight = dpToPx(this, 56f).toInt()
            // With the 16 dp top and bottom margins given to the button below, an 88 dp action row
            // leaves a 56 dp tall button.
            val ctaButtonHeight = dpToPx(this, 88f).toInt()
            val dpHalf = dpToPx(this, 16f).toInt()
            val buttonSideMargin = dpToPx(this, 14f).toInt()

            // Metriken für das Bild
            val mediaVertPadding = dpToPx(this, if (isTablet) 16f else 0f).toInt()
            val contentPadding = dpToPx(this, 14f).toInt()

            // Abstand zwischen Main-Row und Bild bzw. Bild und Body-Text
            val contentTopPadding = dpToPx(this, if (isTablet) 20f else 5.714286f).toInt()
            val contentSidePadding = dpToPx(this, 14f).toInt()

            // Metriken für Haupt-Content (Icon, Titel, Bewertung)
            val innerHorPadding = dpToPx(this, 6f).toInt()
            val innerVertPadding = dpToPx(this, 2f).toInt()
            val iconSizeLarge = dpToPx(this, 48f).toInt()

            // 3. Haupt-Root Layout
            val rootLayoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            rootLayout.orientation = LinearLayout.VERTICAL
            rootLayout.layoutParams = rootLayoutParams
            rootLayout.gravity = Gravity.CENTER
            // The root and the card share BACKGROUND_COLOR, so the header area and the card appear
            // as one surface.
            rootLayout.setBackgroundColor(BACKGROUND_COLOR)

            // Header-Row oberhalb der Card
            var params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, headerRowHeight)
            headerLayout.orientation = LinearLayout.HORIZONTAL
            headerLayout.layoutParams = params
            headerLayout.setPaddingRelative(0, 0, 0, 0)
            headerLayout.gravity = Gravity.CENTER
            // The header is added before the card, so in the vertical root it sits above the card.
            rootLayout.addView(headerLayout)

            // 4. Card mit Inhalt und Action-Button
            params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            cardLayout.orientation = LinearLayout.VERTICAL
            cardLayout.layoutParams = params
            cardLayout.gravity = Gravity.CENTER
            cardLayout.setBackgroundColor(BACKGROUND_COLOR)
            // The card fills the root's height below the fixed 56 dp header row.
            rootLayout.addView(cardLayout)

            // Haupt-Content Bereich (füllt den restlichen Platz)
            params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f)
            // Zero height with weight 1 lets the content area take all card height left after the
            // fixed 88 dp action row.
            contentLayout.orientation = LinearLayout.VERTICAL
            contentLayout.layoutParams = params
            contentLayout.setPaddingRelative(0, 0, 0, 0)
            contentLayout.gravity = Gravity.CENTER
            cardLayout.addView(contentLayout)

            // Action-Button Bereich (am unteren Rand der Card)
            params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, ctaButtonHeight)
            actionLayout.orientation = LinearLayout.HORIZONTAL
            actionLayout.layoutParams = params
            actionLayout.setPaddingRelative(0, 0, 0, 0)
            actionLayout.gravity = Gravity.CENTER
            cardLayout.addView(actionLayout)

            // Header: Close & Privacy

            // 1. Close Button
            closeButtonView.layoutParams = ViewGroup.LayoutParams(headerRowHeight, MATCH_PARENT)
            closeButtonView.setPaddingRelative(0, 0, 0, 0)
            closeButtonView.scaleType = ImageView.ScaleType.CENTER
            // MULTIPLY with a gray color turns the white close glyph gray, since white times gray
            // gives gray in each channel.
            closeButtonView.setColorFilter(SUBTITLE_COLOR, PorterDuff.Mode.MULTIPLY)
            closeButtonView.setImageResource(com.braleria.wcoupon.R.drawable.ic_clear_white_24dp)
            headerLayout.addView(closeButtonView)

            closeButtonView.setOnClickListener(CloseClickListener(this))

            // Spacer in headerLayout, um Privacy Icon an das rechte Ende zu drücken
            val space = View(this)
            params = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
            space.layoutParams = params
            space.setPaddingRelative(0, 0, 0, 0)
            headerLayout.addView(space)

            // 2. Privacy Icon
            params = LinearLayoutCompat.LayoutParams(headerRowHeight, MATCH_PARENT)
            privacyLayout.orientation = LinearLayout.VERTICAL
            privacyLayout.layoutParams = params
            privacyLayout.gravity = Gravity.CENTER
            privacyLayout.setPaddingRelative(0, 0, 0, 0)
            headerLayout.addView(privacyLayout)

            val privacyIconSize = dpToPx(this, 24f).toInt()

            // privacyIconView was created just above without layout params, so this takes the
            // first branch and builds new 24 dp square params.
            val privacyIconParams = if (privacyIconView.layoutParams == null) {
                FrameLayout.LayoutParams(privacyIconSize, privacyIconSize)
            } else {
                privacyIconView.layoutParams as FrameLayout.LayoutParams
            }

            privacyIconParams.width = privacyIconSize
            privacyIconParams.height = privacyIconSize
            privacyIconParams.gravity = Gravity.CENTER

            privacyIconView.layoutParams = privacyIconParams
            privacyIconView.setPaddingRelative(0, 0, 0, 0)
            privacyLayout.addView(privacyIconView)

            privacyIconView.bringToFront()

            privacyIconView.setOnClickListener(PrivacyInfoClickListener(this, staticNativeAd))

            // 5. Main-Row: Icon, Titel, Bewertung
            val modMainRowParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, headerRowHeight)
            // The main row has the header's 56 dp height; its bottom margin contentTopPadding is
            // the gap to the image, and the body text's top margin uses the same value.
            modMainRowParams.topMargin = 0
            modMainRowParams.marginStart = contentSidePadding
            modMainRowParams.marginEnd = contentSidePadding
            modMainRowParams.bottomMargin = contentTopPadding
            mainRowLayout.orientation = LinearLayout.HORIZONTAL
            mainRowLayout.layoutParams = modMainRowParams
            mainRowLayout.setPaddingRelative(0, 0, 0, 0)
            mainRowLayout.gravity = Gravity.CENTER
            contentLayout.addView(mainRowLayout)

            // 6. Media (Haupt-Bild), Höhe nach Seitenverhältnis des Bildes
            val mediaParams = if (imageDrawable == null) {
                // Without an image, the media block takes the content height left over by the main
                // row and body text.
                LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f)
            } else {
                // All arithmetic is on Int and multiplies before dividing; for example, with no
                // vertical padding, deviceWidth 1080 and contentPadding 42 px, a 1200×627 image
                // gives 627 * 996 / 1200 = 520 px.
                val imageHeight =
                    mediaVertPadding * 2 + imageDrawable.intrinsicHeight * (deviceWidth - contentPadding * 2) / imageDrawable.intrinsicWidth
                LinearLayoutCompat.LayoutParams(MATCH_PARENT, imageHeight)
            }
            mediaLayout.orientation = LinearLayout.VERTICAL
            mediaLayout.layoutParams = mediaParams
            mediaLayout.gravity = Gravity.CENTER
            // The side padding equals the contentPadding subtracted twice in the height formula,
            // so the image's drawable width is deviceWidth minus both paddings.
            mediaLayout.setPaddingRelative(
                contentPadding,
                mediaVertPadding,
                contentPadding,
                mediaVertPadding
            )
            contentLayout.addView(mediaLayout)

            // 7. Text Body unter dem Bild
            val modBodyParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            modBodyParams.marginStart = contentSidePadding
            modBodyParams.topMargin = contentTopPadding
            modBodyParams.marginEnd = contentSidePadding
            modBodyParams.bottomMargin = 0
            bodyView.layoutParams = modBodyParams
            bodyView.setPaddingRelative(0, 0, 0, 0)
            bodyView.gravity = Gravity.CENTER
            bodyView.styleBodyText(SUBTITLE_COLOR)
            // The body follows the main row and the media block, so it is the last child of the
            // content area.
            contentLayout.addView(bodyView)

            // 8. Komponenten für die Main-Row
            var columnParams = LinearLayoutCompat.LayoutParams(iconSizeLarge, MATCH_PARENT)
            iconLayout.orientation = LinearLayout.VERTICAL
            iconLayout.layoutParams = columnParams
            iconLayout.setPaddingRelative(0, 0, 0, 0)
            iconLayout.gravity = Gravity.CENTER
            mainRowLayout.addView(iconLayout)

            // Zero width with weight 1 lets the text column take whatever width the 48 dp icon
            // column leaves in the row.
            columnParams = LinearLayoutCompat.LayoutParams(0, MATCH_PARENT, 1f)
            textLayout.orientation = LinearLayout.VERTICAL
            textLayout.layoutParams = columnParams
            textLayout.setPaddingRelative(innerHorPadding, innerVertPadding, innerHorPadding, innerVertPadding)
            textLayout.gravity = Gravity.CENTER
            mainRowLayout.addView(textLayout)

            // Icon
            iconView.layoutParams = ViewGroup.LayoutParams(iconSizeLarge, iconSizeLarge)
            iconView.setPaddingRelative(0, 0, 0, 0)
            // FIT_XY stretches the icon to exactly 48×48 dp and ignores its aspect ratio.
            iconView.scaleType = ImageView.ScaleType.FIT_XY
            iconLayout.addView(iconView)

            // Title Row (obere Hälfte des TextLayouts, unten ausgerichtet)
            params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f)
            // The title row and the details row both have zero height and weight 1, so they split
            // the text column's height equally inside the 56 dp row.
            titleRowLayout.orientation = LinearLayout.HORIZONTAL
            titleRowLayout.layoutParams = params
            titleRowLayout.setPaddingRelative(0, innerVertPadding, 0, innerVertPadding)
            // Bottom gravity places the title just above the vertical middle of the text column,
            // next to the details row below it.
            titleRowLayout.gravity = Gravity.START or Gravity.BOTTOM
            textLayout.addView(titleRowLayout)

            // Details Row (Ad-Label, Bewertung oder CTA-Label in der unteren Hälfte)
            params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, 0, 1f)
            detailsRowLayout.orientation = LinearLayout.HORIZONTAL
            detailsRowLayout.layoutParams = params
            detailsRowLayout.setPaddingRelative(0, innerVertPadding, 0, innerVertPadding)
            detailsRowLayout.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            textLayout.addView(detailsRowLayout)

            // Titel
            params = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            titleView.setPaddingRelative(0, 0, 0, 0)
            titleView.layoutParams = params
            titleView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            titleView.styleTitleText(TITLE_COLOR)
            titleRowLayout.addView(titleView)

            // Werbung Hinweis Label (Pill-style)
            params = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            adBadgeView.layoutParams = params
            adBadgeView.gravity = Gravity.CENTER
            adBadgeView.styleAdBadge(this, STAR_COLOR, AD_LABEL_TEXT_COLOR)
            // The badge is always the first item in the details row; at most one of the rating bar
            // and the CTA label is made visible after it.
            detailsRowLayout.addView(adBadgeView)

            // Bewertung
            params = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            params.marginStart = innerVertPadding
            params.marginEnd = innerVertPadding
            ratingBar.layoutParams = params
            ratingBar.styleRatingBar(SUBTITLE_COLOR)
            // The rating bar and the CTA label start hidden; the binding step below shows the
            // rating when it is positive, and shows the label otherwise.
            ratingBar.visibility = View.GONE
            detailsRowLayout.addView(ratingBar)

            // CTA Label (wird angezeigt, wenn keine Bewertung vorhanden ist)
            params = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            ctaLabelView.layoutParams = params
            ctaLabelView.gravity = Gravity.CENTER
            ctaLabelView.styleCtaLabel(this, SUBTITLE_COLOR)
            ctaLabelView.visibility = View.GONE
            detailsRowLayout.addView(ctaLabelView)

            // Hauptbild
            mainImageView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            mainImageView.setPaddingRelative(0, 0, 0, 0)
            mediaLayout.addView(mainImageView)

            // 9. Komponenten für die Action-Row
            val contentMarginParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            contentMarginParams.marginStart = buttonSideMargin
            contentMarginParams.topMargin = dpHalf
            contentMarginParams.marginEnd = buttonSideMargin
            contentMarginParams.bottomMargin = dpHalf
            // Inside the 88 dp action row, the margins leave 14 dp on each side and 16 dp above
            // and below the button.
            ctaButton.layoutParams = contentMarginParams
            ctaButton.gravity = Gravity.CENTER
            ctaButton.styleCtaButton(this, ACCENT_COLOR, WHITE_COLOR)
            actionLayout.addView(ctaButton)

            // 10. Set Content View & Daten binden
            setContentView(rootLayout)

            // The card, not the root, goes to prepare, so the header with the close and privacy
            // controls lies outside the view handed to the ad.
            staticNativeAd?.prepare(cardLayout)

            // Privacy Icon laden
            val privacyIconUrl = staticNativeAd?.privacyInformationIconImageUrl
            // Without a privacy icon URL, the built-in privacy drawable from the MoPub Drawables
            // class is used; otherwise NativeImageHelper loads the image from the URL into the
            // view.
            if (privacyIconUrl == null) {
                privacyIconView.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(this))
            } else {
                NativeImageHelper.loadImageView(privacyIconUrl, privacyIconView)
            }

            // Each text is set only when isEmptyText accepts it, and it is trimmed first;
            // otherwise the view keeps its initial empty text, which also applies to the button
            // label.
            if (!isEmptyText(staticNativeAd?.title)) {
                titleView.text = staticNativeAd?.title?.trim()
            }

            if (!isEmptyText(staticNativeAd?.text)) {
                bodyView.text = staticNativeAd?.text?.trim()
            }

            if (!isEmptyText(staticNativeAd?.callToAction)) {
                ctaButton.text = staticNativeAd?.callToAction?.trim()
            }

            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable)
            }

            if (imageDrawable != null) {
                mainImageView.setImageDrawable(imageDrawable)
            }

            // A rating such as 4.3 is shown with fractional precision thanks to the 0.1 step size;
            // a null or zero rating keeps the bar hidden.
            val hasRating = if (staticNativeAd?.starRating != null && (staticNativeAd.starRating?.toFloat() ?: 0f) > 0f) {
                ratingBar.rating = staticNativeAd.starRating?.toFloat() ?: 0f
                ratingBar.visibility = View.VISIBLE
                true
            } else {
                false
            }

            // Without a rating, the call-to-action text also appears as a small label in the
            // details row, as well as on the button.
            if (!hasRating && !isEmptyText(staticNativeAd?.callToAction)) {
                ctaLabelView.visibility = View.VISIBLE
                ctaLabelView.text = staticNativeAd?.callToAction?.trim()
            }

            // The listener hears about the opening only after every view is bound, and it is asked
            // for again through the map at this point.
            interstitialListener?.onAdOpened()

            hideStatusBar()
            isAdRendered = true
        } else {
            // Second path: a stored native ad that its own renderer draws, with only a white close
            // bar added around it.
            val nativeAd = WCAD_Adapter_MoPub.nativeAds[mClassId]
            if (nativeAd != null) {
                // This is the same 56 dp as headerRowHeight in the other path, converted here with
                // TypedValue instead of dpToPx.
                val topBarHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56f,
                    resources.displayMetrics
                ).toInt()

                val activityRoot = LinearLayoutCompat(this, null, 0)
                var layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                activityRoot.orientation = LinearLayout.VERTICAL
                activityRoot.layoutParams = layoutParams
                activityRoot.gravity = Gravity.CENTER

                val topBar = LinearLayoutCompat(this, null, 0)
                layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, topBarHeight)
                topBar.orientation = LinearLayout.HORIZONTAL
                topBar.layoutParams = layoutParams
                topBar.setPaddingRelative(0, 0, 0, 0)
                topBar.gravity = Gravity.CENTER
                topBar.setBackgroundColor(Color.WHITE)
                activityRoot.addView(topBar)

                val closeButton = AppCompatImageView(this, null, 0)
                closeButton.layoutParams = ViewGroup.LayoutParams(
                    topBarHeight, MATCH_PARENT
                )
                closeButton.setPaddingRelative(0, 0, 0, 0)
                closeButton.scaleType = ImageView.ScaleType.CENTER
                // Uses a dark gray tint over the white 36 dp glyph so the icon stands out on the
                // white top bar.
                closeButton.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY)
                closeButton.setImageResource(com.braleria.wcoupon.R.drawable.ic_clear_white_36dp)
                topBar.addView(closeButton)
                closeButton.setOnClickListener(CloseClickListener(this))

                val flexibleSpace = View(this)
                // The spacer takes the rest of the bar's width to the right of the close button.
                flexibleSpace.layoutParams = LinearLayoutCompat.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 1f)
                topBar.addView(flexibleSpace)

                val adContentContainer = FrameLayout(this)
                adContentContainer.layoutParams = FrameLayout.LayoutParams(
                    MATCH_PARENT,
                    MATCH_PARENT,
                )
                activityRoot.addView(adContentContainer)

                setContentView(activityRoot)
                // The renderer receives the container only after setContentView, so the ad view is
                // drawn into a container that is already in the window.
                nativeAd.moPubAdRenderer.renderAdView(adContentContainer, nativeAd.baseNativeAd)
                interstitialListener?.onAdOpened()
                hideStatusBar()
                isAdRendered = true
            }
        }
    }

    override fun onDestroy() {
        // Both checks are needed: isAdRendered is false whenever onCreate returned early, and
        // cardLayout is only set on the static-ad path.
        if (isAdRendered && getStaticNativeAd() != null) {
            val staticNativeAd = getStaticNativeAd()
            staticNativeAd?.clear(cardLayout)
        }

        // This is reported on every destroy, whether or not an ad was rendered.
        interstitialListener?.onAdClosed()
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // For example, with startTime at 10000 ms, a back release at 10500 ms is ignored and one
        // at 10700 ms finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back erst 700 ms nach dem Start zulassen
            if (startTime != 0L && (startTime + 700 <= System.currentTimeMillis())) finish()
            // The back key never reaches super.onKeyUp, so the finish above is the only way the
            // back key closes this screen.
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When mClassId is null nothing is saved, so a recreated activity reads null and finishes
        // in onCreate.
        mClassId?.let {
            outState.putString("MPCLASSID", it)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * This is looked up fresh on each call, so it returns null once the map holds no entry for
     * mClassId.
     */
    fun getStaticNativeAd(): StaticNativeAd? {
        return WCAD_Adapter_MoPub.staticNativeAds[mClassId]
    }

    fun hideStatusBar() {
        // On API 30 and above, the status bar is hidden through the insets controller, and a swipe
        // shows it briefly; older versions fall back to FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API 30+
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars())
                systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    // Textstil für die Body-Beschreibung
    fun AppCompatTextView?.styleBodyText(tColor: Int) {
        // Every statement is null-safe, so calling this on a null view does nothing; the same
        // holds for all the style helpers below.
        this?.maxLines = 3
        this?.setTextColor(tColor)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, fallback-font line spacing is turned off so that glyphs from
            // fallback fonts do not enlarge the line height.
            this?.setFallbackLineSpacing(false)
        }
        // This adds a fixed 2 dp between lines with a multiplier of 1, using the activity's
        // display metrics through the qualified this.
        this?.setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                this@WCAD_Adapter_MoPub_Activity.resources.displayMetrics
            ), 1f
        )
        this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        this?.ellipsize = TextUtils.TruncateAt.END
    }

    // Sterne-Bewertung (RatingBar)
    fun AppCompatRatingBar?.styleRatingBar(tColor: Int) {
        val progressDrawable = this?.progressDrawable
        // On API 29 and above, the tint goes through BlendModeColorFilter; earlier versions use
        // the deprecated PorterDuff overload, and both tint the stars with SRC_ATOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progressDrawable?.colorFilter =
                BlendModeColorFilter(tColor, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            progressDrawable?.setColorFilter(tColor, PorterDuff.Mode.SRC_ATOP)
        }
        this?.stepSize = 0.1f
        // As an indicator, the bar only displays the rating and cannot be changed by touch.
        this?.setIsIndicator(true)
    }

    // Werbung-Hinweis (Ad Label)
    fun AppCompatTextView?.styleAdBadge(con: Context, bgColor: Int, tColor: Int) {
        // Horizontal padding of 6 dp and a corner radius of 3 dp are converted to pixels with the
        // given context's metrics.
        val labelPaddingH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, con.resources.displayMetrics).toInt()
        val labelCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, con.resources.displayMetrics).toInt()

        // Text aus String-Ressource oder Fallback
        val adText = con.getString(com.braleria.wcoupon.R.string.ads_ads) ?: "Ad"

        // Pill Background
        val badgeBg = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(bgColor, bgColor)
        )
        badgeBg.gradientRadius = 90f
        // Two equal gradient colors give a solid fill in bgColor, shaped with the 3 dp rounded
        // corners.
        badgeBg.cornerRadius = labelCornerRadius.toFloat()
        badgeBg.setStroke(0, 0)

        // minWidth and minHeight take raw pixels here, not dp.
        this?.minWidth = 15
        this?.minHeight = 15
        this?.maxLines = 1
        this?.setPaddingRelative(labelPaddingH, 0, labelPaddingH, 0)
        this?.background = badgeBg
        this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        this?.setTextColor(tColor)
        this?.text = adText
    }

    // Titel-Stil
    fun AppCompatTextView?.styleTitleText(tColor: Int) {
        this?.maxLines = 1
        this?.setTextColor(tColor)
        this?.setTypeface(null, Typeface.BOLD)
        this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        this?.ellipsize = TextUtils.TruncateAt.END
    }

    // CTA Label (wenn keine Bewertung vorhanden ist)
    fun AppCompatTextView?.styleCtaLabel(con: Context, tColor: Int) {
        val labelPaddingH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, con.resources.displayMetrics).toInt()
        this?.minWidth = 15
        this?.minHeight = 15
        this?.maxLines = 1
        this?.setPaddingRelative(labelPaddingH, 0, labelPaddingH, 0)
        this?.setTextColor(tColor)
        this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        this?.ellipsize = TextUtils.TruncateAt.END
    }

    // CTA (Button)
    fun AppCompatButton?.styleCtaButton(con: Context, bgColor: Int, tColor: Int) {
        // With paddingV at 15 dp (45 px at density 3.0), the corner radius is 45 * 0.33 = 14.85 px
        // and the side padding is 90 px.
        val paddingV = dpToPx(con, 15f).toInt()
        // The pressed color comes from blendColors over the background and text colors, which
        // gives visible feedback while the button is held.
        val colorPressed = blendColors(bgColor, tColor, 0.8f)

        val cornerRadius = paddingV * 0.33f

        val drawablePressed = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(colorPressed, colorPressed)
        )
        val drawableNormal = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(bgColor, bgColor)
        )
        val btnDrawable = StateListDrawable()

        drawablePressed.gradientRadius = 90f
        drawableNormal.gradientRadius = 90f
        drawablePressed.cornerRadius = cornerRadius
        drawableNormal.cornerRadius = cornerRadius
        drawablePressed.setStroke(dpToPx(con, 0f).toInt(), 0)
        drawableNormal.setStroke(dpToPx(con, 0f).toInt(), 0)

        // StateListDrawable picks the first matching entry, so the empty state set, which matches
        // every state, has to be added last or it would hide the pressed and selected looks.
        btnDrawable.addState(intArrayOf(android.R.attr.state_pressed), drawablePressed)
        btnDrawable.addState(intArrayOf(android.R.attr.state_selected), drawablePressed)
        btnDrawable.addState(intArrayOf(), drawableNormal)

        this?.background = btnDrawable
        this?.maxLines = 1
        this?.setPaddingRelative(paddingV * 2, 0, paddingV * 2, 0)
        this?.setTextColor(tColor)
        this?.setTypeface(null, Typeface.BOLD)
        this?.ellipsize = TextUtils.TruncateAt.END
        this?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        // Removing the elevation and the state list animator drops the default raised shadow and
        // its press animation, so only the background color changes on press.
        this?.elevation = 0f
        this?.stateListAnimator = null
    }

    companion object {
        @JvmField
        val BACKGROUND_COLOR = Color.argb(255, 246, 247, 249)
        @JvmField
        val ACCENT_COLOR = Color.argb(255, 63, 126, 251)
        @JvmField
        val TITLE_COLOR = Color.argb(255, 32, 32, 32)
        @JvmField
        val SUBTITLE_COLOR = Color.argb(255, 144, 144, 144)
        @JvmField
        val WHITE_COLOR = Color.argb(255, 255, 255, 255)
        @JvmField
        val STAR_COLOR = Color.argb(255, 250, 192, 46)
        @JvmField
        val AD_LABEL_TEXT_COLOR = Color.argb(255, 255, 255, 255)
    }
}
