package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.braleria.wcoupon.R;

import java.util.Calendar;

import app.ui2.AutoBackupCleaner;
import app.ui2.BackupManager;
import app.ui2.CouponInfo;
import app.ui2.CvaDialogFragment;
import app.ui2.DriveFileLister;
import app.ui2.ProgressDialog;
import app.ui2.ThemeDrawables;

/**
 * Continuation for a Drive backup task; kind 0 records the backup and starts listing, kind 1
 * reports completion in a dialog.
 */
public final class BackupContinuation<TResult, TContinuationResult> implements w.g.b.a.k.a {
    public final Object target;
    public final Object payload;
    public final int kind;

    public BackupContinuation(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final Object then(w.g.b.a.k.i task) {
        switch(kind) {
            case 0:
                // A null result, or one without a name, counts as no backup, and nothing is
                // recorded.
                if (task.h() == null || ((CouponInfo) task.h()).name == null) {
                    break;
                }
                // Stores the completion time in epoch milliseconds as a string and clears the
                // pending flag in one apply.
                v.x.a.a(((Context) target).getApplicationContext()).edit()
                        .putString("gd_autobackup_lastbackup", Long.toString(Calendar.getInstance().getTimeInMillis()))
                        .remove("gd_autobackup_need").apply();
                // The listing runs on BackupPaths.executor and hands its result to
                // AutoBackupCleaner; it is skipped while driveService is null.
                if (BackupPaths.driveService != null) {
                    w.g.b.a.c.a.h(BackupPaths.executor, new DriveFileLister(BackupPaths.driveService, (String) payload)).d(AutoBackupCleaner.INSTANCE);
                }
                break;
            case 1:
                // Same result check as kind 0; the progress dialog is dismissed only after the
                // check passes.
                if (task.h() == null || ((CouponInfo) task.h()).name == null) {
                    break;
                }
                ((ProgressDialog) target).dismiss();
                // payload supplies both the preferences context and the host for the dialog.
                SharedPreferences pref = v.x.a.a((((v.o.b.l) payload).getApplicationContext()));
                int theme;
                try {
                    // Theme falls back to 0 when the preference is missing, unreadable or not a
                    // number.
                    String theme_str =  String.valueOf(0);
                    if (pref != null) {
                        try {
                            theme_str = pref.getString("wc_theme", theme_str);
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                    theme = Integer.parseInt(theme_str);
                } catch (Exception e) {
                    theme = 0;
                }
                CvaDialogFragment dialogFragment = null;
                if (((v.o.b.l) payload) != null) {
                    dialogFragment = CvaDialogFragment.newInstance(((v.o.b.l) payload));
                    // The title bar is fixed dark with white text; message, buttons and borders
                    // follow the theme.
                    dialogFragment.setTitleBackgroundColor(0xFF222222);
                    dialogFragment.setTitleTextColor(0xFFFFFFFF);
                    dialogFragment.setMessageTextColor(ColorUtil.borderColor(theme, true));
                    dialogFragment.setMessageBackgroundColor(ColorUtil.textColor(theme, false));
                    dialogFragment.setButtonBarColor(ColorUtil.hintColor(theme));
                    dialogFragment.setPositiveStyle(ColorUtil.createStateDrawable(((v.o.b.l) payload), theme), ColorUtil.borderColor(theme, true));
                    dialogFragment.setNeutralStyle(ColorUtil.createStateDrawable(((v.o.b.l) payload), theme), ColorUtil.borderColor(theme, true));
                    dialogFragment.setNegativeStyle(ColorUtil.createStateDrawable(((v.o.b.l) payload), theme), ColorUtil.borderColor(theme, true));
                }
                if (dialogFragment != null) {
                    dialogFragment.setTitle(R.string.dhb_gdb);
                    dialogFragment.setMessage(R.string.dhb_buv);
                    dialogFragment.setPositiveButton(android.R.string.ok, null);
                    dialogFragment.showDialog(((v.o.b.l) payload).f(), null);
                }
                break;
            default:
                throw null;
        }
        return y.m.a;
    }
}
