/*
 * Shows the finished coupons grouped by coupon kind, with how many coupons of each kind were
 * finished or when one was last stamped. onActivityCreated sets up the action bar, the views, the
 * preferences and the adapter, then calls loadEntries. loadEntries reads coupons with status 'end'
 * on a worker thread, looks up each one's kind and stamps, and merges them into one CouponEntry
 * per kind. It sorts the entries by count or by last use, then posts them to the main thread. The
 * options menu switches what each row shows and how rows are sorted; both choices are kept in the
 * default SharedPreferences and read again on the next load.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import unnamed.CouponClickListener
import unnamed.LongClickListener
import unnamed.SwitchRunnable

/**
 * Lifecycle order matters: onAttach stores context before onActivityCreated reads it, and prefs
 * must be set before loadEntries runs.
 */
class DoneCouponListFragment : Fragment() {

    val sortPrefKey = "DoneCouponList_Sort";
    val modePrefKey = "DoneCouponList_Mode";
    val numberFormat: NumberFormat
    val decimalSeparator: Char
    var overallLayout: LinearLayout? = null;
    var messageText: TextView? = null
    var listView: ListView? = null
    var adapter: DoneCouponAdapter? = null;
    @JvmField var entries: ArrayList<CouponEntry>? = null;
    @JvmField var context: Context? = null
    var container: ViewGroup? = null;
    var busy: Boolean = false;
    var prefs: SharedPreferences? = null;
    @JvmField var theme: Int = 0;

    init {
        val decimalFormat = DecimalFormat();
        val symbols = DecimalFormatSymbols(Locale.US);
        symbols.groupingSeparator = DecimalFormatSymbols(Locale.getDefault()).groupingSeparator
        decimalFormat.decimalFormatSymbols = symbols;
        decimalFormat.isGroupingUsed = true;
        decimalFormat.minimumIntegerDigits = 1;
        decimalFormat.maximumFractionDigits = 0;
        decimalFormat.minimumFractionDigits = 0;
        numberFormat = decimalFormat
        // Read from the device locale, unlike the US symbols inside numberFormat, and passed
        // separately to CouponUiHelper.formatDecimalString.
        decimalSeparator = DecimalFormatSymbols(Locale.getDefault()).decimalSeparator
    }

    /**
     * One row per coupon kind; count starts at 1 for the first finished coupon found, and lastUsed
     * is given to Date in getView, so it is taken as milliseconds.
     */
    class CouponEntry(@JvmField val kindId: Long, val kind: Int, var showCount: Boolean, @JvmField val name: String?,
                      val reward: String?, val goal: Double, val unit: String?) {
        var count:Int = 1
        var lastUsed: Long = 0
    }

