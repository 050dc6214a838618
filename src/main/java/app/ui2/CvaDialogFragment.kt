/*
 * Builds a configurable message dialog on top of DialogFragment. It has a title bar with up to two
 * icon buttons, a content area that shows a message, a custom view or one of several lists, and up
 * to three buttons. Chained setters store each setting in a field and, when the matching view
 * already exists, apply it at once. onCreateView later inflates the layout and replays every
 * stored field through the same setters, so settings made before or after showing both take
 * effect. Create it with newInstance, passing an Activity, then call showDialog; dismiss requests
 * made while the fragment is not added are queued and carried out in onResume.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.braleria.wcoupon.R
import kotlin.math.max
import kotlin.math.min
import unnamed.CouponClickListener

/**
 * Acts like Android message box
 *
 *
 * Context: Need to be Activity
 *
 */
class CvaDialogFragment : DialogFragment() {
    // Views
    @JvmField var content: FrameLayout? = null
    /**
     * View references stay null until onCreateView finds them, and the setters check for null so
     * they can be called before the view exists.
     */
    @JvmField var titleLayout: LinearLayout? = null
    @JvmField var buttonLayout: LinearLayout? = null
    @JvmField var titleButtonA: ImageButton? = null
    @JvmField var titleButtonB: ImageButton? = null
    @JvmField var titleText: TextView? = null
    @JvmField var messageText: TextView? = null
    @JvmField var listView: ListView? = null
    @JvmField var positiveButton: Button? = null
    @JvmField var negativeButton: Button? = null
    @JvmField var neutralButton: Button? = null

    // Context
    @JvmField var context: Context? = null

    // Basic
    @JvmField var fullScreen = false
    /**
     * Kept here and pushed to the Dialog in onStart, since the Dialog object only exists once the
     * fragment has created it.
     */
    @JvmField var cancelable = true
    @JvmField var cancelOnTouchOutside = true
    /**
     * Set on the first onResume so that showListener fires only once for this instance, however
     * often the fragment resumes.
     */
    @JvmField var shown = false
    /**
     * Set by dismissDialog when the fragment is not yet added, and by setCustomView when the given
     * view already has a parent; onResume acts on it.
     */
    @JvmField var dismissPending = false // Pending dismiss, do it at next resume
    /**
     * Once true, showDialog returns without adding the fragment, and onResume dismisses again if
     * the fragment still resumes.
     */
    @JvmField var dismissed = false

    // Properties for show
    @JvmField var title: CharSequence? = ""
    /**
     * These values keep what the setters received; onCreateView passes them back through the
     * setters, and blank checks on them decide which parts of the layout stay hidden.
     */
    @JvmField var message: CharSequence? = ""
    @JvmField var positiveText: CharSequence? = ""
    @JvmField var negativeText: CharSequence? = ""
    @JvmField var neutralText: CharSequence? = ""
    @JvmField var customView: View? = null // Custom content view - overwrites the message area
    /**
     * Zero means no icon, and the title button then stays hidden.
     */
    @JvmField var iconAResId = 0 // Title Button A: icon resId
    @JvmField var iconBResId = 0 // Title Button B: icon resId
    @JvmField var items: Array<CharSequence>? = null // Plain items
    @JvmField var listItems: Array<CharSequence>? = null //For Radio List
    @JvmField var choiceItems: Array<CharSequence>? = null //For MultiChoice List
    /**
     * Copies of the arrays above, built by the list setters and handed to the adapters as their
     * backing lists.
     */
    @JvmField var itemList: ArrayList<CharSequence>? = null
    @JvmField var listItemList: ArrayList<CharSequence>? = null
    @JvmField var choiceItemList: ArrayList<CharSequence>? = null
    /**
     * Read by MultiChoiceAdapter at each row's position, so it must have at least as many entries
     * as choiceItems.
     */
    @JvmField var checkedItems: BooleanArray? = null
    @JvmField var itemAdapter: ItemAdapter? = null
    @JvmField var singleChoiceAdapter: SingleChoiceAdapter? = null
    @JvmField var multiChoiceAdapter: MultiChoiceAdapter? = null
    @JvmField var listAdapter: ListAdapter? = null
    /**
     * Row drawn with the filled radio icon; onCreateView resets it to 0 when it is not below the
     * number of radio items.
     */
    @JvmField var selectedIndex = 0 //For Radio List
    /**
     * Colour multiplied into the row icons of both choice adapters.
     */
    @JvmField var checkTint = 0

    //Other window styles
    @JvmField var overrideWidth = 0 // 0: Default
    @JvmField var overrideHeight = 0 // 0: Default

    // Properties for colorize
    @JvmField var titleBackgroundColor = Color.WHITE
    @JvmField var titleTextColor = Color.BLACK
    @JvmField var messageBackgroundColor = Color.WHITE
    @JvmField var messageTextColor = Color.BLACK
    @JvmField var buttonBarColor = Color.WHITE
    @JvmField var positiveTextColor = Color.WHITE
    @JvmField var neutralTextColor = Color.WHITE
    @JvmField var negativeTextColor = Color.WHITE
    @JvmField var itemPressedColor = -0x111112
    @JvmField var itemNormalColor = Color.WHITE
    @JvmField var itemTextColor = Color.BLACK
    @JvmField var dividerColor = Color.WHITE
    @JvmField var titleButtonTint = 0x30000000
    /**
     * Applied only when non-null; with null, the setter stores the colour but leaves the button as
     * the layout defines it.
     */
    @JvmField var positiveBackground: Drawable? = null
    @JvmField var negativeBackground: Drawable? = null
    @JvmField var neutralBackground: Drawable? = null

