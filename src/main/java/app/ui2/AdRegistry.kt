/*
 * Builds Google native ad cards in code and keeps them in lists keyed by an id the caller chooses,
 * until they are destroyed. buildAdView assembles a fixed view tree inside a NativeAdView. It
 * fills and registers only the asset views whose ad fields are present, binds the ad, then appends
 * the card to the adViews list for that id. destroyAds calls destroy on every card listed under an
 * id and drops that id from adViews and adStates. setBackground and setSmallText are styling
 * helpers that buildAdView applies to its text views.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.braleria.wcoupon.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.ArrayList
import java.util.HashMap

object AdRegistry {
    /**
     * Holds one entry, key 1, whose value AdManager.buildKey computes once, when this object is
     * first initialized.
     */
    @JvmField
    val adUnitIds: HashMap<Int?, String?> = hashMapOf(
        1 to AdManager.buildKey(
            3,
            AdManager.keysD
        )
    )

    /**
     * Every NativeAdView built for an id, in build order. buildAdView creates the list on first
     * use and appends to it, so repeated builds for one id accumulate until destroyAds removes the
     * whole list.
     */
    @JvmField
    var adViews = HashMap<Int, ArrayList<NativeAdView>?>()

    /**
     * LaunchInfo per id. No method in this object writes it; destroyAds removes an id's entry
     * together with that id's adViews list.
     */
    @JvmField
    var adStates: HashMap<Int?, LaunchInfo?> = HashMap()


    /**
     * When id has no adViews list this does nothing, and an adStates entry for that id is also
     * kept. Otherwise each view is destroyed before both map entries are removed.
     */
    fun destroyAds(id: Int) {
        if (adViews[id] != null) {
            for (adView in adViews[id]!!) {
                adView?.destroy()
            }
            adViews.remove(id)
            adStates.remove(id)
        }
    }

    /**
     * size goes to setBackground for the headline and body, and picks the blend for the
     * call-to-action colours. The finished card is neither returned nor attached to a parent;
     * callers reach it only through adViews[id].
     */
    fun buildAdView(context: Context, id: Int, ad: NativeAd, size: Int) {
        // Spacing dimensions in whole pixels. padMaj and padMin set most margins and paddings, and
        // padM sets only the button's margins.
        val padM = context.resources.getDimensionPixelSize(R.dimen.cvd_padm)
        val padMaj = context.resources.getDimensionPixelSize(R.dimen.pad_maj)
        val padMin = context.resources.getDimensionPixelSize(R.dimen.pad_min)
        val root = LinearLayoutCompat(context)
        val iconLayout = LinearLayoutCompat(context)
        val headlineLayout = LinearLayoutCompat(context)
        val detailLayout = LinearLayoutCompat(context)
        val spacer = View(context)
        val iconView = AppCompatImageView(context)
        val headlineView: TextView = AppCompatTextView(context)
        val storeView: TextView = AppCompatTextView(context)
        val priceView: TextView = AppCompatTextView(context)
        val bodyView: TextView = AppCompatTextView(context)
        val adTagView = AppCompatTextView(context)
        val ctaView: AppCompatButton = AppCompatButton(context)
        val adView = NativeAdView(context)
        // The card fills its container's width and wraps its height, with minimumHeight as a
        // floor.
        adView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        adView.minimumHeight = dpToPx(context, 132f).toInt()

        var layoutParams: ViewGroup.LayoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // root stacks its children top to bottom in addView order: spacer, icon row, body, button.
        run {
            root.orientation = LinearLayoutCompat.VERTICAL
            root.layoutParams = layoutParams
            root.setGravity(Gravity.TOP)
        }
        adView.addView(root)

        // Empty spacer at the top, whose height is the dpToPx result for 16 plus padMin.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(context, 16f).toInt() + padMin
        )
        run {
            spacer.layoutParams = layoutParams
            spacer.setPaddingRelative(0, 0, 0, 0)
        }
        root.addView(spacer)

        // Icon row with a fixed height from dpToPx of 64, inset padMaj on both sides. Its children
        // fill that height.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(context, 64f).toInt()
        )
        (layoutParams as MarginLayoutParams).setMarginStart(padMaj)
        layoutParams.setMarginEnd(padMaj)
        run {
            iconLayout.orientation = LinearLayoutCompat.HORIZONTAL
            iconLayout.layoutParams = layoutParams
            iconLayout.setGravity(Gravity.TOP)
            iconLayout.setPaddingRelative(0, 0, 0, 0)
        }
        root.addView(iconLayout)

        // The icon takes its width from dpToPx of 64 and takes the row's full height. FIT_XY
        // stretches the drawable to those bounds without keeping its aspect ratio.
        layoutParams = ViewGroup.LayoutParams(
            dpToPx(context, 64f).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        run {
            iconView.layoutParams = layoutParams
            iconView.setPaddingRelative(0, 0, 0, 0)
            iconView.scaleType = ImageView.ScaleType.FIT_XY
        }
        iconLayout.addView(iconView)

        // The margin padMaj - padMin plus the padMin padding on the children puts their text exactly
        // padMaj away from the icon.
        layoutParams = LinearLayoutCompat.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT, 1f
        )
        (layoutParams as MarginLayoutParams).setMarginStart(padMaj - padMin)
        layoutParams.setMarginEnd(padMaj - padMin)
        // Width 0 with weight 1 gives this column all the row width the icon leaves. Its three
        // children have height 0 and weights 1.2, 1 and 1. So the headline gets 1.2 / 3.2 = 37.5%
        // of the column height, and the detail row and the price line get 31.25% each.
        run {
            headlineLayout.orientation = LinearLayoutCompat.VERTICAL
            headlineLayout.layoutParams = layoutParams
            headlineLayout.setGravity(Gravity.START)
        }
        iconLayout.addView(headlineLayout)

        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            0, 1.2f
        )
        // One line of opaque black text, cut with an ellipsis at the end, with padMin padding at
        // the start and end only.
        run {
            headlineView.layoutParams = layoutParams
            headlineView.setBackground(size)
            headlineView.setPaddingRelative(padMin, 0, padMin, 0)
            setSmallText(context, headlineView)
            headlineView.setTextColor(0xFF000000.toInt())
            headlineView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            headlineView.maxLines = 1
            headlineView.ellipsize = TextUtils.TruncateAt.END
        }
        headlineLayout.addView(headlineView)

        // Row holding the ad tag and then the store or advertiser name, side by side.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0, 1f
        )
        (layoutParams as MarginLayoutParams).setMarginStart(padMin)
        layoutParams.topMargin = 0
        layoutParams.setMarginEnd(padMin)
        layoutParams.bottomMargin = 0
         run{
            detailLayout.orientation = LinearLayoutCompat.HORIZONTAL
            detailLayout.layoutParams = layoutParams
        detailLayout.setGravity(Gravity.START)
        }
        headlineLayout.addView(detailLayout)

        // WRAP_CONTENT both ways, so the tag is only as large as its label plus tagPadding at each
        // side.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        run {
            adTagView.layoutParams = layoutParams
            adTagView.gravity = Gravity.CENTER
        }

        val tagPadding = context.resources.getDimensionPixelSize(R.dimen.pad_min)
        val tagCornerRadius = context.resources.getDimensionPixelSize(R.dimen.rad_micro)

        // Two equal colours give a solid fill. With the corner radius and a zero-width stroke, the
        // tag is a plain rounded badge.
        val tagBackground: GradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(0xFFFAC02E.toInt(), 0xFFFAC02E.toInt())
        )
        tagBackground.setGradientRadius(90f)
        tagBackground.cornerRadius = tagCornerRadius.toFloat()
        tagBackground.setStroke(0, Color.TRANSPARENT)
        run {
            // minWidth and minHeight are raw pixel values here, not dimension resources.
            adTagView.minWidth = 15
            adTagView.minHeight = 15
            adTagView.maxLines = 1
            adTagView.setPaddingRelative(tagPadding, 0, tagPadding, 0)
            adTagView.background = tagBackground
            // Text size in pixels comes from the font_smallest dimension, and the label comes from
            // the ads_ads string.
            adTagView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.font_smallest).toFloat()
            )
            adTagView.setTextColor(0xFFFFFFFF.toInt())
            adTagView.setText(R.string.ads_ads)
        }
        detailLayout.addView(adTagView)

        // Shows either the store or the advertiser, depending on the binding below. Its height
        // matches the detail row.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        run {
            storeView.layoutParams = layoutParams
            storeView.setPaddingRelative(padMin, 0, padMin, 0)
            setSmallText(context, storeView)
            storeView.setTextColor(0xFF909090.toInt())
            storeView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            storeView.maxLines = 1
            storeView.ellipsize = TextUtils.TruncateAt.END
        }
        detailLayout.addView(storeView)

        // Price line under the detail row, taking weight 1 of the column height.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            0, 1f
        )
        run {
            priceView.layoutParams = layoutParams
            priceView.setPaddingRelative(padMin, 0, padMin, 0)
            setSmallText(context, priceView)
            priceView.setTextColor(0xFF909090.toInt())
            priceView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            priceView.maxLines = 1
            priceView.ellipsize = TextUtils.TruncateAt.END
        }
        headlineLayout.addView(priceView)

        // Body view placed under the icon row. Unlike the headline, it also gets padMin padding
        // above and below its text.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        (layoutParams as MarginLayoutParams).setMarginStart(padMaj - padMin)
        // As with the headline, margin plus padding insets the body text padMaj from the card
        // edges. Text longer than two lines is ellipsized.
        layoutParams.topMargin = padMaj - padMin
        layoutParams.setMarginEnd(padMaj - padMin)
        layoutParams.bottomMargin = padMaj - padMin
        run {
            bodyView.layoutParams = layoutParams
            bodyView.setBackground(size)
            bodyView.setPaddingRelative(padMin, padMin, padMin, padMin)
            setSmallText(context, bodyView)
            bodyView.setTextColor(0xFF909090.toInt())
            bodyView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            bodyView.maxLines = 2
            bodyView.ellipsize = TextUtils.TruncateAt.END
        }
        root.addView(bodyView)

        // Call-to-action button that spans the card's width at the dpToPx height for 48. It is
        // inset padM at the sides and bottom, and padMaj - padMin from the body above.
        layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(context, 48f).toInt()
        )
        (layoutParams as MarginLayoutParams).setMarginStart(padM)
        layoutParams.topMargin = padMaj - padMin
        layoutParams.setMarginEnd(padM)
        layoutParams.bottomMargin = padM
        run{
            ctaView.layoutParams = layoutParams
            ctaView.setPaddingRelative(padMaj * 2, 0, padMaj * 2, 0)
            val ctaColor = 0xFF222222.toInt()
            // bgColor and outlineColor come from the same expression. A size of 1 mixes in a
            // translucent white, and any other size mixes in a translucent copy of ctaColor.
            @ColorInt val bgColor = blendColors(ctaColor, if (size == 1) 0x18FFFFFF else (ctaColor and 0x00FFFFFF) or 0x18000000, 0.90f)
            @ColorInt val outlineColor = blendColors(ctaColor, if (size == 1) 0x18FFFFFF else (ctaColor and 0x00FFFFFF) or 0x18000000, 0.90f)

            val ctaCornerRadius = context.resources.getDimensionPixelSize(R.dimen.mar_micro)

            // pressedFill uses the blended bgColor with an outlineColor border. idleFill is
            // ctaColor with a border of the same colour, so at rest the border merges into the
            // fill. Both fills are solid, since each gets two equal colours.
            val pressedFill: GradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(bgColor, bgColor)
            )
            val idleFill: GradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(
                    ctaColor,
                    ctaColor
                )
            )
            val fillStates = StateListDrawable()
            pressedFill.setGradientRadius(90f)
            idleFill.setGradientRadius(90f)
            pressedFill.cornerRadius = ctaCornerRadius.toFloat()
            idleFill.cornerRadius = ctaCornerRadius.toFloat()
            pressedFill.setStroke(dpToPx(context, 1f).toInt(), outlineColor)
            idleFill.setStroke(dpToPx(context, 1f).toInt(), ctaColor)
            // StateListDrawable uses the first state that matches, so the empty catch-all state
            // must be added last. Pressed and selected share pressedFill.
            fillStates.addState(intArrayOf(android.R.attr.state_pressed), pressedFill)
            fillStates.addState(intArrayOf(android.R.attr.state_selected), pressedFill)
            fillStates.addState(intArrayOf(), idleFill)
            ctaView.background = fillStates
            // The label uses the font_large size in pixels, is white and centred, and is kept to
            // one line.
            ctaView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.font_large).toFloat()
            )
            ctaView.setTextColor(0xFFFFFFFF.toInt())
            ctaView.gravity = Gravity.CENTER
            ctaView.maxLines = 1
        }
        root.addView(ctaView)

        // Each asset below is shown and registered on adView only when the ad supplies it. An
        // absent field leaves its view empty and unregistered, but the view still takes its place
        // in the layout.
        if (ad.headline != null) {
            // The trimmed headline is wrapped in b tags and parsed as HTML, so it renders bold.
            // Android N and later take the mode argument; older releases use the one-argument
            // form.
            val text = "<b>" + ad.headline!!.trim() + "</b>"
            headlineView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_LEGACY
            ) else Html.fromHtml(text)
            adView.headlineView = headlineView
        }
        if (ad.body != null) {
            bodyView.text = ad.body
            adView.bodyView = bodyView
        }
        if (ad.callToAction != null) {
            ctaView.text = ad.callToAction
            adView.callToActionView = ctaView
        }
        // The icon asset takes priority. Without it, the first entry of images fills the icon
        // slot, and with neither, iconView stays empty.
        if (ad.icon != null) {
            iconView.setImageDrawable(ad.icon!!.drawable)
            adView.iconView = iconView
        } else if (ad.images != null && ad.images!!.size > 0) {
            val image = ad.images!![0]
            iconView.setImageDrawable(image!!.drawable)
            adView.iconView = iconView
        }
        // storeView does double duty. With a blank advertiser it shows the store and priceView
        // shows the price. With an advertiser, storeView shows the advertiser and is registered as
        // advertiserView, while store and price stay unset.
        if (isBlank(ad.advertiser)) {
            if (ad.store != null) {
                storeView.text = ad.store
                adView.storeView = storeView
            }
            if (ad.price != null) {
                priceView.text = ad.price
                adView.priceView = priceView
            }
        } else {
            if (ad.advertiser != null) {
                storeView.text = ad.advertiser
                adView.advertiserView = storeView
            }
        }
        // Called only after every asset view has been assigned, which is the order the native ad
        // API expects for the registered views to be tracked.
        adView.setNativeAd(ad)
        // The first card for this id creates the list, and later calls append to it.
        if (adViews[id] == null) {
            adViews[id] = ArrayList()
            adViews[id]?.clear()
        }
        adViews[id]!!.add(adView)
    }

    /**
     * The final setBackground call passes a Drawable, so it resolves to View's own setBackground
     * rather than this extension. Pressed or selected shows selectedColor. Every other state shows
     * normalColor, which is 0 and therefore fully transparent.
     */
    fun View.setBackground(size: Int) {
        val white = 0xFFFFFFFF.toInt()
        val dark = 0xFF222222.toInt()
        // 90% white mixed with 10% of the dark tone
        val red = Color.red(white) * 0.9f + Color.red(dark) * (1f - 0.9f)
        val green = Color.green(white) * 0.9f + Color.green(dark) * (1f - 0.9f)
        val blue = Color.blue(white) * 0.9f + Color.blue(dark) * (1f - 0.9f)
        @ColorInt val normalColor = 0
        // Worked per channel: 255 × 0.9 + 34 × 0.1 = 232.9, which toInt truncates to 232, so
        // selectedColor is rgb(232, 232, 232).
        @ColorInt val selectedColor = Color.rgb(red.toInt(), green.toInt(), blue.toInt())

        // Square corners and zero-width strokes, so only the fill colour changes between states.
        val cornerRadius = 0
        val pressedFill: GradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(selectedColor, selectedColor))
        val idleFill: GradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(normalColor, normalColor))
        val fillStates = StateListDrawable()
        pressedFill.setGradientRadius(90f)
        idleFill.setGradientRadius(90f)
        pressedFill.cornerRadius = cornerRadius.toFloat()
        idleFill.cornerRadius = cornerRadius.toFloat()
        pressedFill.setStroke(0, 0)
        idleFill.setStroke(0, 0)
        fillStates.addState(intArrayOf(android.R.attr.state_pressed), pressedFill)
        fillStates.addState(intArrayOf(android.R.attr.state_selected), pressedFill)
        fillStates.addState(intArrayOf(), idleFill)
        setBackground(fillStates)
    }


    /**
     * Sets the text size in pixels from the font_smaller dimension, rounded to whole pixels by
     * getDimensionPixelSize. buildAdView uses it for the headline, store, price and body.
     */
    fun setSmallText(context: Context, view: TextView) {
        view.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.font_smaller).toFloat()
        )
    }
}
