/*
 * Shows the current coupons as a list with each coupon's progress toward its goal, filled from the
 * database on a background thread. loadCoupons first renumbers the sort positions of the current
 * coupons, then builds a CouponRow for every ongoing coupon. It splits the rows into two lists by
 * whether the coupon id is in the reminder alarm list, and posts both lists to the main looper
 * inside ReminderDialogTask 1. CouponRowAdapter draws each row from the shared rows list in one of
 * three layouts: reached goal, expanded figures, or collapsed percentage. saveScrollPosition
 * stores the list position in companion fields before every menu navigation, and refreshRows uses
 * them to redraw the list and restore its scroll.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

import com.braleria.wcoupon.ActivityHelp
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import com.braleria.wcoupon.WCReminder
import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.common.DrawableFactory
import unnamed.CouponClickListener
import unnamed.LongClickListener
import unnamed.ReminderDialogTask

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Fragment that also serves as the AlarmListLoader, so ReminderDialogTask can hand the loaded rows
 * back to it.
 */
class MainListFragment : Fragment(), AlarmListLoader {

    /**
     * The list that CouponRowAdapter is built on. After onActivityCreated creates the adapter, it
     * must be changed in place rather than reassigned, or the adapter keeps showing the old list.
     */
    @JvmField var rows = ArrayList<CouponRow>()
    var adapter: CouponRowAdapter? = null
    /**
     * Set in onAttach and read throughout instead of the framework context. It is null before
     * attachment, and most later code casts it to ActivityWC.
     */
    @JvmField var context: Context? = null
    var container: ViewGroup? = null
    var prefs: SharedPreferences? = null
    /**
     * Style index passed to ColorUtil, parsed from the "wc_theme" preference. It is 0 when the
     * preference is missing or not a number.
     */
    @JvmField var theme = 0
    var mainListLayout: LinearLayout? = null
    @JvmField var listView: ListView? = null
    var fab: FloatingActionButton? = null

    /**
     * The fragment itself is the loader whose rows ReminderDialogTask 1 fills.
     */
    override val outer: MainListFragment get() = this

    /** context under the name StoreCheckClickListener reads. */
    val ctx: Context? get() = context

    /**
     * One list entry. progress and goal are in the coupon's unit for kind 0, and progress is a
     * stamp count for kind 1. achieved is filled from whether the coupon id was found in the
     * reminder alarm list.
     */
    class CouponRow(
        @JvmField val couponId: Long,
        @JvmField val kindId: Long,
        val kind: Int,
        var expanded: Boolean,
        @JvmField val name: String?,
        val reward: String?,
        val progress: Double,
        val goal: Double,
        val unit: String?,
        val achieved: Boolean) {
        /**
         * Set after construction, only for coupons whose status is "exm".
         */
        var isExam: Boolean = false
        /**
         * Flips between the figures layout and the percentage layout. The list changes only after
         * the adapter is told its data changed.
         */
        fun toggleExpanded() { expanded = !expanded }
    }

