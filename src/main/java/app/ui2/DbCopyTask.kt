package app.ui2

import android.os.Handler
import android.os.Looper
import androidx.preference.PreferenceManager
import app.ui.AppUtils
import com.braleria.wcoupon.R
import unnamed.SwitchRunnable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Background task that copies the restored backup file over the database file,
 * moves the preferences saved in the database into shared preferences, and seeds
 * sample data when the database has not been used yet, showing a waiting dialog meanwhile.
 */
class DbCopyTask(val request: BackupSyncListener) : Runnable {
    /** Set once the backup file has been copied over the database; SwitchRunnable 8 reports it. */
    var copied = false

    override fun run() {
        val uiHandler = Handler(Looper.getMainLooper())
        val dialog = ProgressDialog(request.context)
        val wait = request.context.getString(R.string.lan_wait)

        dialog.apply {
            title = ""
            message = wait
            cancelable = false
        }
        // The dialog is posted to the main looper rather than shown here, so every UI call stays
        // on the main thread.
        uiHandler.post(SwitchRunnable(7, this, dialog))

        val temp = BackupPaths.getTempFilePath(request.context)
        val dbName = request.context.getDatabasePath("wcoupon.db").path
        // A failed copy leaves copied false and is reported when the dialog closes; the rest still
        // runs
        try {
            // FileOutputStream truncates the database file, then the whole temp file is
            // transferred from offset 0 over it.
            FileInputStream(File(temp)).use { ifs ->
                FileOutputStream(dbName).use { ofs ->
                    ifs.channel.use { src ->
                        ofs.channel.use { dst ->
                            src.transferTo(0, src.size(), dst)
                            copied = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        // When this returns null no preferences are moved, but the sample-data check below still
        // runs.
        val sp = PreferenceManager.getDefaultSharedPreferences(request.context?.applicationContext)
        if (sp != null) {
            val em = sp.edit()
            val helper = CouponDatabase(request.context)
            helper.open(0)

            // Values live in the database under "PRTMP_" plus the preference key; a missing entry
            // becomes "0".
            em.putString(
                "wc_theme",
                helper.getEtc("PRTMP_%s".replace("%s", "wc_theme"), 0.toString())
            )
            em.putString(
                "gd_autobackup_cycle",
                helper.getEtc("PRTMP_%s".replace("%s", "gd_autobackup_cycle"), 0.toString())
            )
            // Stored as text, so any value other than "true" gives false.
            em.putBoolean(
                "gd_autobackup_wifi",
                helper.getEtc("PRTMP_%s".replace("%s", "gd_autobackup_wifi"), "false") == "true"
            )

            helper.dbHelper.close()

            em.apply()
        }

        // Check new user (database not used yet)
        val db = CouponDatabase(request.context)
        db.open(1)

        // A missing flag counts as "false", so a database without it is seeded.
        if (db.getEtc("isUsed", "false") == "false") {
            // Sample rows and the "isUsed" flag commit together; on an exception both roll back
            // and seeding is tried again next time.
            db.database.beginTransaction()
            try {
                AppUtils.seedSampleData(request.context, db)
                db.putEtc("isUsed", "true")
                db.database.setTransactionSuccessful()

                PrefsHolder.dataChanged = true
            } catch (e: Exception) {
            } finally {
                db.database.endTransaction()
            }
        }

        db.dbHelper.close()
        // Posted even when the copy failed, so the waiting dialog is never left showing.
        uiHandler.post(SwitchRunnable(8, this, dialog))
    }

}
