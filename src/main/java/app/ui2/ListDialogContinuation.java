/*
 * Turns the result of a completed task, a list of CouponInfo, into a themed choice dialog. Each
 * row shows an entry's file name, and the names go to ThemeChoiceListener in a parallel array. The
 * progress dialog is dismissed before either the list or the document picker appears. The shared
 * flag in state, when true, makes the continuation do nothing.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.braleria.wcoupon.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

import app.common.DrawableFactory;
import kotlin.jvm.internal.Ref;

/**
 * Once the task completes, shows its results as a themed list dialog. When there is nothing to
 * show, it falls back to the document picker.
 */
public final class ListDialogContinuation<TResult, TContinuationResult> implements Continuation {
    
    public final ThemeChooser host;
    public final Ref.BooleanRef state;
    public final ProgressDialog settings;
    public final String title;

    public ListDialogContinuation(ThemeChooser themeChooserAsync, Ref.BooleanRef hz, ProgressDialog progressDialog, String dhb_sbr) {
        this.host = themeChooserAsync;
        this.state = hz;
        this.settings = progressDialog;
        this.title = dhb_sbr;
    }

    @Override
    public Object then(Task task) {
        // A null result or a true flag skips everything, including dismissing the progress dialog,
        // and only Unit is returned.
        if ((task.getResult() != null) && !state.element) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((((FragmentActivity)host.context).getApplicationContext()));

            // Reads the theme index from the "wc_theme" preference, stored as a string. A missing
            // value gives "0", a stored "3" gives 3, and text that doesn't parse, such as "abc",
            // gives 0.
            int color;
            try {
                String sv = "0";
                if (preferences != null) {
                    try {
                        String s = preferences.getString("wc_theme", sv);
                        if (s != null) sv = s;
                    } catch (Exception ignore) { }
                }
                color = Integer.parseInt(sv);
            } catch(Exception ignore) {
                color = 0;
            }

            CvaDialogFragment dialog = null;

            // With a null context no dialog is built, and the code below falls through to the
            // document picker.
            Context context = host.context;
            if (context != null) {
                dialog = CvaDialogFragment.newInstance(context);
                dialog.setTitleBackgroundColor(0xFF222222);

                // The boolean result chooses the divider shade used just below.
                boolean isNight = DrawableFactory.listDialogColors(dialog, 0xFFFFFFFF, color, false, color, 0, color, true, color);

                StateListDrawable backgroundDrawable = DrawableFactory.divider(dialog, isNight ? 0xFF0A353D : 0xFFD6D6D6, color, context, color);
                dialog.setNegativeStyle(DrawableFactory.neutralButton(color, true, dialog, DrawableFactory.positiveButton(color, true, dialog, backgroundDrawable, context, color), context, color), ColorUtil.borderColor(color, true));
            }
            List<CouponInfo> clist = (List<CouponInfo>) task.getResult();
            // Both arrays are parallel to the list and prefilled with "", so an entry with a null
            // name or file name stays as an empty row at its index.
            String[] clist_idx = new String[clist.size()];
            Arrays.fill(clist_idx, "");
            CharSequence[] array = new CharSequence[clist.size()];
            Arrays.fill(array, "");

            settings.dismiss();
            for (int i=0;i<clist.size();i++) {
                if ((clist.get(i).name != null) && (clist.get(i).fileName != null)) {
                    clist_idx[i] = clist.get(i).name;
                    array[i] = clist.get(i).fileName;
                }
            }
            // An empty list, or no dialog, opens the document picker.
            if ((dialog != null) && (clist_idx.length != 0)) {
                dialog.setTitle(R.string.dhb_ubr);
                dialog.setTitleIconA(R.drawable.ic_search_white_24dp, new ConfirmActionListener(this));
                dialog.setTitleIconB(R.drawable.ic_cloud_off_white_24dp, new ReleaseAccountClickListener(this));
                // The listener gets both arrays, so the chosen row index maps a shown file name
                // back to its name.
                dialog.setChoiceItems(array, new ThemeChoiceListener(this, clist_idx, array), null);
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.showDialog(((FragmentActivity)host.context).getSupportFragmentManager(), null);
            } else {
                // Drive holds no backup: the device's document picker, where the Drive files can
                // be picked as well.
                BackupPaths.INSTANCE.openDocument(host.context, true);
            }
        }
        // Unit is returned on every path, and the task's result is not passed on.
        return kotlin.Unit.INSTANCE;
    }
}