    /**
     * Inner class so that getView can read the fragment's theme, numberFormat, decimalSeparator
     * and context directly.
     */
    inner class CouponRowAdapter(
        context: Context,
        private val layoutRes: Int,
        private val items: ArrayList<CouponRow>
    ) : ArrayAdapter<CouponRow>(context, layoutRes, items) {
        /**
         * Inflater used only when the list hands getView no view to reuse.
         */
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * The owning fragment, exposed as a plain field.
         */
        @JvmField val outer: MainListFragment = this@MainListFragment

        /**
         * Builds or reuses a row view. Each branch sets the visibility of sections A, B and C, so
         * a reused view does not keep the layout of the row it showed before.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(layoutRes, parent, false)
            val row = items[position]
            val rowLayout = view.findViewById<LinearLayout>(R.id.listrow_mainlist_overall)
            val lytA = view.findViewById<LinearLayout>(R.id.listrow_mainlist_a)
            val lytB = view.findViewById<LinearLayout>(R.id.listrow_mainlist_b)
            val lytC = view.findViewById<LinearLayout>(R.id.listrow_mainlist_c)
            val twName = view.findViewById<TextView>(R.id.listrow_mainlist_name)!!
            val twReward = view.findViewById<TextView>(R.id.listrow_mainlist_goal)!!
            val twANow = view.findViewById<TextView>(R.id.listrow_mainlist_a_now)!!
            val twATotal = view.findViewById<TextView>(R.id.listrow_mainlist_a_total)!!
            val twASlash = view.findViewById<TextView>(R.id.listrow_mainlist_a_slash)!!
            val twBNow = view.findViewById<TextView>(R.id.listrow_mainlist_b_now)!!
            val twBTotal = view.findViewById<TextView>(R.id.listrow_mainlist_b_total)!!
            val twBSlash = view.findViewById<TextView>(R.id.listrow_mainlist_b_slash)!!
            val twPercent = view.findViewById<TextView>(R.id.listrow_mainlist_c_percent)!!
            // The fragment context may be null here, so dimensions fall back to fixed pixel
            // values, for example 24 for padding.
            val ctx = this@MainListFragment.context
            val pads = ctx?.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 24
            // Share of the goal reached, for example progress 3 and goal 8 give 37.5. It feeds the
            // level colour and the collapsed percentage text.
            val percent = row.progress * 100.0 / row.goal
            // Rows whose coupon is in the alarm list get a tinted, rounded and bordered background
            // built here. Every other row takes ColorUtil's theme background.
            if (row.achieved) {
                val white = 0xFFFFFFFF.toInt()
                // Tint for the pressed state, mixed from white and the border colour with weight
                // 0.9.
                val tintColor = blendColors(white, 0xFF3F51B5.toInt(), 0.9f)
                val cornerRadius = ctx?.resources?.getDimensionPixelSize(R.dimen.mar_micro) ?: 9
                val border = dpToPx(ctx, 1f).toInt()
                val borderColor = 0xFF3F51B5.toInt()

                // Both shapes use the same colour at each end, so each one fills as a single flat
                // colour.
                val shapeNormal = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(tintColor, tintColor))
                val shapePressed = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(white, white))
                shapeNormal.gradientRadius = 0.5f * 180f
                shapePressed.gradientRadius = 0.5f * 180f
                shapeNormal.cornerRadius = cornerRadius.toFloat()
                shapePressed.cornerRadius = cornerRadius.toFloat()
                shapeNormal.setStroke(border, borderColor)
                shapePressed.setStroke(border, borderColor)

                // A StateListDrawable uses the first state that matches. Pressed or selected shows
                // the tinted shape, and any other state shows the white one.
                val btnDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed), shapeNormal)
                    addState(intArrayOf(android.R.attr.state_selected), shapeNormal)
                    // The empty state set matches every state, so it has to be added last or it
                    // would hide the pressed and selected entries.
                    addState(intArrayOf(), shapePressed)
                }
                // Padding is set again after the background, because setting a background can
                // replace the view's padding with the drawable's own.
                rowLayout?.background = btnDrawable
                rowLayout?.setPaddingRelative(pads, pads, pads, pads)
            } else
                ColorUtil.applyButtonBackground(this@MainListFragment.context, rowLayout, theme, pads, pads, pads, pads)

            twName.text = row.name
            applyEllipsis(twName, 1, TextUtils.TruncateAt.END)
            twName.setTextColor(ColorUtil.borderColor(theme, true))
            twReward.text = row.reward
            applyEllipsis(twReward, 1, TextUtils.TruncateAt.END)
            twReward.setTextColor(ColorUtil.borderColor(theme, false))

            // A row that has reached its goal always shows the fixed string in section C, whatever
            // its expanded flag or kind. For example, 10 of 10 shows the string and not 100.00%.
            if (row.progress >= row.goal) {
                lytA?.visibility = View.GONE
                lytB?.visibility = View.GONE
                lytC?.visibility = View.VISIBLE
                twPercent.setText(R.string.coupon_abx)
                applyEllipsis(twPercent, 1, null)
                twPercent.setTextColor(0xFF4048E0.toInt())
            } else if (row.expanded) {
                if (row.kind == 0) {
                    lytA?.visibility = View.VISIBLE
                    lytB?.visibility = View.GONE
                    lytC?.visibility = View.GONE
                    lytA?.setOnClickListener(CouponClickListener(6, position, this))
                    // Drops the fraction with numberFormat and appends the unit. For example, with
                    // a German default locale, 12345 and unit "km" become "12.345km".
                    twANow.text = CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(row.progress), decimalSeparator) + row.unit
                    applyEllipsis(twANow, 1, null)
                    twANow.setTextColor(ColorUtil.levelColor(theme, percent))
                    twASlash.text = "/"
                    applyEllipsis(twASlash, 1, null)
                    twASlash.setTextColor(ColorUtil.borderColor(theme, true))
                    twATotal.text = CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(row.goal), decimalSeparator) + row.unit
                    applyEllipsis(twATotal, 1, null)
                    twATotal.setTextColor(ColorUtil.borderColor(theme, true))
                } else if (row.kind == 1) {
                    lytA?.visibility = View.GONE
                    lytB?.visibility = View.VISIBLE
                    lytC?.visibility = View.GONE
                    lytB?.setOnClickListener(CouponClickListener(7, position, this))
                    twBNow.text = CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(row.progress), decimalSeparator) + row.unit
                    applyEllipsis(twBNow, 1, null)
                    twBNow.setTextColor(ColorUtil.levelColor(theme, percent))
                    twBSlash.text = "/"
                    applyEllipsis(twBSlash, 1, null)
                    twBSlash.setTextColor(ColorUtil.borderColor(theme, true))
                    twBTotal.text = CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(row.goal), decimalSeparator) + row.unit
                    applyEllipsis(twBTotal, 1, null)
                    twBTotal.setTextColor(ColorUtil.borderColor(theme, true))
                }
            } else {
                // Collapsed rows show only the percentage, coloured by ColorUtil according to how
                // much of the goal is reached.
                lytA?.visibility = View.GONE
                lytB?.visibility = View.GONE
                lytC?.visibility = View.VISIBLE
                // The percent is formatted with US symbols and then passed through
                // formatDecimalString together with the locale decimal separator, and "%" is added
                // at the end.
                twPercent.text = CouponUiHelper.formatDecimalString(numberFormat, createDecimalFormat(Locale.US, 2, 2).format(percent), decimalSeparator) + "%"
                applyEllipsis(twPercent, 1, null)
                twPercent.setTextColor(ColorUtil.levelColor(theme, percent))
                // The listener is set again on every bind because the position differs when a view
                // is reused.
                lytC?.setOnClickListener(CouponClickListener(8, position, this))
            }

            // The whole row also answers plain clicks with code 9 and long clicks with code 5,
            // whatever branch drew it.
            rowLayout?.setOnClickListener(CouponClickListener(9, position, this))
            rowLayout?.setOnLongClickListener(LongClickListener(5, position, this))
            return view
        }
    }

    /**
     * Reads and writes the database off the main thread and returns before any rows exist. The
     * results are handed over to ReminderDialogTask, which receives them on the main thread.
     */
    fun loadCoupons() {
        val couponLoadThread = Thread {
            // Rows whose coupon id is in the alarm list. Rows not in the list go to finishList.
            val couponList = ArrayList<CouponRow>()
            val finishList = ArrayList<CouponRow>()
            couponList.clear()
            finishList.clear()
            // A handler on the main looper, so ReminderDialogTask can touch views even though it
            // is posted from this worker thread.
            val handler = Handler(Looper.getMainLooper())
            // The helper is created from the fragment context as it is when the thread runs.
            val dbHelper = CouponDatabase(context)
            dbHelper.open(1)
            // Ids of coupons with active reminders, collected before any row is built so each row
            // can be checked against them.
            val ingAlarmList = WCReminder.loadIngAlarmIds(dbHelper)
            // First pass: collect the n_id of every current-coupon row so the cursor can be closed
            // before the updates start.
            var nowCouponCursor: Cursor? = dbHelper.getAllNowCoupons()
            if (nowCouponCursor != null) {
                val nowCouponCount = nowCouponCursor.count
                // An empty result is only closed, so no transaction is started.
                if (nowCouponCount == 0)
                    nowCouponCursor.close()
                else if (nowCouponCount > 0) {
                    val nowCouponArray = LongArray(nowCouponCount)
                    for (i in 0 until nowCouponCount) {
                        // An n_id that does not parse is stored as 0 and its sort update still
                        // runs.
                        val nowIdString = nowCouponCursor.getString(nowCouponCursor.getColumnIndex("n_id"))
                        var nowId = 0L
                        try {
                            nowId = nowIdString.toLong()
                        } catch (e: Exception) {
                        }
                        // The ids are stored in cursor order, and that order becomes the new sort
                        // order.
                        nowCouponArray[i] = nowId
                        nowCouponCursor.moveToNext()
                    }
                    nowCouponCursor.close()

                    // Renumber the sort positions of the current coupons from 1
                    dbHelper.database.beginTransaction()
                    // Example: three current rows get sort values 1, 2 and 3. If any update
                    // throws, setTransactionSuccessful is skipped and endTransaction rolls back
                    // every update.
                    try {
                        for (i in 0 until nowCouponCount) {
                            dbHelper.updateNowSort(nowCouponArray[i], i + 1)
                        }
                        dbHelper.database.setTransactionSuccessful()
                    } catch (e: Exception) {
                    } finally {
                        dbHelper.database.endTransaction()
                    }
                }
            }

            // Second pass over a fresh query, so each row is read after the renumbering.
            nowCouponCursor = dbHelper.getAllNowCoupons()
            if (nowCouponCursor != null) {
                val nowCouponCount = nowCouponCursor.count
                for (n in 0 until nowCouponCount) {
                    // A coupon id that does not parse becomes 0, and the lookup for id 0 then
                    // decides whether a row appears.
                    val couponIdString = nowCouponCursor.getString(nowCouponCursor.getColumnIndex("n_couponid"))
                    var couponID = 0L
                    try {
                        couponID = couponIdString.toLong()
                    } catch (e: Exception) {
                    }
                    // Looks up the coupon, then its kind, then its stamps. A missing or empty
                    // result at any level skips the row.
                    val couponCursor: Cursor? = dbHelper.getCoupon(couponID)
                    if (couponCursor != null) {
                        if (couponCursor.count > 0) {
                            val cIdString = couponCursor.getString(couponCursor.getColumnIndex("c_id"))
                            var cID = 0L
                            try {
                                cID = cIdString.toLong()
                            } catch (e: Exception) {
                            }
                            val kindIdString = couponCursor.getString(couponCursor.getColumnIndex("c_kindid"))
                            var kindID = 0L
                            try {
                                kindID = kindIdString.toLong()
                            } catch (e: Exception) {
                            }
                            // Any status other than "end" counts as ongoing, and this includes
                            // "exm".
                            val ongoing = couponCursor.getString(couponCursor.getColumnIndex("c_status")) != "end"
                            // Example coupons are listed as well, and are only marked through
                            // isExam.
                            val examine = couponCursor.getString(couponCursor.getColumnIndex("c_status")) == "exm"
                            val kindCursor: Cursor? = dbHelper.getCouponKind(kindID)
                            if (kindCursor != null) {
                                // Ended coupons are skipped here, but their kind cursor is still
                                // closed below.
                                if (kindCursor.count > 0 && ongoing) {
                                    val kindString = kindCursor.getString(kindCursor.getColumnIndex("k_kind"))
                                    var kind = 0
                                    try {
                                        kind = kindString.toInt()
                                    } catch (e: Exception) {
                                    }
                                    val name = kindCursor.getString(kindCursor.getColumnIndex("k_name"))
                                    val reward = kindCursor.getString(kindCursor.getColumnIndex("k_reward"))
                                    val unit = kindCursor.getString(kindCursor.getColumnIndex("k_unit"))
                                    val goalString = kindCursor.getString(kindCursor.getColumnIndex("k_goal"))
                                    var progress = 0.0
                                    var goal = 0.0
                                    try {
                                        goal = goalString.toDouble()
                                    } catch (e: Exception) {
                                    }
                                    val stamps: Cursor? = dbHelper.getStampsByCoupon(couponID)
                                    if (stamps != null) {
                                        // Example for kind 0: stamp figures 2.5 and 1.5 give
                                        // progress 4.0. Kind 1 counts stamps, so three stamps give
                                        // 3.0. Other kinds keep progress 0.
                                        if (kind == 0) {
                                            // Metric coupons sum the stamp figures
                                            val stampCount = stamps.count
                                            progress = 0.0
                                            for (i in 0 until stampCount) {
                                                val figureString = stamps.getString(stamps.getColumnIndex("s_figure"))
                                                var figure = 0.0
                                                try {
                                                    figure = figureString.toDouble()
                                                } catch (e: Exception) {
                                                }
                                                progress += figure
                                                stamps.moveToNext()
                                            }
                                        } else if (kind == 1)
                                            // Kind 1 counts stamps, whatever figures they hold.
                                            progress = stamps.count.toDouble()
                                        stamps.close()
                                    }

                                    // Matching uses the parsed c_id from the coupon record and not
                                    // the n_couponid used for the lookup. Null entries in the
                                    // alarm list are skipped.
                                    var inAlarmList = false
                                    for (i in ingAlarmList) {
                                        if (i != null) if (i == cID) {
                                            inAlarmList = true
                                            break
                                        }
                                    }
                                    // Every row starts expanded, so it first shows its figures
                                    // unless the goal is already reached.
                                    val row = CouponRow(couponID, kindID, kind, true, name, reward, progress, goal, unit, inAlarmList)
                                    if (examine) row.isExam = true
                                    // Inside each list, rows keep the order of the current-coupon
                                    // query.
                                    if (inAlarmList) couponList.add(row)
                                    else finishList.add(row)
                                }
                                // Closed whether or not a row was built from it.
                                kindCursor.close()
                            }
                        }
                        couponCursor.close()
                    }
                    nowCouponCursor.moveToNext()
                }
                nowCouponCursor.close()
            }

            // Closed before the hand-off, so ReminderDialogTask gets only the built lists and no
            // open cursors.
            dbHelper.dbHelper.close()
            // The task receives this fragment as its loader along with both lists, and runs on the
            // main thread after the database work.
            handler.post(ReminderDialogTask(1, this@MainListFragment, couponList, finishList))
        }

        // loadCoupons returns at once. The results arrive through the main looper, so
        // ReminderDialogTask runs once the database pass has finished.
        couponLoadThread.start()
    }

    /**
     * Stores the index of the first visible row and its top edge in pixels. The top edge is
     * negative when that row is partly scrolled off.
     */
    fun saveScrollPosition() {
        // The values go into companion fields, so they outlast this fragment instance and
        // refreshRows can read them after the fragment is created again.
        savedFirstVisible = listView?.firstVisiblePosition ?: 0
        val topView = listView?.getChildAt(0)
        savedTopOffset = topView?.top ?: 0
    }

    // onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    // onAttach
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set before onActivityCreated, which reads this field in almost every step.
        this.context = context
    }