    // Custom Listeners
    @JvmField var iconAListener: ClickListener? = null // Title Button A
    @JvmField var iconBListener: ClickListener? = null // Title Button B
    @JvmField var positiveListener: ClickListener? = null
    @JvmField var negativeListener: ClickListener? = null
    @JvmField var neutralListener: ClickListener? = null
    @JvmField var itemListener: ClickListener? = null
    @JvmField var itemLongListener: LongClickListener? = null

    // Custom Listeners - Choice
    @JvmField var choiceListener: ChoiceListener? = null
    @JvmField var choiceLongListener: LongClickListener? = null

    // Event Listeners
    @JvmField var showListener: ShowListener? = null
    @JvmField var cancelListener: CancelListener? = null

    /**
     * Set Negative [Drawable] and text color of negative button
     *
     * @param background [Drawable] of negative button
     * @param color      text color of negative button
     */
    fun setNegativeStyle(background: Drawable?, color: Int): CvaDialogFragment {
        // Margin and padding size in pixels; without a context it falls back to 0.
        val buttonMarginDim = context?.resources
            ?.getDimensionPixelSize(R.dimen.cvd_bmr) ?: 0
        negativeBackground = background
        negativeTextColor = color
        // The style is applied only when the button exists, its text is non-blank and a background
        // was given; otherwise the values are only stored for onCreateView to replay.
        if (negativeButton == null || negativeText == null || negativeText.toString().trim { it <= ' ' }.isEmpty() || negativeBackground == null) return this
        negativeButton!!.background = negativeBackground
        negativeButton!!.setPaddingRelative(
            buttonMarginDim, buttonMarginDim,
            buttonMarginDim, buttonMarginDim
        )
        negativeButton!!.setTextColor(negativeTextColor)
        // The cast requires the button's parent to be a LinearLayout; all four margins and all
        // four paddings get the same cvd_bmr size.
        val btnParam = negativeButton!!.layoutParams as LinearLayout.LayoutParams
        btnParam.setMarginStart(buttonMarginDim)
        btnParam.topMargin = buttonMarginDim
        btnParam.marginEnd = buttonMarginDim
        btnParam.bottomMargin = buttonMarginDim
        negativeButton!!.layoutParams = btnParam
        return this
    }

    /**
     * Set neutral button text and [ClickListener]
     *
     * @param textId   Text string resource ID
     * @param listener [ClickListener]
     * @return CVADialogFragment
     * @see .setNeutralButton
     */
    fun setNeutralButton(textId: Int, listener: ClickListener?): CvaDialogFragment {
        // Resolves the text through the stored context field, so with no context the button
        // receives null text.
        return setNeutralButton(context?.getText(textId), listener)
    }

    /**
     * Set neutral button text and [ClickListener]
     *
     * @param text     Text string
     * @param listener [ClickListener]
     * @return CVADialogFragment
     * @see .setPositiveButton
     *
     * @see .setPositiveStyle
     */
    fun setNeutralButton(text: CharSequence?, listener: ClickListener?): CvaDialogFragment {
        neutralText = text
        neutralListener = listener
        // The whole button bar is hidden only when all three button texts are blank.
        if (isBlank(positiveText) && isBlank(neutralText) && isBlank(negativeText)) {
            // Hide button area
            buttonLayout?.visibility = GONE
        }
        // A blank text hides just this button; otherwise it is shown with its label and a click
        // handler.
        if (neutralButton != null && !isBlank(neutralText)) {
            neutralButton!!.visibility = VISIBLE
            neutralButton!!.text = neutralText
            // The listener receives position 0 and has to dismiss the dialog itself if it should
            // close, since dismissDialog runs only when no listener is set.
            neutralButton!!.setOnClickListener { // Dismiss dialog on button click
                if (neutralListener != null) neutralListener!!.onClick2(this@CvaDialogFragment, 0) else dismissDialog()
            }
        } else if (neutralButton != null) neutralButton!!.visibility = GONE
        return this
    }

    /**
     * Set neutral [Drawable] and text color of neutral button
     *
     * @param background [Drawable] of neutral button
     * @param color      text color of neutral button
     */
    fun setNeutralStyle(background: Drawable?, color: Int): CvaDialogFragment {
        val buttonMarginDim = context?.resources
            ?.getDimensionPixelSize(R.dimen.cvd_bmr) ?: 0
        neutralBackground = background
        neutralTextColor = color
        // Same gate as the other style setters: existing button, non-blank text and a non-null
        // background.
        if (neutralButton == null || neutralText == null || neutralText.toString().trim { it <= ' ' }.isEmpty() || neutralBackground == null) return this
        neutralButton!!.background = neutralBackground
        neutralButton!!.setPaddingRelative(
            buttonMarginDim, buttonMarginDim,
            buttonMarginDim, buttonMarginDim
        )
        neutralButton!!.setTextColor(neutralTextColor)
        val btnParam = neutralButton!!.layoutParams as LinearLayout.LayoutParams
        btnParam.setMarginStart(buttonMarginDim)
        btnParam.topMargin = buttonMarginDim
        btnParam.marginEnd = buttonMarginDim
        btnParam.bottomMargin = buttonMarginDim
        neutralButton!!.layoutParams = btnParam
        return this
    }

