/*
 * Backs up the coupon database to Google Drive and starts the system document picker for local
 * backup files. The object holds the Drive client, a lazily created picker and the pending sign-in
 * callback, and the upload executor. signInToDrive stores the callback, then either builds the
 * Drive client right away through initDriveService or shows a dialog asking the user to sign in.
 * initDriveService builds the client and reports the account email through the stored callback.
 * uploadDatabase runs only after that, because it does nothing while driveService is null. The
 * dialog helpers share one themed button style, built from the theme index that readTheme returns.
 */
package app.ui2

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.common.DrawableFactory
import com.braleria.wcoupon.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Tasks
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import java.io.File
import java.util.Calendar
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.BackupContinuation

/**
 * Google Drive and local document backup helpers.
 */
object BackupPaths {
    /**
     * A single thread, so uploads submitted by uploadDatabase run one at a time, in submit order,
     * off the main thread.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Null until initDriveService runs; while it is null, uploadDatabase does nothing.
     */
    @JvmField
    var driveService: DriveHolder? = null
    /**
     * Created on first use by ensurePicker.
     */
    @JvmField
    var picker: DocumentPicker? = null
    /**
     * Set by signInToDrive and called by initDriveService with the account email.
     */
    @JvmField
    var signInCallback: StringCallback? = null

