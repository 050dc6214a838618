/*
 * Builds and drives a settings list screen on top of PrefListFragment. onActivityCreated reads the
 * theme and premium state from the default shared preferences and registers grouped items with
 * addItemRes/addItem, each under a parent screen key. refreshSwitchStates then syncs the switch,
 * enabled and summary values and shows the current screen. Taps reach onItemClick by item key and
 * open dialogs, password screens, backup and restore flows or consent prompts; long presses go to
 * onItemLongClick, which feeds countTap. The tap counters are checked once in onDestroy. ctx is
 * set in onAttach and is often hard-cast to ActivityWC, so the fragment expects that activity as
 * its host.
 */
package app.ui2

import app.common.DrawableFactory
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.braleria.wcoupon.ActivityConsent
import com.braleria.wcoupon.ActivityGetPremium
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import java.util.Objects

/**
 * Each list item is addressed by a string key, and that key drives both click dispatch and lookups
 * in allItems.
 */
class SettingsFragment : PrefListFragment() {

    // region Fields
    var prefs: SharedPreferences? = null
    /**
     * Set in onPrepareOptionsMenu and null until the options menu is built, so
     * updateRemoveAdsVisibility has no effect before then.
     */
    var menu: Menu? = null
    /**
     * Theme index parsed from wc_theme in onActivityCreated, falling back to 0; it feeds the
     * ColorUtil and DrawableFactory calls for the list and dialogs.
     */
    var theme = 0
    /**
     * Read once in onActivityCreated; it decides whether the remove-ads menu item is visible.
     */
    var premium = false
    var container: ViewGroup? = null
    /**
     * Host context from onAttach; later callbacks reach the activity through it.
     */
    @JvmField var ctx: Context? = null
    /**
     * Long-press counters, updated by countTap and compared in onDestroy; onCreate resets all
     * three to 0.
     */
    var infoTapCount = 0
    var adTapCount = 0
    var makerTapCount = 0
    // endregion

    companion object {
        /**
         * Starts an AutoBackupTask built from c and handler on a new Thread and returns at once;
         * nothing here keeps, joins or cancels that thread.
         */
        fun startThread(c: Context?, handler: Callback) {
            Thread(AutoBackupTask(c, handler)).start()
        }
    }