    /**
     * Add positive button and [ClickListener]
     *
     * @param textId   Text string resource ID
     * @param listener [ClickListener]
     * @return CVADialogFragment
     * @see .setPositiveButton
     */
    fun setPositiveButton(textId: Int, listener: ClickListener?): CvaDialogFragment {
        return setPositiveButton(context?.getText(textId), listener)
    }

    /**
     * Add positive button and [ClickListener]
     *
     * @param text     Text string
     * @param listener [ClickListener]
     * @return CVADialogFragment
     */
    fun setPositiveButton(text: CharSequence?, listener: ClickListener?): CvaDialogFragment {
        positiveText = text
        positiveListener = listener
        // Checks the new text through the parameter, which equals positiveText at this point.
        if (isBlank(text) && isBlank(neutralText) && isBlank(negativeText)) {
            // Hide button area
            buttonLayout?.visibility = GONE
        }
        if (positiveButton != null && !isBlank(positiveText)) {
            positiveButton!!.visibility = VISIBLE
            positiveButton!!.text = positiveText
            positiveButton!!.setOnClickListener { // Dismiss dialog on button click
                if (positiveListener != null) positiveListener!!.onClick2(this@CvaDialogFragment, 0) else dismissDialog()
            }
        } else if (positiveButton != null) positiveButton!!.visibility = GONE
        return this
    }

    /**
     * Set positive [Drawable] and text color of positive button
     *
     * @param background [Drawable] of positive button
     * @param color      text color of positive button
     */
    fun setPositiveStyle(background: Drawable?, color: Int): CvaDialogFragment {
        val buttonMarginDim = context?.resources
            ?.getDimensionPixelSize(R.dimen.cvd_bmr) ?: 0
        positiveBackground = background
        positiveTextColor = color
        // Same gate as the other style setters: existing button, non-blank text and a non-null
        // background.
        if (positiveButton == null || positiveText == null || positiveText.toString().trim { it <= ' ' }.isEmpty() || positiveBackground == null) return this
        positiveButton!!.background = positiveBackground
        positiveButton!!.setPaddingRelative(
            buttonMarginDim, buttonMarginDim,
            buttonMarginDim, buttonMarginDim
        )
        positiveButton!!.setTextColor(positiveTextColor)
        val btnParam = positiveButton!!.layoutParams as LinearLayout.LayoutParams
        btnParam.setMarginStart(buttonMarginDim)
        btnParam.topMargin = buttonMarginDim
        btnParam.marginEnd = buttonMarginDim
        btnParam.bottomMargin = buttonMarginDim
        positiveButton!!.layoutParams = btnParam
        return this
    }

    /**
     * Uses getString, so styling spans in the resource are dropped, unlike the button setters,
     * which use getText.
     */
    fun setTitle(titleId: Int): CvaDialogFragment {
        return setTitle(context?.getString(titleId))
    }

    fun setTitle(title: CharSequence?): CvaDialogFragment {
        // Null becomes empty text, and a blank or whitespace-only title hides the title bar.
        this.title = title ?: ""
        if (this.title.toString().trim { it <= ' ' }.isEmpty()) titleLayout?.visibility = GONE
        titleText?.text = this.title
        return this
    }

    fun setTitleBackgroundColor(color: Int): CvaDialogFragment {
        titleBackgroundColor = color
        titleLayout?.setBackgroundColor(titleBackgroundColor)
        return this
    }

    /**
     * @param iconResId      Title button icon resource id
     * @param clickListener ClickListener
     */
    fun setTitleIconA(iconResId: Int, clickListener: ClickListener?): CvaDialogFragment {
        // A zero id leaves the button untouched, so it stays hidden as onCreateView left it.
        iconAResId = iconResId
        iconAListener = clickListener
        if (iconAResId != 0 && titleButtonA != null) {
            titleButtonA!!.visibility = VISIBLE
            // The icon is tinted with the current titleTextColor, so the text colour must be set
            // before this call to match; onCreateView calls them in that order.
            titleButtonA!!.setColorFilter(titleTextColor, PorterDuff.Mode.MULTIPLY)
            titleButtonA!!.setImageResource(iconAResId)
            // Pressed feedback uses titleButtonTint.
            applyRippleBackground(titleButtonA!!, titleButtonTint)
            titleButtonA!!.setOnClickListener {
                // Dismiss dialog on button click
                if (iconAListener != null) iconAListener!!.onClick2(this@CvaDialogFragment, 0) else dismissDialog()
            }
        }
        return this
    }

    /**
     * Works like setTitleIconA for the second title button, with its own id, listener and default
     * dismiss.
     */
    fun setTitleIconB(iconResId: Int, clickListener: ClickListener?): CvaDialogFragment {
        iconBResId = iconResId
        iconBListener = clickListener
        if (iconBResId != 0 && titleButtonB != null) {
            titleButtonB!!.visibility = VISIBLE
            titleButtonB!!.setColorFilter(titleTextColor, PorterDuff.Mode.MULTIPLY)
            titleButtonB!!.setImageResource(iconBResId)
            applyRippleBackground(titleButtonB!!, titleButtonTint)
            titleButtonB!!.setOnClickListener {
                // Dismiss dialog on button click
                if (iconBListener != null) iconBListener!!.onClick2(this@CvaDialogFragment, 0) else dismissDialog()
            }
        }
        return this
    }

