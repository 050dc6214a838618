package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.SwitchRunnable;

/**
 * Checks whether the temp backup file opens as a database with its tables, and posts the result to
 * the main looper.
 */
public final class ConnectionCheckTask implements Runnable {

    public final Context context;
    public final ProgressDialog callback;
    public final CharSequence message;

    public ConnectionCheckTask(Context context, ProgressDialog progressDialog, CharSequence message) {
        this.context = context;
        this.callback = progressDialog;
        this.message = message;
    }

    @Override
    public void run() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        kotlin.jvm.internal.Ref.BooleanRef connected = new kotlin.jvm.internal.Ref.BooleanRef();
        // The d field stays false unless the open succeeds and tablesExist() is true.
        connected.element = false;

        CouponDatabase database = new CouponDatabase(context);
        try {
            database.openNamed(0, BackupPaths.INSTANCE.getTempFilePath(context), true);
            if (database.tablesExist()) {
                connected.element = true;
            }
            database.dbHelper.close();
        } catch (Exception ex) {
            // Any failure while opening or checking counts as false.
            connected.element = false;
            if (database.dbHelper != null) database.dbHelper.close();
        }

        uiHandler.post(new SwitchRunnable(
                10,
                this,
                connected));
    }
}