    /**
     * Rebuilds the finished-coupon list from the database and hands the sorted result to the main
     * thread; called on first setup and whenever the sort mode changes.
     */
    fun loadEntries() {

        val loadCoupon = Thread(Runnable {

            val mainHandler:Handler = Handler(Looper.getMainLooper())

            val db = CouponDatabase(context)
            val reflist = ArrayList<CouponEntry>();
            val sortlist = ArrayList<CouponEntry>();
            var ref:ArrayList<CouponEntry>?;
            val sort:ArrayList<CouponEntry>?;

            reflist.clear();
            sortlist.clear();

            db.open(0);

            // Finished coupon list
            val valcursor: Cursor? = db.database.query(true, "coupondatum",
                    arrayOf(
                            "c_id",
                            "c_kindid",
                            "c_status"
                    ),
                    "c_status='end'",
                    null, null, null, null, null);

            valcursor?.moveToFirst();

            // A missing or unreadable preference (for example one stored with another type, which
            // makes getBoolean throw) falls back to true, meaning sort by count and show counts.
            var sortcnt = try{ prefs?.getBoolean(sortPrefKey, true) ?: true; }
            catch (e: Exception) { true; };

            var dispcnt = try {prefs?.getBoolean(modePrefKey, true) ?: true; }
            catch (e:Exception) { true; };

            if(valcursor != null) {
                for(i in 0 until valcursor.count) {
                    // A kind id that does not parse as an integer becomes 0 and is looked up as
                    // kind 0.
                    var kid = valcursor.getString(valcursor.getColumnIndex("c_kindid")).let {
                        try{ Integer.parseInt(it) }
                        catch(e: Exception) { 0 }
                    }

                    var cid = valcursor.getString(valcursor.getColumnIndex("c_id")).let {
                        try{ java.lang.Long.parseLong(it) }
                        catch(e: Exception) { 0L }
                    }

                    val kcursor: Cursor? = db.getCouponKind(kid.toLong())

                    if(kcursor != null) {

                        if(kcursor.count != 0) {

                            val kindid = kcursor.getString(kcursor.getColumnIndex("k_id"))
                                    .let { try { java.lang.Long.parseLong(it) } catch (e: Exception) { 0L } }
                            val kindkind = kcursor.getString(kcursor.getColumnIndex("k_kind"))
                                    .let { try{ Integer.parseInt(it) } catch(e: Exception) { 0 } }
                            val kindname = kcursor.getString(kcursor.getColumnIndex("k_name"))
                            val kindreward = kcursor.getString(kcursor.getColumnIndex("k_reward"))
                            val kindgoal = kcursor.getString(kcursor.getColumnIndex("k_goal"))
                                    .let { try { java.lang.Double.parseDouble(it) } catch (e: Exception) { 0.0 } }
                            val kindunit = kcursor.getString(kcursor.getColumnIndex("k_unit"))

                            var idx: Int = -1;

                            for(j in 0 until reflist.count()) {
                                // Entries are keyed by their kind id (k_id).
                                // Several finished coupons of one kind therefore raise count
                                // rather than add rows.
                                if(reflist[j].kindId == kid.toLong()) { idx = j; }
                            }

                            // A kind seen for the first time gets a new entry using the current
                            // display mode; a repeat only raises count and leaves the fields of
                            // the first entry unchanged.
                            if(idx == -1) { reflist.add(CouponEntry(kindid, kindkind, dispcnt, kindname, kindreward, kindgoal, kindunit)); }
                            else { reflist[idx].count++ }

                            val scursor:Cursor? = db.getStampsByCoupon(cid)

                            if(scursor != null) {

                                if(scursor.count != 0) {

                                    val stampTime = scursor.getString(scursor.getColumnIndex("s_time"))
                                            .let { try{ java.lang.Long.parseLong(it) } catch(e: Exception) { 0L } }

                                    // idx still -1 means the entry was just appended above, so it
                                    // is the last element.
                                    if(idx == -1) { idx = reflist.count() - 1 }

                                    // Keeps the newest stamp time over all finished coupons of
                                    // this kind; if no stamp row is found, lastUsed stays 0.
                                    if(reflist[idx].lastUsed < stampTime) { reflist[idx].lastUsed = stampTime }

                                }

                                scursor.close()

                            }

                        }

                        kcursor.close()

                    }

                    valcursor.moveToNext()

                }

                valcursor.close()

            }

            // Closed only after every kind and stamp cursor in the loop has been closed.
            db.dbHelper.close()

            ref = reflist

            // Sort
            for(i in 0 until ref!!.count()) {
                sortlist.add(ref!![i])
                // Insertion sort: each new element moves left while strictly larger than its
                // neighbour, so the order is descending and ties keep load order. Counts [2,5,3]
                // give [2], then [5,2], then 3 passes 2 and stops at 5, giving [5,3,2].
                for(j in i downTo 1) {
                    if(sortcnt) {
                        if(sortlist[j].count > sortlist[j - 1].count) {
                            val t = sortlist[j - 1];
                            sortlist[j - 1] = sortlist[j];
                            sortlist[j] = t;
                        }
                        else { break; }
                    }
                    else {
                        if(sortlist[j].lastUsed > sortlist[j - 1].lastUsed) {
                            val t = sortlist[j - 1];
                            sortlist[j - 1] = sortlist[j];
                            sortlist[j] = t;
                        }
                        else { break; }
                    }
                }
            }

            sort = sortlist

            // Views and the adapter may only be touched on the main thread, so the result goes
            // through the main looper instead of being applied here.
            mainHandler.post(SwitchRunnable(1, EntriesUpdater(this@DoneCouponListFragment), sort));

        })

        loadCoupon.start()

        // The caller waits until the database work is done; when called from the main thread, the
        // posted update runs only after loadEntries has returned. An interrupt is ignored and the
        // method returns anyway.
        try { loadCoupon.join() } catch(e: InterruptedException) {  }

        return

    }