    // region Overrides
    override fun onAttach(ctxP: Context) {
        super.onAttach(ctxP)
        this.ctx = ctxP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        infoTapCount = 0
        adTapCount = 0
        makerTapCount = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.container = container
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.cvapref_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Hard cast, so a host other than ActivityWC throws here. The drawer fragment is looked up
        // by tag and may be absent, in which case no navigation listener is set.
        val menuFragment = (ctx as ActivityWC).supportFragmentManager
            .findFragmentByTag("MenuFragment") as? NavigationDrawerFragment

        menuFragment?.setNavigationClickListener {
            navigateUp()
        }

        // The !! means this method assumes onAttach already set ctx.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx!!.applicationContext)

        // toIntOrNull with the 0 default covers a missing key or a non-numeric value; the catch
        // covers a value stored under wc_theme that is not a String.
        theme = try {
            prefs?.getString("wc_theme", "0")?.toIntOrNull() ?: 0
        } catch (_: Exception) {
            0
        }

        // ctx was already dereferenced above, so the false branch only guards the call.
        premium = if (ctx == null) false
            else AdPrefsHelper.getState(ctx!!).isPremium

        // Does nothing while menu is null; onPrepareOptionsMenu repeats the call after it builds
        // the menu.
        updateRemoveAdsVisibility()

        val rootTitle = context?.getString(R.string.pre_cma) ?: ""

        if (context != null && listView != null) {
            // A startScreen that is null or only whitespace or control characters (the trim drops
            // chars <= ' ') falls back to rootKey, so navigateUp always has a start key to compare
            // against.
            if (startScreen?.trim { it <= ' ' }.isNullOrEmpty()) startScreen = rootKey
            // The list is cleared before items are added again, so a second run of this method
            // does not duplicate entries; it is only created when null.
            allItems?.clear()
            if (allItems == null) allItems = arrayListOf()
            if (visibleItems == null) visibleItems = arrayListOf()


            adapter = ItemAdapter(context!!, R.layout.cvapref_listrow, visibleItems!!)
            listView!!.adapter = adapter

            // Saved scroll positions start empty each time the list is rebuilt.
            scrollPositions = HashMap()
            this.rootTitle = rootTitle
            setTitle(rootTitle)
        }

        // Two fixed grays plus six colors derived from theme through ColorUtil.
        setColors(
            0xFFECECEC.toInt(),
            ColorUtil.strokeColor(theme, false),
            ColorUtil.strokeColor(theme, true),
            0xFFD6D6D6.toInt(),
            ColorUtil.blendColor(theme, true),
            ColorUtil.borderColor(theme, true),
            ColorUtil.borderColor(theme, false),
            ColorUtil.accentColor(theme)
        )

        // pass
        addItemRes(
            "Pass_Group", "", true, true,
            com.braleria.wcoupon.R.string.pre_yjq,
            0, false
        )

        // This is the only item with true as the last argument; refreshSwitchStates later sets its
        // checked flag from whether a password is stored.
        addItemRes(
            "Pass_Switch", "", false, true,
            com.braleria.wcoupon.R.string.pre_yjw,
            com.braleria.wcoupon.R.string.pre_yje,
            true
        )
        // Starts with false in the fourth argument; refreshSwitchStates then sets its enabled flag
        // from hasStoredPassword.
        addItemRes(
            "Pass_Edit", "", false, false,
            com.braleria.wcoupon.R.string.pre_yjr,
            com.braleria.wcoupon.R.string.pre_yjt,
            false
        )

        // data
        addItemRes(
            "Data_Group", "", true, true,
            com.braleria.wcoupon.R.string.pre_dbb, 0,
            false
        )
        // Tapping this shows the Data_Manage screen; the DM_ items below give Data_Manage as their
        // second argument, so they belong to that screen.
        addItemRes(
            "Data_Manage", "", false, true,
            com.braleria.wcoupon.R.string.pre_dbt,
            com.braleria.wcoupon.R.string.pre_dbz, false
        )
        addItemRes(
            "Data_Init", "", false, true,
            com.braleria.wcoupon.R.string.pre_dbc,
            com.braleria.wcoupon.R.string.pre_dbq, false
        )

        // app
        addItemRes(
            "App_Group", "", true, true,
            com.braleria.wcoupon.R.string.pre_api,
            0, false
        )

        val ipTitle = ctx?.getString(com.braleria.wcoupon.R.string.pre_dli)

        // The %s in ADS_STR_VER is replaced with the package versionName, or with 1.000 when the
        // package info cannot be read or has no versionName. The result is null when ctx is null.
        val ipDesc = ctx?.getString(R.string.ADS_STR_VER)?.let {
            val pm = ctx!!.packageManager
            val pi = try {
                pm.getPackageInfo(ctx!!.packageName, 0)
            } catch (_: Exception) { null }

            it.replace("%s", pi?.versionName ?: "1.000")
        }

        addItem("App_Info", "", false, true, ipTitle, ipDesc, false)
        // Title and summary are literal strings rather than resources, so they are not localized.
        addItem("App_Maker", "", false, true, "Sample Apps Ltd.", "support@apps.example", false)

        // consent, shown in the EU only
        val euContext = ctx
        // Consent items are added only when getLocationCode returns EU, and then only for users
        // who are not premium or who are still flagged as needing consent.
        if (euContext != null && ActivityConsent.getLocationCode(euContext) == "EU") {
            if (!AdPrefsHelper.getState(ctx!!).isPremium || AdPrefsHelper.getState(ctx!!).needsConsent) {
                addItemRes("Consent_Group", "", true, true,
                    com.braleria.wcoupon.R.string.con_prf_group, 0, false)
                addItemRes("Consent_Ads", "", false, true,
                    com.braleria.wcoupon.R.string.con_prf_ads_title,
                    com.braleria.wcoupon.R.string.con_prf_ads_body, false)
                addItemRes("Consent_Analytics", "", false, true,
                    com.braleria.wcoupon.R.string.con_prf_anal_title,
                    com.braleria.wcoupon.R.string.con_prf_anal_body, false)
            }
        }

        // HP
        addItemRes("DM_HP_Group", "Data_Manage", true, true,
            com.braleria.wcoupon.R.string.dhb_hlp, 0, false)
        // Items from here on carry Data_Manage as their parent key and are added in the order they
        // appear on that screen.
        addItemRes("DM_HP_Change", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_dct, com.braleria.wcoupon.R.string.dhb_dcs, false)

        // GD
        addItemRes("DM_GD_Group", "Data_Manage", true, true,
            com.braleria.wcoupon.R.string.dhb_gdg, 0, false)
        addItemRes("DM_GD_Backup", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_gdb, com.braleria.wcoupon.R.string.dhb_gds, false)
        addItemRes("DM_GD_Restore", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_gdr, com.braleria.wcoupon.R.string.dhb_gda, false)

        // GD Auto
        addItemRes("DM_GD_Auto", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_gar, 0, false)

        // I/O
        addItemRes("DM_SD_Group", "Data_Manage", true, true,
            com.braleria.wcoupon.R.string.dhb_isg, 0, false)
        addItemRes("DM_SD_Backup", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_tdb, com.braleria.wcoupon.R.string.dhb_sdb, false)
        addItemRes("DM_SD_Email", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_emt, com.braleria.wcoupon.R.string.dhb_ems, false)
        addItemRes("DM_SD_Restore", "Data_Manage", false, true,
            com.braleria.wcoupon.R.string.dhb_tbr, com.braleria.wcoupon.R.string.dhb_sbr, false)

        // Must run after all items exist, because it finds items by key and then shows the current
        // or start screen.
        refreshSwitchStates()
    }

