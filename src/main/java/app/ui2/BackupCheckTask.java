/*
 * Checks on a worker thread whether the temporary backup file opens as a coupon database whose
 * tables exist, then posts the outcome to the main looper. The flag travels in a BooleanRef that
 * is handed, with this task, to a SwitchRunnable. The UI side can then read the context, progress
 * dialog and title from this task.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.SwitchRunnable;

public final class BackupCheckTask implements Runnable {

    public final Context context;
    public final ProgressDialog progressDialog;
    public final CharSequence title;

    public BackupCheckTask(Context context, ProgressDialog progressDialog, CharSequence title) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.title = title;
    }

    @Override
    public void run() {
        // The handler is bound to the main looper, so the post below reaches the UI thread
        // whatever thread runs this task.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        kotlin.jvm.internal.Ref.BooleanRef valid = new kotlin.jvm.internal.Ref.BooleanRef();
        // valid stays false unless the open succeeds and tablesExist() is true.
        valid.element = false;

        CouponDatabase database = new CouponDatabase(context);
        try {
            database.openNamed(0, BackupPaths.INSTANCE.getTempFilePath(context), true);
            if (database.tablesExist()) {
                valid.element = true;
            }
            // Closed on the success path too, before the post, so the database is already released
            // when the UI handles the result.
            database.dbHelper.close();
        } catch (Exception ex) {
            // Any exception from opening or checking counts as an invalid backup. The helper is
            // closed only when it exists.
            valid.element = false;
            if (database.dbHelper != null) database.dbHelper.close();
        }

        // The BooleanRef is passed by reference, so the posted runnable sees the value fixed
        // above.
        uiHandler.post(new SwitchRunnable(
                10,
                this,
                valid));
    }
}