    // Reads the theme index stored under "wc_theme", falling back to 0.
    private fun readTheme(ctx: Context): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(ctx.applicationContext)
        var theme = 0
        try {
            // The default is the string "0", so a missing key or a missing preferences object
            // gives theme 0.
            var value = 0.toString()
            if (preferences != null) {
                try {
                    val stored = preferences.getString("wc_theme", value)
                    if (stored != null) {
                        value = stored
                    }
                } catch (e: Exception) {
                }
            }
            // A non-numeric stored value throws here and is caught, so the theme stays 0; "2"
            // gives 2, "dark" gives 0.
            theme = value.toInt()
        } catch (e: Exception) {
        }
        return theme
    }

    fun isNetworkAvailable(ctx: Context?): Boolean {
        // A network counts only when it has both the INTERNET and VALIDATED capabilities, so a
        // network that has not passed the platform's connectivity check returns false.
        val status = ctx?.let {
            val connectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val caps = if (network != null) connectivityManager.getNetworkCapabilities(network) else null
            caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } ?: false

        if (!status) {
            // With a null context the message is empty, so no toast is shown.
            val message = ctx?.let { it.getString(R.string.ads_inn) } ?: ""
            val now = System.currentTimeMillis()
            // Show the toast at most once every 3 seconds
            if (ctx != null && message.isNotEmpty() && Timestamps.lastToastTime + 3000 <= now) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
                // Timestamps.lastToastTime is shared, so every caller of this method shares the
                // same 3-second throttle.
                Timestamps.lastToastTime = now
            }
        }
        return status
    }

    fun checkPlayServices(ctx: Context, allowDialog: Boolean): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val resultCode = availability.isGooglePlayServicesAvailable(ctx, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)

        if (resultCode == ConnectionResult.SUCCESS) {
            return true
        }

        if (allowDialog) {
            // The dialog is shown only when allowDialog is true, and it needs ctx to be an
            // Activity; the request code is 0.
            availability.getErrorDialog(ctx as Activity, resultCode, 0, null)!!.show()
        }

        return false
    }

    /**
     * True when a Google account with a non-blank email that holds the Drive scope is signed in,
     * so a backup can run without asking. With checkServices set, Play services must also be
     * available (no dialog is shown).
     */
    fun checkAccount(ctx: Context, checkServices: Boolean): Boolean {
        if (checkServices && !checkPlayServices(ctx, false)) {
            return false
        }
        val account = GoogleSignIn.getLastSignedInAccount(ctx) ?: return false
        return account.email?.trim { it <= ' ' }?.isNotEmpty() == true
                && GoogleSignIn.hasPermissions(account, Scope(DriveScopes.DRIVE_FILE))
    }

    /**
     * True when wcoupon.db exists and opens as a coupon database with all six tables.
     */
    fun checkDatabase(ctx: Context): Boolean {
        // Returns false before constructing CouponDatabase when the file is absent.
        if (!ctx.getDatabasePath("wcoupon.db").exists()) {
            return false
        }
        val database = CouponDatabase(ctx)
        return try {
            database.open(0)
            val valid = database.tablesExist()
            // The helper is closed only on the success path; an exception from open or tablesExist
            // returns false.
            database.dbHelper.close()
            valid
        } catch (e: Exception) {
            false
        }
    }

    fun trySignIn(ctx: Context?) {
        if (ctx == null) {
            return
        }

        if (!checkPlayServices(ctx, true) || !isNetworkAvailable(ctx)) {
            return
        }

        // With showUi false no dialog can appear, so only an account that already holds the Drive
        // scope leads to initDriveService.
        signInToDrive(ctx, false, SignOutCallback(ctx))
    }

    fun signInToDrive(ctx: Context, showUi: Boolean, callback: StringCallback) {
        // This one-element set is checked against the account's granted scopes below.
        val scopes = HashSet<Scope>(1)
        scopes.add(Scope(DriveScopes.DRIVE_FILE))

        val signInAccount = GoogleSignIn.getLastSignedInAccount(ctx)

        // The dialog is styled up front but shown only in the showUi branch.
        val theme = readTheme(ctx)
        val dialog = CvaDialogFragment.newInstance(ctx).apply {
            setTitleBackgroundColor(0xFF222222.toInt())
            val drawable = DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, ctx, theme)
            setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, this, DrawableFactory.positiveButton(theme, true, this, drawable, ctx, theme), ctx, theme),
                ColorUtil.borderColor(theme, true)
            )
        }

        // It must be stored before initDriveService, because that method reports through it. It
        // also stays stored when neither branch runs.
        signInCallback = callback
        // The account qualifies only when its email is non-blank after trimming and its granted
        // scopes include DRIVE_FILE.
        if (signInAccount != null && signInAccount.email?.trim { it <= ' ' }?.isNotEmpty() == true && HashSet(signInAccount.grantedScopes).containsAll(scopes)) {
            initDriveService(ctx, signInAccount)
        } else if (showUi) {
            dialog.setTitle(R.string.pre_dbt)
            var locale: Locale?
            try {
                locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ctx.resources.configuration.locales.get(0)
                } else {
                    @Suppress("DEPRECATION")
                    ctx.resources.configuration.locale
                }
            } catch (e: Exception) {
                // If reading the configuration throws, Locale.US is used to uppercase the button
                // label.
                locale = Locale.US
            }
            val upperLocale = locale ?: Locale.US
            // The "[okbtn]" placeholder in the message becomes the uppercased OK label, for
            // example "ok" becomes "OK", so the text names the button the user must press.
            dialog.setMessage(ctx.getString(R.string.dhb_gdm).replace("[okbtn]", ctx.getString(android.R.string.ok).uppercase(upperLocale)))
            // Pressing OK hands the dialog and context to SignInListener; Cancel only closes the
            // dialog.
            dialog.setPositiveButton(android.R.string.ok, SignInListener(dialog, ctx))
            dialog.setNegativeButton(android.R.string.cancel, null)
            dialog.showDialog((ctx as FragmentActivity).supportFragmentManager, null)
        }
    }

    fun initDriveService(context: Context, account: GoogleSignInAccount) {
        val scope = listOf(DriveScopes.DRIVE_FILE)

        // The credential covers only the DRIVE_FILE scope. selectedAccount is null when the
        // account has no email.
        val cred = GoogleAccountCredential.usingOAuth2(context, scope).apply {
            selectedAccount = account.email?.let { Account(it, "com.google") }
        }

        driveService = DriveHolder(
            Drive.Builder(
                NetHttpTransport(),
                GsonFactory(),
                cred
            ).setApplicationName(context.getString(R.string.app_name)).build()
        )
        // The Drive server's root URL is read here only: the system property wcoupon.drive.rootUrl
        // when set (for example a local replacement server), Google's otherwise.
        System.getProperty("wcoupon.drive.rootUrl")?.takeIf { it.isNotBlank() }?.let {
            // This replaces the client built just above. The callback below runs after it, so
            // callers see the final client.
            driveService = DriveHolder(
                Drive.Builder(NetHttpTransport(), GsonFactory(), cred)
                    .setApplicationName(context.getString(R.string.app_name)).setRootUrl(it).build()
            )
        }

        // Receives an empty string when the account has no email.
        signInCallback?.onResult(account.email ?: "")
    }

    fun showGdriveBackupDialog(ctx: Context, email: String?, folderName: String, client: Callback) {
        val view = (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_setting_gdbackup, (ctx as Activity).findViewById<ViewGroup>(android.R.id.content), false) as LinearLayout

        val theme = readTheme(ctx)

        val dialog = CvaDialogFragment.newInstance(ctx).apply {
            setTitleBackgroundColor(0xFF222222.toInt())
            val drawable = DrawableFactory.inputDialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, ctx, theme)
            setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, this, DrawableFactory.positiveButton(theme, true, this, drawable, ctx, theme), ctx, theme),
                ColorUtil.borderColor(theme, true)
            )
        }

        val padding = ctx.resources.getDimensionPixelSize(R.dimen.pad_maj)

        dialog.setCancelableAndTouchOutside(true, false)

        // The field is filled with the manual-style name (no "_auto") and the cursor is put at the
        // end. The filter is set after setText, so it does not shorten the prefilled name; it
        // limits only later edits to 30 characters.
        val editText = view.findViewById<EditText>(R.id.dialog_setting_gdbackup_edit)!!.apply {
            setText(buildBackupFileName(ctx, false))
            ColorUtil.applyCardBackground(ctx, this, theme, padding, 0, padding, 0, false)
            setHintTextColor(ColorUtil.borderColor(theme, false))
            setTextColor(ColorUtil.borderColor(theme, true))
            setSelection(text.length)
            filters = arrayOf(InputFilter.LengthFilter(30))
            isSingleLine = true
        }

        view.findViewById<TextView>(R.id.dialog_setting_gdbackup_text)!!.apply {
            text = ctx.getString(R.string.dhb_gds)
            setTextColor(ColorUtil.borderColor(theme, true))
        }

        view.findViewById<TextView>(R.id.dialog_setting_gdbackup_path)!!.apply {
            text = "/%s/".replace("%s", "Habiti")
            setTextColor(ColorUtil.borderColor(theme, true))
        }

        dialog.setTitle(R.string.dhb_gdb)
        // Tapping the title icon runs SaveCallback with the folder name and the caller's client.
        dialog.setTitleIconA(R.drawable.ic_cloud_off_white_24dp, SaveCallback(ctx, folderName, client))
        dialog.setCustomView(view)
        // OK hands the edit text, the dialog and the email to DatabaseNameListener; Cancel hides
        // the keyboard for the edit text.
        dialog.setPositiveButton(android.R.string.ok, DatabaseNameListener(editText, ctx, dialog, email))
        dialog.setNegativeButton(android.R.string.cancel, KeyboardHideListener(ctx, editText))

        dialog.showDialog((ctx as FragmentActivity).supportFragmentManager, null)
    }

    fun uploadDatabase(
        ctx: Context,
        name: String
    ) {
        // When offline, isNetworkAvailable may already have shown the toast, so this returns
        // without any further message.
        if (!isNetworkAvailable(ctx)) return

        driveService?.apply {
            val dbFile = File(ctx.getDatabasePath("wcoupon.db").path)
            // Automatic uploads carry the "_auto" suffix in their file name.
            val fileName = buildBackupFileName(ctx, true)
            // Tasks.call runs DriveFileUploader on the single-thread executor, and continueWith
            // passes its finished task to BackupContinuation with code 0, the context and the
            // chosen name.
            Tasks.call(executor, DriveFileUploader<Any>(this, name, fileName, dbFile)).continueWith(BackupContinuation<Any, Any>(0, ctx, name))
        }
    }

    fun buildBackupFileName(ctx: Context, isAutomatic: Boolean): String {
        val calendar = Calendar.getInstance()
        val locale = Locale.US

        // The resource supplies the name template, and each field goes to formatPadded with width
        // 2. The year is reduced modulo 100, and Calendar.MONTH is zero-based, so January gives 1.
        // The [time] value is "_" followed by hour, minute and second in that order.
        return ctx.getString(R.string.locale_backupfile)
                    .replace("[yyyy]", formatPadded(locale, calendar.get(Calendar.YEAR) % 100, 2))
                    .replace("[mm]", formatPadded(locale, calendar.get(Calendar.MONTH) + 1, 2))
                    .replace("[dd]", formatPadded(locale, calendar.get(Calendar.DATE), 2))
                    .replace("[time]", "_" + formatPadded(locale, calendar.get(Calendar.HOUR_OF_DAY), 2) + formatPadded(locale, calendar.get(Calendar.MINUTE), 2) + formatPadded(locale, calendar.get(Calendar.SECOND), 2))
                    .replace("[attr]", if (isAutomatic) "_auto" else "")
    }

    /**
     * A fixed file in the app's cache directory, so each call returns the same path.
     */
    fun getTempFilePath(context: Context): String = "${context.cacheDir}${File.separator}habiti.tmp"

    fun ensurePicker() {
        if (picker == null) {
            picker = DocumentPicker()
        }
    }

    /**
     * ensurePicker runs before the null check, so the picker is created even when ctx is null.
     */
    fun createDocument(ctx: Context?, useDrive: Boolean) {
        ensurePicker()
        if (ctx == null) {
            return
        }

        if (picker == null) {
            return
        }

        // The network is checked only for Drive targets; local documents need no connection.
        if (useDrive && !isNetworkAvailable(ctx)) {
            return
        }

        val activity = ctx as Activity
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_TITLE, buildBackupFileName(ctx, false))
        }
        // Request code 2 marks a create result and openDocument uses 1, so the activity's result
        // handler can tell the two apart.
        activity.startActivityForResult(intent, 2)
    }

    fun openDocument(ctx: Context?, useDrive: Boolean) {
        ensurePicker()
        if (ctx == null) {
            return
        }

        if (picker == null) {
            return
        }

        if (useDrive && !isNetworkAvailable(ctx)) {
            return
        }

        val activity = ctx as Activity
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
        }
        activity.startActivityForResult(intent, 1)
    }

    fun showConfirmDialog(ctx: Context, bodyText: String, listener: Callback?) {
        val theme = readTheme(ctx)

        CvaDialogFragment.newInstance(ctx).apply {
            setTitleBackgroundColor(0xFF222222.toInt())
            val drawable = DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, ctx, theme)
            setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, this, DrawableFactory.positiveButton(theme, true, this, drawable, ctx, theme), ctx, theme),
                ColorUtil.borderColor(theme, true)
            )
        }.also {
            it.setTitle(R.string.dhb_cga)
            // The body comes first, then a blank line, then the fixed text. trim drops the leading
            // newlines when bodyText is empty, so "" gives only the fixed text.
            it.setMessage("[mid]\n\n[msg]".replace("[mid]", bodyText).replace("[msg]", ctx.getString(R.string.dhb_cgl)).trim())
            // Only OK runs ClearCacheCallback, which receives the caller's listener; Cancel only
            // closes the dialog.
            it.setPositiveButton(android.R.string.ok, ClearCacheCallback(ctx, listener))
            it.setNegativeButton(android.R.string.cancel, null)
            it.showDialog((ctx as FragmentActivity).supportFragmentManager, null)
        }
    }

    fun showGdriveReleaseDialog(ctx: Context) {
        val theme = readTheme(ctx)

        CvaDialogFragment.newInstance(ctx).apply {
            setTitleBackgroundColor(0xFF222222.toInt())
            val drawable = DrawableFactory.dialogColors(this, 0xFFFFFFFF.toInt(), theme, true, theme, false, theme, ctx, theme)
            setNegativeStyle(
                DrawableFactory.neutralButton(theme, true, this, DrawableFactory.positiveButton(theme, true, this, drawable, ctx, theme), ctx, theme),
                ColorUtil.borderColor(theme, true)
            )
            setTitle(R.string.dhb_gdg)
            setMessage(R.string.dhb_rel)
            // ClearCacheOnDismiss receives this dialog and the context; Cancel only closes the
            // dialog.
            setPositiveButton(android.R.string.ok, ClearCacheOnDismiss(this, ctx))
            setNegativeButton(android.R.string.cancel, null)
        }.also {
            it.showDialog((ctx as FragmentActivity).supportFragmentManager, null)
        }
    }
}