    /**
     * Gives the view a StateListDrawable, not a ripple: pressed or selected states show
     * pressedColor, and every other state is transparent. The empty catch-all state is added last
     * because the drawable uses the first entry that matches. Padding is cleared so the icon fills
     * the button.
     */
    fun applyRippleBackground(view: View, pressedColor: Int) {
        val pressedDrawable: Drawable = ColorDrawable(pressedColor)
        val normalDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        states.addState(intArrayOf(android.R.attr.state_selected), pressedDrawable)
        states.addState(intArrayOf(), normalDrawable)
        view.background = states
        view.setPaddingRelative(0, 0, 0, 0)
    }

    fun setTitleTextColor(color: Int): CvaDialogFragment {
        titleTextColor = color
        titleText?.setTextColor(titleTextColor)
        return this
    }

    /**
     * To show custom view in dialog
     *
     * customView: Custom view.
     * @return Current object
     */
    fun setCustomView(customView: View?): CvaDialogFragment {
        // Only a view without a parent is attached; a view that already has one is not added, and
        // dismissPending is set so the dialog closes at the next onResume.
        this.customView = customView
        if (content == null || customView == null) return this
        content!!.visibility = VISIBLE
        // Clearing first lets this setter run again, as onCreateView does, without stacking views.
        content!!.removeAllViews()
        if (this.customView!!.parent == null) {
            content!!.addView(this.customView)
            // On API 26 and later the custom view and its children are kept out of autofill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.customView != null) this.customView!!.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        } else dismissPending = true
        return this
    }

    /**
     * Dismiss dialog
     */
    fun dismissDialog() {
        // Setting dismissed also makes any later showDialog call return without showing.
        dismissed = true
        // dismissAllowingStateLoss works even after the activity saved its state; before the
        // fragment is added, the request waits for onResume.
        if (isAdded) dismissAllowingStateLoss()
        else dismissPending = true
    }

    /**
     * Show dialog
     *
     * tag: Tag
     */
    fun showDialog(manager: FragmentManager, tag: String?) {
        // The context field must be an Activity, because the cast throws for any other non-null
        // context. Nothing is added when the activity is finishing or the dialog was already
        // dismissed.
        if (context == null || (context as Activity).isFinishing || dismissed) return
        val ft = manager.beginTransaction()
        // Container id 0 adds the fragment without a parent view, so DialogFragment shows it in
        // its own dialog window.
        ft.add(0, this, tag)
        ft.commit()
    }

    /**
     * Set list with list adapter
     *
     * ListAdapter: Custom List adapter. (Base: [ArrayAdapter])
     * clickListener: [ClickListener] implementation
     * longClickListener: [LongClickListener] implementation
     * @return Current object
     */
    fun setListAdapter(
        adapter: ListAdapter?, clickListener: ClickListener?,
        longClickListener: LongClickListener?
    ): CvaDialogFragment {
        listAdapter = adapter
        itemListener = clickListener
        itemLongListener = longClickListener
        if (listView != null && listAdapter != null) {
            listView!!.visibility = VISIBLE
            listView!!.adapter = listAdapter
            // Divider thickness is 0.75dp in pixels, truncated, but never below 1. At density 2.0
            // that is 1.5, so 1 px; at 1.0 it is 0.75, which truncates to 0 and is raised to 1.
            // With no context, 2.25 gives 2.
            listView!!.divider = ColorDrawable(dividerColor)
            val dimen = if (context == null) 0.75f * 3 else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.75f,
                context!!.resources.displayMetrics
            )
            listView!!.dividerHeight = max(dimen.toInt(), 1)
            // The built-in adapters attach listeners to each row, but a custom adapter gets clicks
            // through the ListView's item listeners, with the row position passed on.
            if (itemListener != null) {
                listView!!.onItemClickListener =
                    AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                        itemListener!!.onClick2(
                            this@CvaDialogFragment,
                            position
                        )
                    }
            }
            if (itemLongListener != null) {
                // The listener's Boolean result tells the ListView whether the long press was
                // consumed.
                listView!!.onItemLongClickListener =
                    AdapterView.OnItemLongClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                        itemLongListener!!.onLongClick(
                            this@CvaDialogFragment,
                            position
                        )
                    }
            }
        }
        return this
    }

    /**
     * Set background color of button layout
     *
     * color: Background color
     * @return Current object
     */
    fun setButtonBarColor(color: Int): CvaDialogFragment {
        buttonBarColor = color
        buttonLayout?.setBackgroundColor(buttonBarColor)
        return this
    }

    /**
     * Set cancelable and cancel on touch outside
     *
     * cancelable: ...
     * cancelOnTouchOutside: ...
     * @return Current object
     */
    fun setCancelableAndTouchOutside(
        cancelable: Boolean,
        cancelOnTouchOutside: Boolean
    ): CvaDialogFragment {
        // Applied now if the Dialog already exists, and applied again in every onStart.
        this.cancelable = cancelable
        this.cancelOnTouchOutside = cancelOnTouchOutside
        if (dialog != null) {
            dialog!!.setCancelable(this.cancelable)
            dialog!!.setCanceledOnTouchOutside(this.cancelOnTouchOutside)
        }
        return this
    }

    /**
     * Set background color of message area
     *
     *
     * Message area is overwritten by custom view
     *
     *
     * @param color Background color
     * @return Current object
     */
    fun setMessageBackgroundColor(color: Int): CvaDialogFragment {
        // The colour goes to the custom view's container when there is one. Otherwise it goes to
        // the message text, only when the message is non-blank, and to the list.
        messageBackgroundColor = color
        if (content != null && customView != null) content!!.setBackgroundColor(messageBackgroundColor)
        if (customView == null && messageText != null) if (message != null && message.toString().trim { it <= ' ' }.isNotEmpty()) messageText!!.setBackgroundColor(
            messageBackgroundColor
        )
        if (customView == null) listView?.setBackgroundColor(messageBackgroundColor)
        return this
    }

    /**
     * Row adapter for plain items: each row hides its check icon and gets a pressed/normal
     * background from the fragment's colours. Clicks, and long clicks when itemLongListener is
     * set, go to CouponClickListener and unnamed.LongClickListener with code 0, the row position
     * and this adapter.
     */
    inner class ItemAdapter(context: Context, val layoutResId: Int, items: ArrayList<CharSequence>) :
        ArrayAdapter<CharSequence>(context, layoutResId, items) {
        /**
         * Lets code that holds only the adapter reach the enclosing fragment.
         */
        @JvmField val outer: CvaDialogFragment = this@CvaDialogFragment
        val items: ArrayList<CharSequence>
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            // A recycled row is reused, and a new one is inflated only when none is offered. The
            // row layout must contain the three ids below, since each lookup is force-unwrapped.
            if (v == null) v = inflater.inflate(layoutResId, parent, false)
            val item = items[position]
            val btnLayout = v!!.findViewById<LinearLayout>(R.id.cvadialog_listrow_layout)!!
            val text = v.findViewById<TextView>(R.id.cvadialog_listrow_text)!!
            val check = v.findViewById<ImageView>(R.id.cvadialog_listrow_check)!!
            check.visibility = GONE
            // Colours are read on every getView call, so notifyDataSetChanged after a colour
            // change repaints the visible rows.
            val active: Drawable = ColorDrawable(itemPressedColor)
            val inactive: Drawable = ColorDrawable(itemNormalColor)
            val background = StateListDrawable()
            background.addState(intArrayOf(android.R.attr.state_pressed), active)
            background.addState(intArrayOf(android.R.attr.state_selected), active)
            background.addState(intArrayOf(), inactive)
            btnLayout.setOnClickListener(CouponClickListener(0, position, this))
            if (itemLongListener != null) btnLayout.setOnLongClickListener(
                unnamed.LongClickListener(
                    0,
                    position, this
                )
            )
            btnLayout.background = background
            text.text = item
            text.setTextColor(itemTextColor)
            return v
        }

        init {
            this.items = items
        }
    }

    /**
     * Row adapter for the radio list: like ItemAdapter but with code 2, and with a tinted radio
     * icon that is filled only on the selectedIndex row.
     */
    inner class SingleChoiceAdapter(context: Context, val layoutResId: Int, items: ArrayList<CharSequence>) :
        ArrayAdapter<CharSequence>(context, layoutResId, items) {
        @JvmField val outer: CvaDialogFragment = this@CvaDialogFragment
        val items: ArrayList<CharSequence>
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) v = inflater.inflate(layoutResId, parent, false)
            val item = items[position]
            val btnLayout = v!!.findViewById<LinearLayout>(R.id.cvadialog_listrow_layout)!!
            val text = v.findViewById<TextView>(R.id.cvadialog_listrow_text)!!
            val tick =
                v.findViewById<ImageView>(R.id.cvadialog_listrow_check)!!
            tick.setBackgroundColor(Color.TRANSPARENT)
            tick.setColorFilter(checkTint, PorterDuff.Mode.MULTIPLY)
            val active: Drawable = ColorDrawable(itemPressedColor)
            val inactive: Drawable = ColorDrawable(itemNormalColor)
            val background = StateListDrawable()
            background.addState(intArrayOf(android.R.attr.state_pressed), active)
            background.addState(intArrayOf(android.R.attr.state_selected), active)
            background.addState(intArrayOf(), inactive)
            btnLayout.background = background
            btnLayout.setOnClickListener(CouponClickListener(2, position, this))
            if (itemLongListener != null) btnLayout.setOnLongClickListener(
                unnamed.LongClickListener(
                    2,
                    position, this
                )
            )
            text.text = item
            text.setTextColor(itemTextColor)
            // With selectedIndex 1, row 1 shows the filled icon and rows 0 and 2 show the empty
            // one.
            tick.setImageResource(if (position == selectedIndex) R.drawable.ic_radio_button_on_white_24dp else R.drawable.ic_radio_button_off_white_24dp)
            return v
        }

        init {
            this.items = items
        }
    }

    /**
     * Row adapter for the check list with code 1; its long-click handler depends on
     * choiceLongListener rather than itemLongListener, and each row's icon reflects checkedItems
     * at that position.
     */
    inner class MultiChoiceAdapter(context: Context, val layoutResId: Int, items: ArrayList<CharSequence>) :
        ArrayAdapter<CharSequence>(context, layoutResId, items) {
        @JvmField val outer: CvaDialogFragment = this@CvaDialogFragment
        val items: ArrayList<CharSequence>
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) v = inflater.inflate(layoutResId, parent, false)
            val item = items[position]
            val btnLayout = v!!.findViewById<LinearLayout>(R.id.cvadialog_listrow_layout)!!
            val text = v.findViewById<TextView>(R.id.cvadialog_listrow_text)!!
            val tick =
                v.findViewById<ImageView>(R.id.cvadialog_listrow_check)!!
            tick.setBackgroundColor(Color.TRANSPARENT)
            tick.setColorFilter(checkTint, PorterDuff.Mode.MULTIPLY)
            val active: Drawable = ColorDrawable(itemPressedColor)
            val inactive: Drawable = ColorDrawable(itemNormalColor)
            val background = StateListDrawable()
            background.addState(intArrayOf(android.R.attr.state_pressed), active)
            background.addState(intArrayOf(android.R.attr.state_selected), active)
            background.addState(intArrayOf(), inactive)
            btnLayout.background = background
            btnLayout.setOnClickListener(CouponClickListener(1, position, this))
            if (choiceLongListener != null) btnLayout.setOnLongClickListener(
                unnamed.LongClickListener(
                    1,
                    position, this
                )
            )
            text.text = item
            text.setTextColor(itemTextColor)
            // A null checkedItems shows every row unchecked.
            tick.setImageResource(if (checkedItems != null && checkedItems!![position]) R.drawable.ic_check_box_white_24dp else R.drawable.ic_check_box_outline_blank_white_24dp)
            return v
        }

        init {
            this.items = items
        }
    }

    /**
     * Set items
     *
     * items: ...
     * clickListener: ...
     * @return Current object
     */
    fun setChoiceItems(
        items: Array<CharSequence>?,
        clickListener: ClickListener?,
        longClickListener: LongClickListener?
    ): CvaDialogFragment {
        // A null array keeps any earlier itemList, and the adapter is then rebuilt from that list.
        this.items = items
        itemListener = clickListener
        itemLongListener = longClickListener
        if (items != null) {
            itemList = ArrayList()
            itemList!!.addAll(mutableListOf(*items))
        }
        // Building the adapter needs a context; without one no adapter is made and the list stays
        // hidden.
        if (itemList != null && context != null) itemAdapter =
            ItemAdapter(context!!, R.layout.cvadialog_listrow, itemList!!)
        if (listView != null && itemAdapter != null) {
            listView!!.visibility = VISIBLE
            listView!!.adapter = itemAdapter
            listView!!.divider = ColorDrawable(dividerColor)
            val dimen =
                if (context == null) 0.75f * 3 else TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.75f,
                    context!!.resources.displayMetrics
                )
            listView!!.dividerHeight = max(dimen.toInt(), 1)
        }
        return this
    }

    /**
     * Set items
     *
     * items: ...
     * @return Current object
     *
     * @see .setChoiceItems
     */
    fun setItems(items: Array<String>, clickListener: ClickListener?): CvaDialogFragment {
        // Copies each String into a CharSequence array; items set this way get no long-click
        // listener.
        val sequences = Array<CharSequence>(items.size) { "" }
        for (i in items.indices) sequences[i] = items[i]
        setChoiceItems(sequences, clickListener, null)
        return this
    }

    /**
     * Set item pressed & normal color
     *
     * pressedColor: ...
     * normalColor: ...
     * @return Current object
     */
    fun setItemColors(pressedColor: Int, normalColor: Int): CvaDialogFragment {
        // notifyDataSetChanged makes each existing adapter redraw its rows, since getView reads
        // these colour fields.
        itemPressedColor = pressedColor
        itemNormalColor = normalColor
        if (singleChoiceAdapter != null) singleChoiceAdapter!!.notifyDataSetChanged()
        if (itemAdapter != null) itemAdapter!!.notifyDataSetChanged()
        if (multiChoiceAdapter != null) multiChoiceAdapter!!.notifyDataSetChanged()
        return this
    }

    /**
     * Set divider color
     *
     * color: ...
     * @return Current object
     */
    fun setDividerColor(color: Int): CvaDialogFragment {
        dividerColor = color
        // Setting a new divider drawable makes ListView take the drawable's own height, so the
        // computed height is set again afterwards.
        if (listView != null) listView!!.divider = ColorDrawable(dividerColor)
        if (listView != null) {
            val dimen =
                if (context == null) 0.75f * 3 else TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.75f,
                    context!!.resources.displayMetrics
                )
            listView!!.dividerHeight = max(dimen.toInt(), 1)
        }
        return this
    }

    fun setItemTextColor(color: Int): CvaDialogFragment {
        itemTextColor = color
        if (singleChoiceAdapter != null) singleChoiceAdapter!!.notifyDataSetChanged()
        if (itemAdapter != null) itemAdapter!!.notifyDataSetChanged()
        if (multiChoiceAdapter != null) multiChoiceAdapter!!.notifyDataSetChanged()
        return this
    }

    fun setMessage(messageId: Int): CvaDialogFragment {
        return setMessage(context?.getString(messageId))
    }

    fun setMessage(message: CharSequence?): CvaDialogFragment {
        // Null becomes empty text. The text view is shown only when there is no custom view and
        // the message is non-blank, and ScrollingMovementMethod lets long text scroll inside it.
        this.message = message ?: ""
        if (customView == null && messageText != null) {
            if (this.message.toString().trim { it <= ' ' }.isNotEmpty()) {
                messageText!!.visibility = VISIBLE
                messageText!!.text = this.message
                messageText!!.movementMethod = ScrollingMovementMethod()
            }
        }
        return this
    }

    /**
     * Set items and checked set
     *
     * items: ...
     * checkedItems: ...
     * @return Current object
     */
    fun setMultiChoiceItems(
        items: Array<CharSequence>?, checkedItems: BooleanArray?,
        clickListener: ChoiceListener?, clickLongListener: LongClickListener?
    ): CvaDialogFragment {
        // The list is built only when both items and checkedItems are given. The adapter reads
        // this same checkedItems array, so changes to its entries show after notifyDataSetChanged.
        choiceItems = items
        this.checkedItems = checkedItems
        choiceListener = clickListener
        choiceLongListener = clickLongListener
        if (items != null && checkedItems != null) {
            choiceItemList = ArrayList()
            choiceItemList!!.addAll(mutableListOf(*items))
        }
        if (choiceItemList != null && context != null) multiChoiceAdapter =
            MultiChoiceAdapter(context!!, R.layout.cvadialog_listrow, choiceItemList!!)
        if (listView != null && multiChoiceAdapter != null) {
            listView!!.visibility = VISIBLE
            listView!!.adapter = multiChoiceAdapter
            listView!!.divider = ColorDrawable(dividerColor)
            val dimen =
                if (context == null) 0.75f * 3 else TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.75f,
                    context!!.resources.displayMetrics
                )
            listView!!.dividerHeight = max(dimen.toInt(), 1)
        }
        return this
    }

    fun setNegativeButton(textId: Int, listener: ClickListener?): CvaDialogFragment {
        return setNegativeButton(context?.getText(textId), listener)
    }

    /**
     * Works like setPositiveButton for the negative button, with the same bar-hiding rule and
     * default dismiss.
     */
    fun setNegativeButton(text: CharSequence?, listener: ClickListener?): CvaDialogFragment {
        negativeText = text
        negativeListener = listener
        if (isBlank(positiveText) && isBlank(neutralText) && isBlank(negativeText)) {
            // Hide button area
            buttonLayout?.visibility = GONE
        }
        if (negativeButton != null && !isBlank(negativeText)) {
            negativeButton!!.visibility = VISIBLE
            negativeButton!!.text = negativeText
            negativeButton!!.setOnClickListener { // Dismiss dialog on button click
                if (negativeListener != null) negativeListener!!.onClick2(this@CvaDialogFragment, 0) else dismissDialog()
            }
        } else if (negativeButton != null) negativeButton!!.visibility = GONE
        return this
    }

    /**
     * position is the row index for list clicks and 0 for the three buttons and the two title
     * icons.
     */
    interface ClickListener {
        fun onClick2(self: CvaDialogFragment?, position: Int)
    }

    /**
     * For list rows, the returned value is handed back to the ListView as its long-click result.
     */
    interface LongClickListener {
        fun onLongClick(self: CvaDialogFragment?, position: Int): Boolean
    }

    interface ChoiceListener

    /**
     * When set showListener, showListener called on the first [DialogFragment.onResume]
     *
     *
     * When set cancelListener, cancelListener called before [DialogFragment.onCancel] is called
     */
    interface ShowListener {
        fun onShow(self: CvaDialogFragment?)
    }

    interface CancelListener {
        fun onCancel2(self: CvaDialogFragment?)
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key or a touch outside when
     * allowed, not when dismissDialog closes it.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (cancelListener != null) cancelListener!!.onCancel2(this)
        super.onCancel(dialog)
    }

    /*
     * Fragment methods
     */
    override fun onCreate(sI: Bundle?) {
        super.onCreate(sI)
        // fullScreen must be set before the fragment is created, because the style is chosen here.
        if (fullScreen) {
            setStyle(
                STYLE_NO_FRAME,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        /* Layout making */
        val v = inflater.inflate(R.layout.cvadialog_layout, container, false)
        // The title feature has to be removed before DialogFragment sets the dialog's content,
        // which it does after this method returns.
        if (dialog != null) dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Each view is looked up first, and the stored setting for it is then replayed through its
        // setter.
        titleLayout = v.findViewById(R.id.cvadialog_layout_title)
        setTitleBackgroundColor(titleBackgroundColor)
        titleText = v.findViewById(R.id.cvadialog_layout_title_text)
        setTitle(title)
        setTitleTextColor(titleTextColor)
        titleButtonA = v.findViewById(R.id.cvadialog_layout_title_btn_a)
        // Icons start hidden and are shown only for a non-zero resource id.
        titleButtonA?.visibility = GONE
        setTitleIconA(iconAResId, iconAListener)
        titleButtonB = v.findViewById(R.id.cvadialog_layout_title_btn_b)
        titleButtonB?.visibility = GONE
        setTitleIconB(iconBResId, iconBListener)

        // Content
        content = v.findViewById(R.id.cvadialog_layout_content)
        // Content, list and message all start hidden; the setters below show whichever has data.
        content?.visibility = GONE
        // Each list setter below assigns its adapter to the same ListView only when that adapter
        // exists, so with several configured the last wins: plain items, then radio, then
        // multi-choice, then a custom adapter.
        listView = v.findViewById(R.id.cvadialog_layout_items)
        listView?.visibility = GONE
        messageText = v.findViewById(R.id.cvadialog_layout_message)
        messageText?.visibility = GONE
        // The custom view is placed before the message is set, because setMessage and the message
        // colour setters skip the message text when a custom view exists.
        setCustomView(customView)

        /* List set */
        // Plain items
        setChoiceItems(items, itemListener, itemLongListener)

        // Radio
        val listItems = listItems
        val selectedIndex = selectedIndex
        val listener = itemListener
        val longListener = itemLongListener
        this.listItems = listItems
        this.selectedIndex = selectedIndex
        itemListener = listener
        itemLongListener = longListener
        // The radio list is set up inline here, and its rows use itemListener and
        // itemLongListener.
        if (listItems != null) {
            listItemList = ArrayList()
            listItemList!!.addAll(listOf(*listItems))
            // An index past the end falls back to the first row: with 3 items and selectedIndex 5,
            // row 0 is selected.
            if (this.selectedIndex >= listItems.size) this.selectedIndex = 0
        }
        if (listItemList != null && context != null) singleChoiceAdapter =
            SingleChoiceAdapter(
                context!!,
                R.layout.cvadialog_listrow,
                listItemList!!
            )
        if (listView != null && singleChoiceAdapter != null) {
            listView!!.visibility = VISIBLE
            listView!!.adapter = singleChoiceAdapter
            listView!!.divider = ColorDrawable(dividerColor)
            val dimen =
                if (context == null) 0.75f * 3 else TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.75f,
                    context!!.resources.displayMetrics
                )
            listView!!.dividerHeight = max(dimen.toInt(), 1)
            // Scrolls the list so the selected row is in view.
            listView!!.setSelection(this.selectedIndex)
        }

        // multichoice
        setMultiChoiceItems(choiceItems, checkedItems, choiceListener, choiceLongListener)

        // custom list
        setListAdapter(listAdapter, itemListener, itemLongListener)
        //- Other
        setMessage(message)
        setMessageBackgroundColor(messageBackgroundColor)
        setMessageTextColor(messageTextColor)

        // button
        buttonLayout = v.findViewById(R.id.cvadialog_layout_button)
        // buttonLayout must be found before the button setters, which hide it when all three texts
        // are blank.
        setButtonBarColor(buttonBarColor)
        positiveButton = v.findViewById(R.id.cvadialog_layout_button_posi)
        setPositiveButton(positiveText, positiveListener)
        // Each style call follows its button setter, so the restored text is in place and the
        // style applies only to a button that has text.
        setPositiveStyle(positiveBackground, positiveTextColor)
        neutralButton = v.findViewById(R.id.cvadialog_layout_button_neut)
        setNeutralButton(neutralText, neutralListener)
        setNeutralStyle(neutralBackground, neutralTextColor)
        negativeButton = v.findViewById(R.id.cvadialog_layout_button_nega)
        setNegativeButton(negativeText, negativeListener)
        setNegativeStyle(negativeBackground, negativeTextColor)
        return v
    }

    override fun onResume() {
        super.onResume()
        if (!shown) { // onResume may run several times
            shown = true
            // Show listener
            if (showListener != null) showListener!!.onShow(this)
        }

        // A dialog with a blank title, a blank message, no custom view and no list items is closed
        // here. Otherwise any dismiss requested while the fragment was not added, or while the
        // custom view could not be attached, is carried out now.
        if (isBlank(title) && isBlank(message) && customView == null && items == null && listItems == null && choiceItems == null) dismissDialog() else if (dismissPending || dismissed) dismissDialog()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if (dialog != null) {
            // With no override, the width depends on the shorter screen side in dp, and the height
            // always wraps the content.
            if (overrideWidth == 0 && overrideHeight == 0) {
                if (context is Activity) {
                    val screenInfo = getScreenSize(context as Activity)
                    val hRes = screenInfo.first!!
                    val vRes = screenInfo.second!!
                    val scale = screenInfo.third!!
                    // Example: 1080 x 1920 at scale 3 gives 360 dp, so the first branch applies:
                    // the short side minus dpToPx of 8, but at least cvd_minw.
                    val dpShort = (min(hRes, vRes) / scale).toInt()
                    val tempMinWidth = context!!.resources
                        .getDimensionPixelSize(R.dimen.cvd_minw)
                    // Further examples: hRes 1200 at scale 3 gives 400 dp and a width of max(352,
                    // cvd_minw, 1056); hRes 1600 at scale 2 gives 800 dp and a width of max(423,
                    // min(cvd_minw, 1280)).
                    window?.setLayout(
                        if (dpShort <= 360)
                            max(
                                tempMinWidth,
                                min(hRes, vRes) - dpToPx(
                                    context!!, 8f
                                ).toInt()
                            )
                        else if (dpShort <= 480)
                            max(
                                352,
                                max(tempMinWidth, (hRes * 0.88f).toInt())
                            )
                        else
                            max(
                                423,
                                min(tempMinWidth, (hRes * 0.80f).toInt())
                            ), ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else window?.setLayout(overrideWidth, overrideHeight)
            // Reapplied on every start, so values from setCancelableAndTouchOutside take effect
            // even when they were set before the Dialog existed.
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set text color of message
     *
     *
     * color: Text color
     * @return Current object
     *
     * @see .setMessage
     */
    fun setMessageTextColor(color: Int): CvaDialogFragment {
        // Only a non-blank message without a custom view is recoloured; otherwise the value is
        // only kept for replay.
        messageTextColor = color
        if (customView == null && messageText != null) {
            if (message != null && message.toString().trim { it <= ' ' }.isNotEmpty()) {
                messageText!!.setTextColor(messageTextColor)
            }
        }
        return this
    }

    companion object {
        /**
         * Creates a dialog bound to the given context

         *
         * @return CVADialog object
         */
        @JvmStatic
        fun newInstance(context: Context?): CvaDialogFragment {
            // The context is stored in this class's own context field, which every resource lookup
            // and the Activity checks here read instead of the fragment's attached context.
            val f = CvaDialogFragment()
            f.context = context
            return f
        }
    }
}