    // onActivityCreated
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the drawer fragment's navigation click listener when the list is shown. Nothing
        // happens if no fragment is tagged "MenuFragment".
        val navFrag = (context as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag("MenuFragment") as? NavigationDrawerFragment
        navFrag?.setNavigationClickListener(null)

        // Direct cast: this method assumes the fragment is attached to an ActivityWC.
        val act = context as ActivityWC
        val ab = act.supportActionBar
        ab?.setTitle(R.string.app_name)
        ab?.setDisplayHomeAsUpEnabled(false)
        ab?.setDisplayShowHomeEnabled(false)

        // Falls back to 15 pixels when the context is null.
        val pad = context?.resources?.getDimensionPixelSize(R.dimen.pad_min) ?: 15
        prefs = PreferenceManager.getDefaultSharedPreferences(context?.applicationContext)
        // A preference that is missing or not a number results in theme 0.
        theme = try { (prefs?.getString("wc_theme", 0.toString())
            ?: 0.toString()).toInt() } catch (e: Exception) { 0 }

        // These views are looked up from the activity, so the layout inflated in onCreateView must
        // already be attached when this runs.
        mainListLayout = (context as? ActivityWC)?.findViewById(R.id.overall_mainlist)
        mainListLayout?.setBackgroundColor(0xFFECECEC.toInt())

        fab = (context as? ActivityWC)?.findViewById(R.id.fab_mainlist)
        // StoreCheckClickListener reads the context through ctx.
        fab?.setOnClickListener(StoreCheckClickListener(this))

        // Row spacing comes from a transparent divider whose height equals the padding, so rows
        // are separated by plain gaps.
        listView = (context as? ActivityWC)?.findViewById(R.id.list_mainlist)
        listView?.run {
            setBackgroundColor(Color.TRANSPARENT)
            setPaddingRelative(pad, pad, pad, pad)
            divider = ColorDrawable(Color.TRANSPARENT)
            dividerHeight = pad
        }
        // Adds extra bottom padding on top of the padding set just above. When context is null it
        // falls back to 82 × 3 pixels.
        listView?.setPaddingRelative(
            listView?.paddingStart ?: 0,
            listView?.paddingTop ?: 0,
            listView?.paddingEnd ?: 0,
            (listView?.paddingBottom ?: 0) + (context?.let { DrawableFactory.applyDimension(it, 1, 82f) } ?: 82f * 3f).toInt())

        // A fresh list for the adapter built below. Later loads must fill this same instance.
        rows = ArrayList()
        rows.clear()
        // The adapter is only created when a context exists, so without one the list stays empty.
        context?.let {
            adapter = CouponRowAdapter(it, R.layout.listrow_mainlist, rows)
            listView?.adapter = adapter
        }

        // Started after the adapter is in place so the rows that arrive later have somewhere to
        // appear.
        loadCoupons()
    }