    override fun onDestroy() {
        // makerTapCount must be 3, and adTapCount must equal the value chosen from infoTapCount: 6
        // info presses need 3 ad presses, and 2 need 5. Example: info 6, ad 3, maker 3 passes.
        // With info 4, ad must be 0; that passes, but the branch below has no case for 0, so
        // nothing happens.
        if (makerTapCount == 3
            && adTapCount ==
            when (infoTapCount) {
                6 -> 3
                2 -> 5
                else -> 0
            }) {
            // The ad count alone picks the value passed to recordTrial, 30 for 3 and 0 for 5. Both
            // branches then close every activity in the task with finishAffinity.
            when (adTapCount) {
                3 -> {
                    if (ctx != null) {
                        AdPrefsHelper.recordTrial(ctx!!, 30, false)

                        // Hard cast: ctx must be an Activity here.
                        val activity = ctx as Activity
                        activity.finishAffinity()
                    }
                }
                5 -> {
                    if (ctx != null) {
                        AdPrefsHelper.recordTrial(ctx!!, 0, false)

                        val activity = ctx as Activity
                        activity.finishAffinity()
                    }
                }
            }
        }
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clears the existing items so repeated prepare calls do not stack copies of menu_pref.
        menu.clear()
        (ctx as ActivityWC).menuInflater.inflate(R.menu.menu_pref, menu)
        // Kept so updateRemoveAdsVisibility can toggle the remove-ads item later.
        this.menu = menu
        updateRemoveAdsVisibility()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
            }

