/*
 * Task continuation that finishes a Drive backup, with its behaviour picked by kind. Kind 0 has a
 * Context as target: when the task yields a CouponInfo with a name, it stores the current time as
 * the last auto-backup, clears the pending flag and starts a Drive listing whose result goes to
 * AutoBackupCleaner. Kind 1 has a ProgressDialog as target and a FragmentActivity as payload: it
 * closes the dialog and, on the same kind of named result, shows a themed message dialog. Both
 * kinds return kotlin Unit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.braleria.wcoupon.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Calendar;

import app.ui2.AutoBackupCleaner;
import app.ui2.BackupPaths;
import app.ui2.ColorUtil;
import app.ui2.CouponInfo;
import app.ui2.CvaDialogFragment;
import app.ui2.DriveFileLister;
import app.ui2.ProgressDialog;

public final class BackupContinuation<TResult, TContinuationResult> implements Continuation {
    public final Object target;
    public final Object payload;
    /**
     * Selects the branch in then; only 0 and 1 are handled.
     */
    public final int kind;

    public BackupContinuation(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final Object then(Task task) {
        switch(kind) {
            case 0:
                // A null result, or a result whose name is null, counts as no backup, so nothing
                // is recorded and no listing starts.
                if (task.getResult() == null || ((CouponInfo) task.getResult()).name == null) {
                    break;
                }
                // The time is stored as a decimal string of epoch milliseconds; apply writes the
                // change in the background.
                PreferenceManager.getDefaultSharedPreferences(((Context) target).getApplicationContext()).edit()
                        .putString("gd_autobackup_lastbackup", Long.toString(Calendar.getInstance().getTimeInMillis()))
                        .remove("gd_autobackup_need").apply();
                // The listing runs on BackupPaths.executor and hands its result to
                // AutoBackupCleaner; it is skipped while driveService is null.
                if (BackupPaths.driveService != null) {
                    Tasks.call(BackupPaths.executor, new DriveFileLister(BackupPaths.driveService, (String) payload)).continueWith(AutoBackupCleaner.INSTANCE);
                }
                break;
            case 1:
                // The progress dialog is dismissed first, so it closes whatever the result; then
                // the same result check as kind 0.
                ((ProgressDialog) target).dismiss();
                if (task.getResult() == null || ((CouponInfo) task.getResult()).name == null) {
                    break;
                }
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(((FragmentActivity) payload).getApplicationContext());
                int theme;
                // The theme index falls back to 0 when there are no preferences, no stored value,
                // or text that isn't a number; for example, a stored "2" gives 2 and "x" gives 0.
                try {
                    String themeText =  String.valueOf(0);
                    if (pref != null) {
                        try {
                            themeText = pref.getString("wc_theme", themeText);
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                    theme = Integer.parseInt(themeText);
                } catch (Exception e) {
                    theme = 0;
                }
                CvaDialogFragment dialogFragment = null;
                if (payload != null) {
                    dialogFragment = CvaDialogFragment.newInstance((FragmentActivity) payload);
                    // The title colours are fixed dark grey and white; the message, button bar and
                    // the three button styles follow the theme index.
                    dialogFragment.setTitleBackgroundColor(0xFF222222);
                    dialogFragment.setTitleTextColor(0xFFFFFFFF);
                    dialogFragment.setMessageTextColor(ColorUtil.borderColor(theme, true));
                    dialogFragment.setMessageBackgroundColor(ColorUtil.textColor(theme, false));
                    dialogFragment.setButtonBarColor(ColorUtil.backgroundColor(theme));
                    dialogFragment.setPositiveStyle(ColorUtil.createStateDrawable(((FragmentActivity) payload), theme), ColorUtil.borderColor(theme, true));
                    dialogFragment.setNeutralStyle(ColorUtil.createStateDrawable(((FragmentActivity) payload), theme), ColorUtil.borderColor(theme, true));
                    dialogFragment.setNegativeStyle(ColorUtil.createStateDrawable(((FragmentActivity) payload), theme), ColorUtil.borderColor(theme, true));
                }
                if (dialogFragment != null) {
                    // The OK button is given no listener of its own.
                    dialogFragment.setTitle(R.string.dhb_gdb);
                    dialogFragment.setMessage(R.string.dhb_buv);
                    dialogFragment.setPositiveButton(android.R.string.ok, null);
                    dialogFragment.showDialog(((FragmentActivity) payload).getSupportFragmentManager(), null);
                }
                break;
            default:
                // Any other kind throws a NullPointerException, since throwing null does so.
                throw null;
        }
        return kotlin.Unit.INSTANCE;
    }
}