    /**
     * Saves the mode and updates the loaded rows in place without querying again; true shows the
     * finished count, false the last-use date.
     */
    fun setDisplayMode(modd: Boolean) {

        val spe:SharedPreferences.Editor? = prefs?.edit()
        spe?.putBoolean(modePrefKey, modd)
        spe?.apply()

        // Set view
        entries?.let {
            for (i in 0 until it.count())
                it[i].showCount = modd
            if(it.count() != 0)
                adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Order depends on data gathered during loading, so a changed sort mode causes a full reload.
     */
    fun setSortMode(modd: Boolean) {

        val spe:SharedPreferences.Editor? = prefs?.edit()

        spe?.putBoolean(sortPrefKey, modd)
        spe?.apply()

        loadEntries();

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        ((context as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("MenuFragment")
                as? NavigationDrawerFragment)?.setNavigationClickListener(null);

        // A hard cast: context must be an ActivityWC here, or this throws.
        val actionBar : ActionBar? = (context as ActivityWC).supportActionBar;

        actionBar?.setTitle(R.string.fnl_tit)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        // Shared by the list padding and the gap between rows; 15 px is used when no context is
        // available.
        val pad:Int = context?.resources?.getDimensionPixelSize(R.dimen.pad_min) ?: 15

        prefs = context?.applicationContext?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        // The theme is stored as a string; a missing or non-numeric value gives ZERO.
        theme = try { prefs?.getString("wc_theme", "$ZERO").let { Integer.parseInt(it) } }
        catch(e:Exception) { ZERO }

        busy = false

        // Looked up through the activity, so the fragment's inflated layout must already be part
        // of the activity's view tree.
        overallLayout = (context as? ActivityWC)?.findViewById<LinearLayout>(R.id.overall_donelist);
        overallLayout?.setBackgroundColor(0xFFECECEC.toInt());

        listView = (context as? ActivityWC)?.findViewById<ListView>(R.id.list_donecouponlist);
        listView?.setBackgroundColor(0x00000000);
        listView?.setPaddingRelative(pad, pad, pad, pad);
        listView?.setDivider(ColorDrawable(Color.TRANSPARENT));
        listView?.setDividerHeight(pad);

        messageText = (context as? ActivityWC)?.findViewById<TextView>(R.id.txt_donecouponlist);

        messageText?.setTextColor(0xFF000000.toInt());

        // The adapter is built on this same list object, so in-place changes such as those from
        // setDisplayMode appear after notifyDataSetChanged.
        entries = ArrayList<CouponEntry>()
        entries?.clear()

        context?.let {
            adapter = DoneCouponAdapter(it, R.layout.listrow_donecouponlist, entries!!)
            listView?.adapter = adapter
        }

        // Runs last, after prefs is set, since loading reads the sort and display preferences.
        loadEntries();

    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        // Kept for the later callbacks, the adapter and the loading thread.
        this.context = context

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        this@DoneCouponListFragment.container = container;

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_donelist, container, false)

    }

    /**
     * Items not listed fall through unchanged; the return value is always the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {

        when(item.itemId) {
            R.id.menu_donelist_show_count -> setDisplayMode(true)
            R.id.menu_donelist_show_last -> setDisplayMode(false)
            R.id.menu_donelist_sort_count -> setSortMode(true)
            R.id.menu_donelist_sort_last -> setSortMode(false)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {

        super.onPrepareOptionsMenu(menu)

        // Clears first so that re-inflating on every prepare does not add the menu items twice.
        menu.clear()
        (context as ActivityWC).menuInflater.inflate(R.menu.menu_donelist, menu)

    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

    // Castom ListView
    inner class DoneCouponAdapter(context:Context, val rowLayout: Int, val items: ArrayList<CouponEntry>)
        : ArrayAdapter<CouponEntry>(context, rowLayout, items) {

        /**
         * A plain field for reaching the fragment from Java code that holds the adapter.
         */
        @JvmField val outer: DoneCouponListFragment = this@DoneCouponListFragment

        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView (position : Int, convertView : View?, parent : ViewGroup) : View {


            // Reuses a recycled row when given one; all fields below are set again because the
            // view may still hold another entry's values.
            val view : View = if(convertView == null) inflater.inflate(rowLayout, parent, false)
            else convertView;
            val entry: CouponEntry = items[position]
            val ola : LinearLayout = view.findViewById<LinearLayout>(R.id.listrow_donecouponlist_overall)!!;

            val name : TextView = view.findViewById<TextView>(R.id.listrow_donecouponlist_name)!!;
            val reward : TextView = view.findViewById<TextView>(R.id.listrow_donecouponlist_reward)!!;
            val goal : TextView = view.findViewById<TextView>(R.id.listrow_donecouponlist_goal)!!;
            val status : TextView = view.findViewById<TextView>(R.id.listrow_donecouponlist_status)!!;

            // Row padding for every side; 24 px when the fragment has no context.
            val pad:Int = this@DoneCouponListFragment.context?.resources?.getDimensionPixelSize(R.dimen.pad_maj) ?: 24;

            // The row background depends on the theme read in onActivityCreated.
            ColorUtil.applyButtonBackground(this@DoneCouponListFragment.context, ola, theme, pad, pad, pad, pad);

            name.setText(entry.name);
            name.setSingleLine(true);
            name.setEllipsize(null);
            name.setHorizontallyScrolling(false);
            name.setTextColor(ColorUtil.borderColor(theme, true));

            reward.setText(entry.reward);
            reward.setSingleLine(true);
            reward.setEllipsize(TextUtils.TruncateAt.END);
            reward.setHorizontallyScrolling(false);
            reward.setTextColor(ColorUtil.borderColor(theme, false));

            goal.setSingleLine(true);
            goal.setEllipsize(null);
            goal.setHorizontallyScrolling(false);
            goal.setTextColor(ColorUtil.levelColor(theme, 100.0));

            status.setSingleLine(true);
            status.setEllipsize(null);
            status.setHorizontallyScrolling(false);
            status.setTextColor(ColorUtil.borderColor(theme, false));
            status.setOnClickListener(CouponClickListener(4, position, this))

            // Kind 0 shows the goal plus its unit; kind 1 puts the goal number into the fnl_goc
            // string at "%d".
            if(entry.kind == 0)
                goal.setText(CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(entry.goal), decimalSeparator) + entry.unit);
            else if(entry.kind == 1)
                goal.setText(this@DoneCouponListFragment.context?.getString(R.string.fnl_goc)?.replace("%d", CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(entry.goal), decimalSeparator)));

            // showCount puts the count into fnl_fnc at "%d"; otherwise the row shows lastUsed as a
            // local yyyy/MM/dd date, and a lastUsed of 0 shows the epoch start.
            if(entry.showCount)
                status.setText(this@DoneCouponListFragment.context?.getString(R.string.fnl_fnc)?.replace("%d", StringBuilder("").append(entry.count).toString()))
            else
                status.setText(SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date(entry.lastUsed)))

            // Tap and long-press listeners get the row position and this adapter.
            ola.setOnClickListener(CouponClickListener(5, position, this));
            ola.setOnLongClickListener(LongClickListener(4, position, this));

            return view;
        }

    }

    /**
     * Hands the loaded entries to SwitchRunnable 1, which puts them into fragment's list on the
     * main thread.
     */
    class EntriesUpdater(@JvmField val fragment: DoneCouponListFragment)

    companion object {

        /**
         * Default theme number, used both as the default preference string and as the parse
         * fallback.
         */
        const val ZERO = 0

    }

}
