/*
 * Shows the app-info screen. Once the host activity exists, it points the navigation drawer's
 * button at this fragment and sets the action bar title and up arrow. It then finds the layout's
 * views through the activity and fills in a version line, a formatted build date, and underlined
 * disclaimer and open-source labels. onAttach must run first, because every later step reads
 * attachedContext, and onActivityCreated casts it to ActivityWC. The companion functions build
 * CvaDialogFragment dialogs for the disclaimer and update texts, themed from the same "wc_theme"
 * preference the screen reads.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import unnamed.SwitchClickListener
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

class AppInfoFragment : Fragment() {
    /**
     * Theme number parsed from the "wc_theme" preference in onActivityCreated; it stays 0 when the
     * stored value is missing or is not an integer.
     */
    var themeIndex: Int = 0
    /**
     * The three listeners differ only by index and all hold this fragment: 0 goes to the
     * disclaimer label, 1 to the open-source label, and 2 is shared by the icon, version and
     * update-date views.
     */
    val disclaimersClickListener: View.OnClickListener? = SwitchClickListener(0, this)
    val openSourceClickListener: View.OnClickListener? = SwitchClickListener(1, this)
    val infoClickListener: View.OnClickListener? = SwitchClickListener(2, this)
    /**
     * Set in onAttach and null before it; the !! and the hard cast in onActivityCreated rely on
     * attach having happened first.
     */
    var attachedContext: Context? = null
    var prefs: SharedPreferences? = null
    /**
     * View references are filled by the activity's findViewById in onActivityCreated, so they are
     * null until then and stay null if an id is absent.
     */
    var disclaimersView: TextView? = null
    var iconView: ImageView? = null
    var openSourceView: TextView? = null
    var rootLayout: CoordinatorLayout? = null
    var updateDateView: TextView? = null
    var versionView: TextView? = null

    /**
     * Pops the top entry of the host's fragment back stack; does nothing when the context is null
     * or is not a FragmentActivity.
     */
    fun popBackStack() {
        (attachedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
    }

    //life cycles
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Hard cast: throws if the fragment is not attached or the host is any activity other than
        // ActivityWC.
        val activityWC: ActivityWC = attachedContext as ActivityWC
        // The drawer fragment is looked up by the "MenuFragment" tag; if none is found, the
        // navigation listener is simply not installed.
        val menuFragment: NavigationDrawerFragment? = activityWC.supportFragmentManager?.findFragmentByTag("MenuFragment")
                as? NavigationDrawerFragment

        menuFragment?.setNavigationClickListener(ButtonClickListener(this))

        var ab: ActionBar?
        ab = activityWC.supportActionBar
        // The action bar is null when the activity has no support action bar, and then the title
        // and up navigation are skipped.
        if (ab != null) {
            ab.setTitle(R.string.pre_dli)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
        }


        prefs = PreferenceManager.getDefaultSharedPreferences(attachedContext!!.applicationContext)
        try {
            // The theme is stored as a string. A missing key yields "0", and a non-numeric value
            // throws NumberFormatException, which falls back to 0.
            themeIndex = Integer.parseInt(prefs?.getString("wc_theme", 0.toString())?:0.toString())
        } catch (unused: Exception) {
            themeIndex = 0
        }

        rootLayout = activityWC.findViewById(R.id.overall_appinfo)
        rootLayout?.setBackgroundColor(android.graphics.Color.WHITE)

        iconView = activityWC.findViewById(R.id.img_appinfo_icon)

        iconView?.setOnClickListener(infoClickListener)
        versionView = activityWC.findViewById(R.id.txt_appinfo_version)
        versionView?.setTextColor(android.graphics.Color.BLACK)

        // Replaces every "%s" in the ADS_STR_VER text with the package's versionName. A failing
        // package lookup or a null versionName gives "1.000". If the context is null, the text is
        // set to null.
        run {
            versionView?.setText(attachedContext?.let { context ->
                    attachedContext?.getString(R.string.ADS_STR_VER)?.let{ raw ->
                        raw.replace("%s", try {
                                context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName?:"1.000"
                            } catch (unused: Exception) {
                                "1.000"
                            })
                    }
            })
        }

        versionView?.setOnClickListener(infoClickListener)
        updateDateView = activityWC.findViewById(R.id.txt_appinfo_updatedate)
        updateDateView?.setTextColor(0xff909090.toInt())

        updateDateView?.let { view ->
            val decoder = StringDecoder()
            val calendar = Calendar.getInstance()
            // The build date comes from entry 3 of CouponUiHelper.lookupTable, run through
            // StringDecoder and CipherHelper, then split on '-' into year, month and day parts.
            val isplit: Array<String> = splitToArray(CipherHelper().decryptWithFallback(null, decoder.decode(3, CouponUiHelper.lookupTable)), '-', 3)
            var year: Int
            var month: Int
            var day: Int

            // Each part is parsed on its own, so one bad or missing part keeps only its own
            // default: year 1970, month index 0, day 1.
            year = 1970
            try {
                year = Integer.parseInt(isplit[0])
            } catch (unused: Exception) {}
            month = 0
            try {
                // Calendar months are zero-based, so a month part of 5 becomes index 4.
                month = (Integer.parseInt(isplit[1]) - 1)
            } catch (unused: Exception) {}
            day = 1
            try {
                day = Integer.parseInt(isplit[2])
            } catch (unused: Exception) {}
            // Only the date fields change, and the current time of day stays; the MEDIUM format
            // below shows just the date in the default locale.
            calendar.set(year, month, day)

            val currentTime = Date(calendar.timeInMillis)
            view.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentTime)
        }

        updateDateView?.setOnClickListener(infoClickListener)
        disclaimersView = activityWC.findViewById(R.id.txt_appinfo_disclaimers)
        disclaimersView?.setTextColor(android.graphics.Color.BLACK)

        // The resource text is wrapped in <u> tags and parsed as HTML so it displays underlined.
        // Below API N the one-argument fromHtml is used; newer versions use FROM_HTML_MODE_LEGACY.
        disclaimersView?.let { view ->
            val builder = StringBuilder("<u>")
                    .append(attachedContext?.getString(R.string.pre_dsc))
                    .append("</u>").toString()
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) view.setText(Html.fromHtml(builder)) else view.setText(Html.fromHtml(builder, Html.FROM_HTML_MODE_LEGACY))
        }

        disclaimersView?.setOnClickListener(disclaimersClickListener)
        // INVISIBLE keeps the label's space in the layout but hides it, and an invisible view does
        // not receive taps.
        disclaimersView?.setVisibility(View.INVISIBLE)

        openSourceView = activityWC.findViewById(R.id.txt_appinfo_opensource)
        openSourceView?.setTextColor(android.graphics.Color.BLACK)

        // Same underlined-HTML treatment as the disclaimer label, but this label stays visible.
        openSourceView?.let { view ->
            val builder = StringBuilder("<u>")
                    .append(attachedContext?.getString(R.string.pre_osl))
                    .append("</u>").toString()
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) view.setText(Html.fromHtml(builder)) else view.setText(Html.fromHtml(builder, Html.FROM_HTML_MODE_LEGACY))
        }

        openSourceView?.setOnClickListener(openSourceClickListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment contributes no options-menu items.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_appinfo, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Builds and shows the disclaimer dialog. Nothing happens when context is null. A
         * non-FragmentActivity context makes the cast at the show call throw.
         */
        @JvmStatic
        fun showDisclaimerDialog(context: Context?) {
            var i = 0
            var cvaDialogFragment: CvaDialogFragment? = null
            val prefs: SharedPreferences? = context?.let { PreferenceManager.getDefaultSharedPreferences(it.applicationContext) }
            try {
                // Same "wc_theme" parse as the screen, defaulting to 0 on a missing or non-numeric
                // value.
                i = Integer.parseInt(prefs?.getString("wc_theme", 0.toString())?:0.toString())
            } catch (unused: Exception) {
                i = 0
            }


            context?.let { ctx ->
                cvaDialogFragment = CvaDialogFragment.newInstance(ctx)
                cvaDialogFragment?.setTitleBackgroundColor(0xff222222.toInt())
                // The style is built inside out: dialogColors feeds positiveButton, that result
                // feeds neutralButton, and that is passed with ColorUtil.borderColor; every call
                // takes the same theme index.
                cvaDialogFragment?.setNegativeStyle(
                        DrawableFactory.neutralButton(i, true, cvaDialogFragment!!,
                                DrawableFactory.positiveButton(i, true, cvaDialogFragment!!,
                                        DrawableFactory.dialogColors(cvaDialogFragment!!, 0xffffffff.toInt(), i, true, i, false, i, ctx, i),
                                        ctx, i), ctx, i), ColorUtil.borderColor(i, true)
                )
            }

            cvaDialogFragment?.let { dialog ->
                dialog.setTitle(R.string.pre_dsc)
                dialog.setMessage(R.string.pre_dss)
                dialog.setNegativeButton(android.R.string.ok, null)
                dialog.showDialog((context as FragmentActivity).supportFragmentManager, null)
            }
        }

        @JvmStatic
        fun showUpdateDialog(context: Context?, isAutomatic: Boolean, forceShow: Boolean) {
            var i = 0
            val prefs: SharedPreferences? = context?.let { PreferenceManager.getDefaultSharedPreferences(it.applicationContext) }
            try {
                i = Integer.parseInt(prefs?.getString("wc_theme", 0.toString())?: 0.toString())
            } catch (unused: Exception) {
            }

            // The dialog is built before the checks below, and `?: return` exits early when
            // context is null.
            val cvaDialogFragment = context?.let {
                CvaDialogFragment.newInstance(it).apply {
                    setTitleBackgroundColor(0xff222222.toInt())
                    setNegativeStyle(
                            DrawableFactory.neutralButton(i, true, this,
                                    DrawableFactory.positiveButton(i, true, this,
                                            DrawableFactory.dialogColors(this, 0xffffffff.toInt(), i, true, i, false, i, it, i),
                                            it, i),
                                    it, i
                            ), ColorUtil.borderColor(i, true)
                    )
                }
            } ?: return


            if (context == null || !forceShow && isAutomatic || isEmptyText(context.getString(R.string.app_update))) {
                return
            }
            cvaDialogFragment.setTitle(R.string.ADS_UIF_TIT)
            // Message layout: "[" plus the version line plus "]\n", then app_update with each "|"
            // and one adjacent space turned into a line break. For example, "Fix A | Fix B"
            // becomes "Fix A\nFix B".
            val sb = StringBuilder().append("[")
                    .append(context.getString(R.string.ADS_STR_VER).replace("%s", getVersionName(context)))
                    .append("]\n")
                    .append(context.getString(R.string.app_update).replace(" |", "|").replace("| ", "|").replace("|", "\n"))
            cvaDialogFragment.setMessage(sb.toString())
            cvaDialogFragment.setPositiveButton(android.R.string.ok, null)
            cvaDialogFragment.setNeutralButton(R.string.ADS_UIF_BRV, RatePromptListener(cvaDialogFragment, context))
            // The show listener is attached before showDialog so it is in place when the dialog
            // appears.
            cvaDialogFragment.showListener = LinkifyDialogListener(cvaDialogFragment)
            cvaDialogFragment.showDialog((context as FragmentActivity).supportFragmentManager, null)

        }
    }
}