    // onCreateView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept as a field. The view is inflated without attaching, because the fragment manager
        // attaches it.
        this.container = container
        return inflater.inflate(R.layout.fragment_mainlist, container, false)
    }

    // onOptionsItemSelected
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each item saves the scroll position before leaving, so refreshRows can restore it when
        // the list is shown again.
        when (item.itemId) {
            R.id.menu_mainlist_finished -> {
                saveScrollPosition()
                // Opens the screen chosen by code 5 through FragmentNavigator.
                FragmentNavigator.showFragment(context as ActivityWC, 5)
            }
            R.id.menu_mainlist_setting -> {
                saveScrollPosition()
                val act = context as ActivityWC
                val frag = SettingsFragment()
                val args = Bundle()
                args.putString("CVAPref_Screen_Start", "")
                frag.arguments = args
                // Adds the transaction to the back stack, so Back returns to this list.
                act.supportFragmentManager.beginTransaction().replace(R.id.ContentLayout, frag, "PrefFragment").addToBackStack(null).commit()
            }
            R.id.menu_mainlist_help -> {
                saveScrollPosition()
                val act = context as ActivityWC
                val intGo = Intent(act, ActivityHelp::class.java)
                intGo.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The help screen is opened at once unless ad loading is on or forced.
                val adPrefs = AdPrefsHelper.helper
                val adLoad = adPrefs.getState(act).skipAds
                val adTest = adPrefs.getState(act).forceAds

                // Ads load unless skipAds is set, and forceAds loads them even when skipAds is
                // set.
                if (!adLoad || adTest) {
                    // A wait dialog that cannot be cancelled is shown while the ad SDK
                    // initialises.
                    val progressDialog = ProgressDialog(act)
                    progressDialog.mode = 0
                    val waitText = act.getString(R.string.lan_wait)
                    progressDialog.title = ""
                    progressDialog.message = waitText
                    progressDialog.cancelable = false
                    progressDialog.show(act.supportFragmentManager)
                    // LaunchInfo is given the dialog, the activity and the help intent, and
                    // NativeAdLoader reports to it.
                    val adCallback = LaunchInfo(progressDialog, act, intGo)
                    val nativeLoader = NativeAdLoader(act, adCallback, 1, 1, 1)
                    AdManager.getPrimarySdk().initialize(act, nativeLoader)
                } else {
                    // Single-top, so a help activity already at the top of the stack is reused and
                    // not stacked again.
                    act.startActivity(intGo)
                }
            }
        }
        // Every item, including those handled above, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    // onPrepareOptionsMenu
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clears the menu before inflating so that repeated preparation does not add the items
        // twice.
        menu.clear()
        (context as ActivityWC).menuInflater.inflate(R.menu.menu_mainlist, menu)
    }

    // onDestroyView
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * State and helpers shared by every instance, called with the fragment passed in explicitly.
     */
    companion object {
        /**
         * Index saved by saveScrollPosition. A value of 0 means no restore is posted.
         */
        @JvmField
        var savedFirstVisible = 0
        @JvmField
        var savedTopOffset = 0

        /**
         * Redraws the list from the current rows. The scroll restore is posted to the list so it
         * runs after layout, and only when the saved index is not 0. A saved offset within row 0
         * is therefore never restored.
         */
        @JvmStatic
        fun refreshRows(bind: MainListFragment) {
            bind.adapter?.notifyDataSetChanged()
            val lv = bind.listView
            if (lv != null && savedFirstVisible != 0) {
                lv.post(ScrollRestoreTask(bind))
            }
        }

        /**
         * Opens the coupon form for one coupon and passes the id and the example flag as
         * arguments.
         */
        @JvmStatic
        fun openCouponFragment(bind: MainListFragment, coupon: Long, exmFlag: Boolean) {
            val newFragment = CouponFormFragment()
            val bundle = Bundle()
            bundle.putLong("CouponID", coupon)
            bundle.putBoolean("IsExample", exmFlag)
            newFragment.arguments = bundle
            // Direct cast: the fragment must be attached to an ActivityWC.
            val man = (bind.context as ActivityWC).supportFragmentManager
            val trans = man.beginTransaction()
            // Replaces the content area and adds to the back stack, so Back returns to this list.
            trans.replace(R.id.ContentLayout, newFragment, "NewCouponFragment")
            trans.addToBackStack(null)
            trans.commit()
        }
    }

    /**
     * Integer formatter with US symbols except the grouping separator, which comes from the
     * default locale. With a French or German default locale the separator differs from ",".
     */
    var numberFormat: NumberFormat = DecimalFormat().apply {
        val dfs = DecimalFormatSymbols(Locale.US)
        dfs.groupingSeparator = DecimalFormatSymbols(Locale.getDefault()).groupingSeparator
        decimalFormatSymbols = dfs
        isGroupingUsed = true
        minimumIntegerDigits = 1
        // With no fraction digits allowed, values passed through this formatter are shown as whole
        // numbers.
        maximumFractionDigits = 0
        minimumFractionDigits = 0
    }
    /**
     * The default locale's decimal separator, for example ',' for German, passed along with
     * numberFormat to formatDecimalString.
     */
    var decimalSeparator: Char = DecimalFormatSymbols(Locale.getDefault()).decimalSeparator
}