            R.id.menu_pref_removeads -> {
                val activity = ctx as FragmentActivity
                if (activity is ActivityWC) {
                    // Throws NullPointerException if the activity has no ad manager, before the
                    // premium screen is started.
                    Objects.requireNonNull(activity.getAdManager())
                    val i = Intent(activity, ActivityGetPremium::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // Only the first product id is used. A null id, a null price map or a missing
                    // price each yield an empty string as the extra.
                    val sku = StringTableB.productIds[0] ?: ""
                    val offerPrice = AdPrefsHelper.prices?.get(sku) ?: ""
                    // The price travels under this literal extra key, so the receiving activity
                    // must read it by the same name.
                    i.putExtra("itHMMDYHVP", offerPrice)
                    activity.startActivity(i)
                }
            }

            R.id.menu_pref_recommend -> {
                shareTitledText(ctx, ctx?.getString(R.string.ADS_NWP_WCP), "https://links.example/app")
            }

            R.id.menu_pref_otherapp -> {
                try {
                    // Failures such as no app for the market scheme (ActivityNotFoundException)
                    // are swallowed, and the tap does nothing.
                    ctx?.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:\"Sample Apps Ltd.\"")
                        )
                    )
                } catch (_: Exception) { }
            }

            R.id.menu_pref_update -> {
                // The package name comes from decrypting a decoded key table. Any exception yields
                // an empty string, and the market intent is then still attempted with an empty id.
                val packageName = (try {
                    CipherHelper().decryptWithFallback(
                        null,
                        StringDecoder().decode(11, ExpiryHelper.table)
                    )
                } catch (_: Exception) { "" })!!.trim()

                try {
                    ctx?.startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (_: Exception) { }
            }

        }
        // The base class result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Puts the title in the host ActivityWC's action bar and turns on the up arrow; does nothing
     * if the host is another type or has no action bar.
     */
    override fun setTitle(title: CharSequence?) {
        (ctx as? ActivityWC)?.supportActionBar?.run {
            setTitle(title)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    override fun onItemClick(tag: String) {
        // Keys with no branch here, group headers among them, are ignored.
        when (tag) {

            "Data_Init" -> {
                // Reset
                val context = ctx
                val themeIndex = theme

                // The dialog is only built with a context; when ctx is null the reset prompt is
                // skipped entirely.
                val dialog = if (context != null) {
                    CvaDialogFragment().apply {
                        this.context = context

                        setTitleBackgroundColor(0xFF222222.toInt())

                        // The positive button style is composed inside out: dialogColors wrapped
                        // by positiveButton, wrapped by neutralButton, all for the same theme
                        // index.
                        setPositiveStyle(
                            DrawableFactory.neutralButton(
                                themeIndex, true,
                                this,
                                DrawableFactory.positiveButton(
                                    themeIndex, true,
                                    this,
                                    DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), themeIndex, true,
                                        themeIndex, false, themeIndex, context, themeIndex),
                                    context, themeIndex
                                ),
                                context, themeIndex
                            ),
                            ColorUtil.borderColor(themeIndex, true)
                        )
                    }
                } else null

                dialog?.apply {
                    setTitle(com.braleria.wcoupon.R.string.pre_dbc)
                    setMessage(com.braleria.wcoupon.R.string.pre_dbw)
                    // InitDialogCallback receives both this fragment and the dialog, so the OK
                    // handling can reach either.
                    setPositiveButton(android.R.string.ok, InitDialogCallback(this@SettingsFragment, this))
                    setNegativeButton(android.R.string.cancel, null)
                    showDialog((ctx as ActivityWC).supportFragmentManager, null)
                }
            }

            "Pass_Switch" -> {
                // Acts as a toggle on the stored state. With a password stored it clears it at
                // once and refreshes the list; without one it opens PasswordFragment to set one.
                if (PasswordFragment.hasStoredPassword(ctx)) {
                    // OFF
                    PasswordFragment.clearPassword(ctx)
                    refreshSwitchStates()
                } else {
                    // ON
                    val fragment = PasswordFragment().apply {
                        arguments = Bundle().apply {
                            // Setting and editing open PasswordFragment with the same PassMode
                            // value.
                            putInt("PassMode", 2)
                        }
                    }
                    val ft = (ctx as ActivityWC).supportFragmentManager.beginTransaction()
                    // replace puts PasswordFragment into ContentLayout, and addToBackStack lets
                    // Back return to this settings screen.
                    ft.replace(R.id.ContentLayout, fragment, "PasswordFragment")
                    ft.addToBackStack(null)
                    ft.commit()
                }
            }

            "Pass_Edit" -> {
                // Does nothing unless a password is stored, which matches the enabled flag
                // refreshSwitchStates sets on this item.
                if (PasswordFragment.hasStoredPassword(ctx)) {
                    // Edit Pass
                    val fragment = PasswordFragment().apply {
                        arguments = Bundle().apply {
                            putInt("PassMode", 2)
                        }
                    }
                    val ft = (ctx as ActivityWC).supportFragmentManager.beginTransaction()
                    ft.replace(R.id.ContentLayout, fragment, "PasswordFragment")
                    ft.addToBackStack(null)
                    ft.commit()
                }
            }

            "Data_Manage" -> {
                showScreen("Data_Manage")
            }

            "DM_GD_Auto" -> {
                // Google Auto Backup Cycle
                val context = ctx
                val cb = AutoBackupDialog(AutoBackupListener(this))
                // Drive sign-in is tried only when the Play services check passes and a network is
                // available; otherwise nothing further happens in this method.
                if (context != null && BackupPaths.checkPlayServices(context, true)
                    && BackupPaths.isNetworkAvailable(context))
                    BackupPaths.signInToDrive(context, true, cb)
            }

            "DM_GD_Backup" -> {
                // Google Backup
                val context = ctx
                val cb = object : Callback {
                    override fun onDone() {
                        // Once the Drive backup dialog reports done, a background thread runs
                        // AutoBackupTask with a callback chain holding this fragment.
                        startThread(ctx, ResetCallback(SettingsHolder(this@SettingsFragment)))
                    }
                }
                if (context != null && BackupPaths.checkPlayServices(context, true)
                    && BackupPaths.isNetworkAvailable(context))
                    BackupPaths.signInToDrive(context, true, BackupDialogHandler(context, cb))
            }

            "DM_GD_Restore" -> {
                // Google Restore
                val context = ctx
                val cb = object : Callback {
                    override fun onDone() {
                        // Restore uses the same thread helper, but with a callback chain built
                        // from MainScreenCallbacks.
                        startThread(ctx, RestoreDoneCallback(MainScreenCallbacks(this@SettingsFragment)))
                    }
                }
                if (context != null && BackupPaths.checkPlayServices(context, true)
                    && BackupPaths.isNetworkAvailable(context))
                    BackupPaths.signInToDrive(context, true, ThemeChooser(context, cb))
            }

            "DM_SD_Backup" -> {
                // Storage backup
                val context = ctx ?: return
                val themeIndex = theme

                val dlg = CvaDialogFragment.newInstance(context).apply {
                    setTitleBackgroundColor(0xFF222222.toInt())
                    setPositiveStyle(
                        DrawableFactory.neutralButton(
                            themeIndex, true,
                            this,
                            DrawableFactory.positiveButton(
                                themeIndex,
                                true,
                                this,
                                DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), themeIndex, true,
                                    themeIndex, false, themeIndex, context, themeIndex),
                                context, themeIndex
                            ),
                            context, themeIndex
                        ),
                        ColorUtil.borderColor(themeIndex, true)
                    )
                    setTitle(com.braleria.wcoupon.R.string.dhb_tdb)
                    // The placeholders [okbtn], [gdrive] and [restore] in the message are replaced
                    // with the matching button and item titles, so the text names them as shown on
                    // screen.
                    setMessage(ctx!!.getString(com.braleria.wcoupon.R.string.dhb_bdb)
                        .replace("[okbtn]", ctx!!.getString(android.R.string.ok))
                        .replace("[gdrive]", ctx!!.getString(com.braleria.wcoupon.R.string.dhb_gdg))
                        .replace("[restore]", ctx!!.getString(com.braleria.wcoupon.R.string.dhb_gdr)))
                    setPositiveButton(android.R.string.ok, object : CvaDialogFragment.ClickListener {
                        override fun onClick2(_fragment: CvaDialogFragment?, _i: Int) {
                            _fragment?.dismissDialog()
                            // Dismisses first, then starts document creation with false; a long
                            // press on DM_GD_Backup calls the same method with true.
                            BackupPaths.createDocument(ctx, false)
                        }
                    })
                    setNegativeButton(android.R.string.cancel, null)
                }
                dlg.showDialog((ctx as ActivityWC).supportFragmentManager, null)
            }

            "DM_SD_Email" -> {
                // Pick a backup file to send
                val context = ctx
                // ensurePicker runs first so picker can be checked. A missing picker, a missing
                // context or no network ends the tap without a request.
                BackupPaths.ensurePicker()
                if (context == null || BackupPaths.picker == null
                    || !BackupPaths.isNetworkAvailable(context))
                    return
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "application/octet-stream"
                (context as Activity).startActivityForResult(intent, 3)
            }

            "DM_SD_Restore" -> {
                // Restore from storage
                BackupPaths.openDocument(ctx, false)
            }

            "DM_HP_Change" -> {
                // How to
                val context = ctx

                // The theme is parsed with toInt here, so a non-numeric value throws and the catch
                // gives 0; a null context also lands in the catch through the !!.
                val themeIndex = try {
                    PreferenceManager.getDefaultSharedPreferences(context!!.applicationContext)
                        ?.getString("wc_theme", "0")?.toInt() ?: 0
                } catch (_: Exception) { 0 }

                val dlg = if (context != null) {
                    CvaDialogFragment().apply {
                        this.context = context

                        setTitleBackgroundColor(0xFF222222.toInt())

                        setPositiveStyle(
                            DrawableFactory.neutralButton(
                                themeIndex, true,
                                this,
                                DrawableFactory.positiveButton(
                                    themeIndex, true,
                                    this,
                                    DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), themeIndex, true,
                                        themeIndex, false, themeIndex, context, themeIndex),
                                    context, themeIndex
                                ),
                                context, themeIndex
                            ),
                            ColorUtil.borderColor(themeIndex, true)
                        )
                    }
                } else null
                // Set before the dialog is shown, so the listener is in place when it appears.
                dlg?.showListener = LinkifyCallback()
                dlg?.apply {
                    setTitle(com.braleria.wcoupon.R.string.dhb_dct)
                    // Four placeholders are replaced with current item and group titles, so the
                    // help text matches the labels on screen.
                    setMessage(if (context != null) context.getString(com.braleria.wcoupon.R.string.hlp_dch)
                        .replace("[datam]", context.getString(
                            com.braleria.wcoupon.R.string.pre_dbt
                        ))
                        .replace("[gdtitle]", context.getString(
                            com.braleria.wcoupon.R.string.dhb_gdg
                        ))
                        .replace("[bgdrive]", context.getString(
                            com.braleria.wcoupon.R.string.dhb_gdb
                        ))
                        .replace("[rgdrive]", context.getString(
                            com.braleria.wcoupon.R.string.dhb_gdr
                        ))
                        else null
                    )
                    setPositiveButton(android.R.string.ok, null)
                    // Hard cast: the context must be an ActivityWC to reach its fragment manager.
                    showDialog((context as ActivityWC).supportFragmentManager, null)
                }
            }

            "Consent_Ads" -> {
                // Ads personalization
                val context = ctx ?: return
                ActivityConsent.requestConsent(context, true)
            }

            "Consent_Analytics" -> {
                // Use analytics
                val context = ctx ?: return

                val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
                val themeIndex = ActivityConsent.getThemeIndex(prefs)

                val consentDialog = CvaDialogFragment().apply {
                    this.context = context

                    setTitleBackgroundColor(0xFF222222.toInt())
                    // The divider color depends on the boolean that listDialogColors returns.
                    setDividerColor(if (DrawableFactory.listDialogColors(this, 0xFFFFFFFF.toInt(), themeIndex, false,
                            themeIndex, 0, themeIndex, true, themeIndex))
                        0xFF0A353D.toInt()
                    else 0xFFD6D6D6.toInt())
                    setButtonBarColor(ColorUtil.backgroundColor(themeIndex))
                    checkTint = ColorUtil.accentColor(themeIndex)

                    // Both adapters may still be null before items are set, hence the safe calls.
                    singleChoiceAdapter?.notifyDataSetChanged()
                    multiChoiceAdapter?.notifyDataSetChanged()

                    val fbDrawable = ColorUtil.createStateDrawable(context, themeIndex)
                    setPositiveStyle(
                        DrawableFactory.neutralButton(
                            themeIndex, true,
                            this,
                            DrawableFactory.positiveButton(
                                themeIndex, true, this,
                                fbDrawable, context, themeIndex
                            ),
                            context, themeIndex
                        ),
                        ColorUtil.borderColor(themeIndex, true)
                    )
                }

                // A missing or unreadable APPREFCONST_GPAN counts as ACCEPT, so the box starts
                // checked.
                val consentGpan = try {
                    prefs?.getString("APPREFCONST_GPAN", "ACCEPT") ?: "ACCEPT"
                } catch (_: Exception) { "ACCEPT" }
                val checked = consentGpan == "ACCEPT"

                consentDialog.apply {
                    val check = arrayOf(context.resources.getString(com.braleria.wcoupon.R.string.con_chk_analytics))
                    // One array is shared by BoolArrayHolder and AnalyticsConsentListener, and the
                    // listener also gets the starting value checked, so OK can compare the new
                    // state with the old one.
                    val checkedStates = booleanArrayOf(checked)

                    setTitle(com.braleria.wcoupon.R.string.con_prf_anal_title)
                    setMultiChoiceItems(check, checkedStates,
                        BoolArrayHolder(checkedStates),
                        null
                    )
                    setPositiveButton(
                        android.R.string.ok,
                        AnalyticsConsentListener(prefs, checkedStates, context, checked, this)
                    )
                    setNegativeButton(android.R.string.cancel, null)
                    showDialog((context as FragmentActivity)
                        .supportFragmentManager, null)
                }
            }

            "App_Maker" -> {
                // createColorScheme may return null, in which case no list dialog is shown.
                val dlg = CouponUiHelper.createColorScheme(ctx, theme)
                dlg?.apply {
                    addItem("EMAIL", 2, "", 0, "support@apps.example")
                    addItem("SNS", 1, "", 0, "Social media")
                    addItem("FACEBOOK", 2, "", 0, "Facebook")
                    addItem("INSTAGRAM", 2, "", 0, "Instagram")
                    addItem("TWITTER", 2, "", 0, "Twitter")

                    show(
                        CouponUiHelper.createThemedDialog(ctx, theme)?.apply {
                            setTitle("Sample Apps Ltd.")
                            setNegativeButton(android.R.string.cancel, null)
                        }, SocialLinkOpener(this@SettingsFragment)
                    )
                }
            }

            "App_Info" -> {
                FragmentNavigator.showFragment(ctx as FragmentActivity, 930)
            }
        }
    }

    /**
     * Always returns true, including for tags it does not handle.
     */
    override fun onItemLongClick(tag: String): Boolean {
        when (tag) {
            "App_Maker" -> {
                countTap("KAKERU")
            }
            "DM_GD_Restore" -> {
                // Long presses on the Drive items call the document methods with true, while the
                // short-press storage items call them with false.
                BackupPaths.openDocument(ctx, true)
            }
            "App_Info" -> {
                countTap("JYOUHOU")
            }
            "DM_GD_Backup" -> {
                BackupPaths.createDocument(ctx, true)
            }
            "App_RemoveADS" -> {
                countTap("KOUKOKU")
            }
        }
        return true
    }
    // endregion

    // region Public Methods
    override fun onViewDestroyed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

    // region Helper Methods
    fun navigateUp() {
        // On a blank, root or start screen this pops the back stack. On a sub-screen it finds the
        // item whose key equals the current screen and shows the screen named by that item's
        // title.
        val cur = currentScreen
        if (cur?.trim { it <= ' ' }.isNullOrEmpty() || cur == rootKey || cur == startScreen) {
            (context as FragmentActivity).supportFragmentManager.popBackStack()
        } else {
            // go to the screen stored on the item of the current screen
            val ps = allItems?.firstOrNull { it.key.trim() == cur }
            ps?.let { showScreen(it.title) }
        }
    }

    fun refreshSwitchStates() {
        val hasPassword = PasswordFragment.hasStoredPassword(ctx)

        // Items are matched on trimmed keys; a missing key simply skips the update.
        allItems?.firstOrNull { it.key.trim() == "Pass_Switch" } ?.checked = hasPassword
        allItems?.firstOrNull { it.key.trim() == "Pass_Edit" } ?.enabled = hasPassword

        val raw = try {
            prefs?.getString("gd_autobackup_cycle", "0")
        } catch (_: Exception) { "0" }
        var cycle = raw?.toIntOrNull() ?: 0
        // Only cycles 0, 1 and 7 are accepted; any other value, such as 3, is reset to 0.
        if (cycle != 0 &&
            cycle != 1 &&
            cycle != 7) cycle = 0

        // 0 and 1 have their own summaries; 7 uses the third one.
        val strvRes = when (cycle) {
            0 -> com.braleria.wcoupon.R.string.dhb_bpa
            1 -> com.braleria.wcoupon.R.string.dhb_bpb
            else -> com.braleria.wcoupon.R.string.dhb_bpc
        }
        allItems?.firstOrNull { it.key.trim() == "DM_GD_Auto" } ?.summary = ctx?.getString(strvRes) ?: ""

        // Shows the current screen again so the new values appear; a blank current screen falls
        // back to startScreen, then rootKey.
        showScreen(if (currentScreen?.trim { it <= ' ' }.isNullOrEmpty()) startScreen ?: rootKey else currentScreen!!)
    }

    fun updateRemoveAdsVisibility() {
        // Hidden for premium users and shown otherwise.
        menu?.findItem(R.id.menu_pref_removeads)?.isVisible = !premium
    }

    // Counts long presses on the App Info, Remove Ads and App Maker items
    fun countTap(kind: String) {
        // Info and ad presses reset the maker count, so the three maker presses checked in
        // onDestroy must follow the last info or ad press. Example: six info, three ad and three
        // maker presses pass, but three maker presses followed by one info press leave the maker
        // count at 0.
        when (kind) {
            "JYOUHOU" -> {
                infoTapCount++
                makerTapCount = 0
            }
            "KOUKOKU" -> {
                adTapCount++
                makerTapCount = 0
            }
            "KAKERU" -> {
                makerTapCount++
            }
        }
    }
    // endregion

}

/** ExpiryHelper's key table under the name this file reads it by; decodes nothing. */
private val ExpiryHelper.table: IntArray get() = keyTableA

/** setMultiChoiceItems for the String array this file builds. */
private fun CvaDialogFragment.setMultiChoiceItems(items: Array<String>, checked: BooleanArray?,
        listener: CvaDialogFragment.ChoiceListener?, longListener: CvaDialogFragment.LongClickListener?) =
    setMultiChoiceItems(arrayOf<CharSequence>(*items), checked, listener, longListener)
