/*
 * Shows one stamp coupon as a grid of numbered stamp slots, and lets the user add, edit, delete
 * and redeem stamps through chained dialogs. loadCoupon reads the coupon, its kind and its stamps
 * from CouponDatabase on a worker thread. It fills the stamps list and the goal, expired, ended,
 * stampCount and rewardText fields, then posts GridRefreshTask to the main looper to redraw the
 * grid. Dialog buttons pass the fragment to listener objects such as YesClickListener,
 * StampDeleteListener and RecordTask. Each load or save thread is joined right after it starts, so
 * the caller waits until it finishes.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.ui.AppUtils;
import app.common.DrawableFactory;
import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CouponStampFragment extends Fragment {

    // ConstData
    public static final int[] STATUS_COLORS = new int[]{-1032128, -1015768, -1005552, -14643120, -12564272};

    /**
     * Set in onAttach. It is cast to ActivityWC for the action bar, view lookup and fragment
     * manager, and it is the base context for every dialog built here.
     */
    public Context context;
    
	// SYS DATA
    public ViewGroup container;

    /**
     * Row id of the coupon shown. It comes from setArguments ("CouponID", default 0) or from saved
     * state under "SI_CouponID", and loadCoupon uses it to select both the coupon row and its
     * stamps.
     */
    public long couponId;
    /**
     * Set by loadCoupon from the k_id column of the kind row; it is 0 when that text does not
     * parse.
     */
    public long kindId;
    public String couponName;
    /**
     * Number of stamps needed to redeem, rounded from the kind's k_goal text. When it stays 0,
     * stampCount >= goal holds, so the add menu item and the status button go straight to the use
     * dialog.
     */
    public int goal = 0;
    /**
     * True when the coupon's c_status is "exm". The use dialog's OK then shows the prompt handled
     * by ExpiredUseListener instead of the normal choice dialog.
     */
    public boolean expired = false;
    /**
     * True when c_status is "end". It blocks the add menu item and hides the status button.
     */
    public boolean ended = false;
    /**
     * Reset to false in onActivityCreated and set to true by leaveScreen once the interstitial is
     * shown, so a second back press pops the screen without another ad.
     */
    public boolean backDismiss = false; // back 버튼 처리 인식

    /**
     * Started by loadCoupon; a load still running is interrupted before a new one starts, and
     * onDestroy joins the latest one.
     */
    public Thread loadThread;
    /**
     * Shared by startSaveThread and the stamp input dialog's OK handler, so starting a new save
     * interrupts any save that is still alive.
     */
    public Thread saveThread;
    
	// PREFS
	public SharedPreferences prefs;
	/**
	 * Integer parsed from the "wc_theme" preference string, or 0 when the preference is missing or
	 * not a number. It is passed to every dialog style factory and to the date and time pickers.
	 */
	public int theme;
	
    // LAYOUT
    public ArrayList<StampItem> stamps;
    public StampAdapter adapter;
    
	public LinearLayout overallLayout; // 전체 레이아웃
    public GridView stampList; // grid element
    /**
     * Receives rewardText on every refreshStatus call.
     */
    public TextView rewardView;
    public Button statusButton;
  	// stampcount
    public int stampCount = 0; // 실제로 찍힌 스탬프 개수
	
	/**
	 * Reward text from the kind's k_reward column. It is shown in rewardView and replaces "bbbb"
	 * in the use dialog message.
	 */
	public String rewardText;
    
    /**
     * Whole-number formatter that uses US symbols except for the grouping separator, which comes
     * from the default locale. For example, 12345 prints as 12,345 where the locale groups with a
     * comma.
     */
    public NumberFormat fmtP = new DecimalFormat();
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // set the result of android default setting
        symbols.setGroupingSeparator(new DecimalFormatSymbols(Locale.getDefault()).getGroupingSeparator());
        ((DecimalFormat)fmtP).setDecimalFormatSymbols(symbols);
        fmtP.setGroupingUsed(true);
        fmtP.setMinimumIntegerDigits(1);
        fmtP.setMaximumFractionDigits(0);
        fmtP.setMinimumFractionDigits(0);
    }
    /**
     * Decimal separator of the default locale, captured when the fragment is built. It is passed
     * with fmtP to formatDecimalString for the percent text.
     */
    public char decSep = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();

    @Override
    public void onAttach(Context ctx)
    {
        super.onAttach(ctx);
        // Stored because every later step casts this context to ActivityWC or FragmentActivity.
        this.context = ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the menu_coupon items handled in
        // onOptionsItemSelected.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_coupon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_coupon_add:
                // The add item does nothing once the coupon has ended. When enough stamps are
                // collected it opens the redeem flow; otherwise it opens the stamp input in new
                // mode, where the id 0 is ignored.
                if(!this.ended)
                {
                    if(this.stampCount >= this.goal)
                        this.showUseDialog();
                    else
                        this.showStampInput(true, 0);
                }
                break;
            default:
                break;
        }
        // Returns the superclass result even after handling the add item, so this fragment does
        // not report the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the parent, because the fragment manager
        // attaches the returned view.
        this.container = container;
        return inflater.inflate(R.layout.fragment_cpcount, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Values saved in onSaveInstanceState replace the id and name set earlier through
        // setArguments.
        if(savedState != null)
        {
            couponId = savedState.getLong("SI_CouponID");
            couponName = savedState.getString("SI_CouponName");
        }

        // At this point the title uses the name from the arguments or saved state, not the k_name
        // that loadCoupon reads afterwards.
        ActionBar actionBar = ((ActivityWC)this.context).getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setTitle(couponName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // When the activity holds a NavigationDrawerFragment tagged "MenuFragment", its navigation
        // click is routed to a BackNavigationCallback for this fragment; otherwise nothing is
        // hooked up.
        Fragment fragment = ((ActivityWC)this.context).getSupportFragmentManager().findFragmentByTag("MenuFragment");
        NavigationDrawerFragment menuFragment = fragment instanceof NavigationDrawerFragment ? (NavigationDrawerFragment) fragment : null;
        if (menuFragment != null)
            menuFragment.setNavigationClickListener(new BackNavigationCallback(this));

        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Two nested fallbacks apply. A getString failure or a null prefs object gives the string
        // "0", and a string that is not a number falls through to 0 in the outer catch.
        int themeValue;
		try {
            String valueString;
            if (prefs != null) {
                try {
                    valueString = prefs.getString("wc_theme", String.valueOf(0));
                }
                catch (Exception e)
                {
                    valueString = String.valueOf(0);
                }
            }
            else
                valueString = String.valueOf(0);
			themeValue = Integer.parseInt(valueString);
		} catch (Exception e) {
			themeValue = 0;
		}
		theme = themeValue;

        // Cleared so that the recreated screen can show the back interstitial again.
        this.backDismiss = false;
        // These views are looked up through the activity rather than the fragment's own view, so
        // they must already be in the activity's view hierarchy when this runs.
        this.overallLayout = (LinearLayout)((ActivityWC)this.context).findViewById(R.id.overall_cpcount);
        this.overallLayout.setBackgroundColor(-1250068);
        this.stampList = (GridView)((ActivityWC)this.context).findViewById(R.id.grid_countstamplist);
        this.rewardView = (TextView)((ActivityWC)this.context).findViewById(R.id.txt_cc_reward);
        this.statusButton = (Button)((ActivityWC)this.context).findViewById(R.id.btn_cc_status);
        this.statusButton.setOnClickListener(this.clickListener);
        // A fresh list for each creation. loadCoupon(true) then fills it and blocks until the load
        // thread ends.
        this.stamps = new ArrayList<StampItem>();
        this.loadCoupon(true);
    }
	
    @Override
    public void onDestroy() {
        // Waits on the main thread for any load or save that is still running; an interrupt ends
        // the wait silently.
        super.onDestroy();
        if (loadThread != null)
        {
            try
            {
                loadThread.join();
            }
            catch (InterruptedException e)
            {
            }
        }
        if (saveThread != null)
        {
            try
            {
                saveThread.join();
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id and the name are saved; everything else is read again from the database by
        // loadCoupon.
        outState.putLong("SI_CouponID", couponId);
        outState.putString("SI_CouponName", couponName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // A missing CouponID gives 0. The expired flag is reset here, and loadCoupon later sets it
        // from the coupon's status.
        couponId = bundle.getLong("CouponID", 0);
        couponName = bundle.getString("CouponName");
        // A missing or blank name becomes empty
        if(couponName == null || couponName.trim().length() == 0)
            couponName = "";
        expired = false;
    }

	public void leaveScreen()
	{
        // The ad is shown only on the first back press, and only when CouponUiHelper allows it for
        // the "item_back" event and an ad is already loaded. The fragment is then popped from the
        // close callback, so the screen leaves after the ad closes. In every other case the back
        // stack is popped at once.
        InterstitialManager mgr = InterstitialManager.INSTANCE;
        boolean loaded = mgr.isAdAvailable(1);
        if(!backDismiss && CouponUiHelper.shouldShowInterstitial(context, "item_back", 0, loaded)
                && loaded)
        {
            mgr.setCloseCallback(1, new InterstitialManager.ResultCallback() {
                @Override
                public void onResult(boolean consumed, long time) {
                    ((FragmentActivity)context).getSupportFragmentManager().popBackStack();
                }
            });
            mgr.showAd(context, false, 1);
            this.backDismiss = true;
        }
        else
			((FragmentActivity)context).getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * Runs StampCouponEndRunnable on a new thread and waits for it, so the call returns only after
	 * the runnable finishes. Any earlier save still alive is interrupted first, and because the
	 * field is replaced, onDestroy joins only the newest thread.
	 */
	public static void startSaveThread(CouponStampFragment frag, boolean newStamp, boolean isUse)
	{
        if (frag.saveThread != null && frag.saveThread.isAlive())
            frag.saveThread.interrupt();
        frag.saveThread = new Thread(new StampCouponEndRunnable(frag, newStamp, isUse));
        frag.saveThread.start();
        try
        {
            frag.saveThread.join();
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Attached to the status button in onActivityCreated. A tap opens the use dialog only once
     * stampCount has reached goal and is ignored before that.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.btn_cc_status && stampCount >= goal)
                showUseDialog();
        }
    };

    /**
     * Builds a three-button dialog titled with the coupon name. Yes goes to YesClickListener and
     * No goes to ChoiceDialogListener, both given the isUse flag, while Cancel only closes the
     * dialog.
     */
    public static void showConfirmDialog(final CouponStampFragment frag, final boolean isUse) {
        Context dialogContext = frag.context;
        int dialogTheme = frag.theme;
        CvaDialogFragment dialog;
        if (dialogContext != null) {
            dialog = new CvaDialogFragment();
            dialog.context = dialogContext;
            dialog.setTitleBackgroundColor(0xFF222222);
            // The selector from dialogColors is fed into positiveButton, that result is fed into
            // neutralButton, and that drawable plus the theme's border color become the negative
            // button style. The same sequence styles the other dialogs in this class.
            StateListDrawable selector = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, dialogTheme, true, dialogTheme, false, dialogTheme, dialogContext, dialogTheme);
            dialog.setNegativeStyle(DrawableFactory.neutralButton(dialogTheme, true, dialog,
                    DrawableFactory.positiveButton(dialogTheme, true, dialog, selector, dialogContext, dialogTheme), dialogContext, dialogTheme),
                    ColorUtil.borderColor(dialogTheme, true));
        } else {
            dialog = null;
        }
        dialog.setTitle(frag.couponName);
        dialog.setMessage(frag.context.getString(R.string.coupon_aan));
        dialog.setPositiveButton(R.string.bas_yes,
                new YesClickListener(frag, isUse));
        dialog.setNegativeButton(R.string.bas_no,
                new ChoiceDialogListener(frag, isUse));
        dialog.setNeutralButton(android.R.string.cancel, null);
        dialog.showDialog(((ActivityWC)frag.context).getSupportFragmentManager(), null);
    }

    /**
     * Asks the user to redeem, with rewardText placed where the coupon_aal string holds "bbbb". OK
     * leads to a second dialog. For an expired coupon it is a yes-only prompt handled by
     * ExpiredUseListener; otherwise it is a yes, no, cancel choice handled by
     * ConfirmChoiceListener and ClearSelectionListener.
     */
    public final void showUseDialog() {
        Context dialogContext = this.context;
        int dialogTheme = this.theme;
        CvaDialogFragment useDialog;
        if (dialogContext != null) {
            useDialog = CvaDialogFragment.newInstance(dialogContext);
            useDialog.setTitleBackgroundColor(0xFF222222);
            StateListDrawable selector = DrawableFactory.dialogColors(useDialog, 0xFFFFFFFF, dialogTheme, true, dialogTheme, false, dialogTheme, dialogContext, dialogTheme);
            useDialog.setNegativeStyle(DrawableFactory.neutralButton(dialogTheme, true, useDialog,
                    DrawableFactory.positiveButton(dialogTheme, true, useDialog, selector, dialogContext, dialogTheme), dialogContext, dialogTheme),
                    ColorUtil.borderColor(dialogTheme, true));
        } else {
            useDialog = null;
        }
        useDialog.setTitle(this.couponName);
        useDialog.setMessage(this.context.getString(R.string.coupon_aal).replace("bbbb", rewardText));
        useDialog.setPositiveButton(android.R.string.ok, new CvaDialogFragment.ClickListener() {
            @Override
            public void onClick2(CvaDialogFragment dialog, int which)
            {
                // The first dialog is dismissed before the follow-up is shown, so only one of them
                // is on screen at a time.
                dialog.dismiss();
                if (expired) {
                    Context confirmContext = context;
                    int confirmTheme = theme;
                    CvaDialogFragment changeDialog = null;
                    if (confirmContext != null) {
                        changeDialog = new CvaDialogFragment();
                        changeDialog.context = confirmContext;
                        changeDialog.setTitleBackgroundColor(0xFF222222);
                        StateListDrawable selector = DrawableFactory.dialogColors(changeDialog, 0xFFFFFFFF, confirmTheme, true, confirmTheme, false, confirmTheme, confirmContext, confirmTheme);
                        changeDialog.setNegativeStyle(DrawableFactory.neutralButton(confirmTheme, true, changeDialog,
                                DrawableFactory.positiveButton(confirmTheme, true, changeDialog, selector, confirmContext, confirmTheme), confirmContext, confirmTheme),
                                ColorUtil.borderColor(confirmTheme, true));
                    }
                    changeDialog.setTitle(R.string.coupon_aby);
                    changeDialog.setMessage(R.string.coupon_abz);
                    changeDialog.setPositiveButton(android.R.string.yes, new ExpiredUseListener(CouponStampFragment.this));
                    changeDialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
                } else {
                    Context choiceContext = context;
                    int choiceTheme = theme;
                    CvaDialogFragment choiceDialog;
                    if (choiceContext != null) {
                        choiceDialog = new CvaDialogFragment();
                        choiceDialog.context = choiceContext;
                        choiceDialog.setTitleBackgroundColor(0xFF222222);
                        StateListDrawable selector = DrawableFactory.dialogColors(choiceDialog, 0xFFFFFFFF, choiceTheme, true, choiceTheme, false, choiceTheme, choiceContext, choiceTheme);
                        choiceDialog.setNegativeStyle(DrawableFactory.neutralButton(choiceTheme, true, choiceDialog,
                                DrawableFactory.positiveButton(choiceTheme, true, choiceDialog, selector, choiceContext, choiceTheme), choiceContext, choiceTheme),
                                ColorUtil.borderColor(choiceTheme, true));
                    } else {
                        choiceDialog = null;
                    }
                    choiceDialog.setTitle(couponName);
                    choiceDialog.setMessage(context.getString(R.string.coupon_aam));
                    choiceDialog.setPositiveButton(R.string.bas_yes,
                            new ConfirmChoiceListener(CouponStampFragment.this));
                    choiceDialog.setNegativeButton(R.string.bas_no,
                            new ClearSelectionListener(CouponStampFragment.this));
                    choiceDialog.setNeutralButton(android.R.string.cancel, null);
                    choiceDialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
                }
            }
        });
        useDialog.showDialog(((ActivityWC)this.context).getSupportFragmentManager(), null);
    }

    /**
     * index is a position in stamps and is expected to point at a stored stamp, since the title
     * shows that item's time. The list holds the coupon_acd and coupon_ace strings, which the
     * listener below handles.
     */
    public final void showStampMenu(final int index) {
        SimpleDateFormat fmtD = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        final String[] menus = new String[]{this.context.getString(R.string.coupon_acd),
                this.context.getString(R.string.coupon_ace)};
        Context dialogContext = this.context;
        int dialogTheme = this.theme;
        CvaDialogFragment menuDialog;
        if (dialogContext != null) {
            menuDialog = CvaDialogFragment.newInstance(dialogContext);
            menuDialog.setTitleBackgroundColor(0xFF222222);
            // The divider color depends on the boolean returned by listDialogColors, which picks
            // one of two fixed colors before the selector is built.
            StateListDrawable selector = DrawableFactory.divider(menuDialog,
                    DrawableFactory.listDialogColors(menuDialog, 0xFFFFFFFF, dialogTheme, false, dialogTheme, 0, dialogTheme, true, dialogTheme) ? 0xFF0A353D
                    : 0xFFD6D6D6, dialogTheme, dialogContext, dialogTheme);
            menuDialog.setNegativeStyle(DrawableFactory.neutralButton(dialogTheme, true, menuDialog,
                    DrawableFactory.positiveButton(dialogTheme, true, menuDialog, selector, dialogContext, dialogTheme), dialogContext, dialogTheme),
                    ColorUtil.borderColor(dialogTheme, true));
        } else {
            menuDialog = null;
        }
        menuDialog.setTitle(fmtD.format(new Date(stamps.get(index).time)));
        menuDialog.setItems(menus, new CvaDialogFragment.ClickListener() {
            @Override
            public void onClick2(CvaDialogFragment dialog, int which) {
                // Choice 0 reopens the stamp input in edit mode for this stamp's id. Choice 1
                // opens a confirmation whose OK is handled by StampDeleteListener.
                switch (which) {
                    case 0:
                        showStampInput(false, stamps.get(index).id);
                        break;
                    case 1:
                        // The delete dialog captures this index, so StampDeleteListener acts on
                        // the position the menu was opened for.
                        final int idx = index;
                        SimpleDateFormat fmtD = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                        Context deleteContext = context;
                        int deleteTheme = theme;
                        CvaDialogFragment deleteDialog;
                        if (deleteContext != null) {
                            deleteDialog = new CvaDialogFragment();
                            deleteDialog.context = deleteContext;
                            deleteDialog.setTitleBackgroundColor(0xFF222222);
                            StateListDrawable selector = DrawableFactory.dialogColors(deleteDialog, 0xFFFFFFFF, deleteTheme, true, deleteTheme, false, deleteTheme, deleteContext, deleteTheme);
                            deleteDialog.setNegativeStyle(DrawableFactory.neutralButton(deleteTheme, true, deleteDialog,
                                    DrawableFactory.positiveButton(deleteTheme, true, deleteDialog, selector, deleteContext, deleteTheme), deleteContext, deleteTheme),
                                    ColorUtil.borderColor(deleteTheme, true));
                        } else {
                            deleteDialog = null;
                        }
                        deleteDialog.setTitle(fmtD.format(new Date(stamps.get(idx).time)));
                        deleteDialog.setMessage(R.string.coupon_acf);
                        deleteDialog.setPositiveButton(android.R.string.ok, new StampDeleteListener(CouponStampFragment.this, idx));
                        deleteDialog.setNeutralButton(android.R.string.cancel, null);
                        deleteDialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                        break;
                }
            }
        });

        menuDialog.showDialog(((ActivityWC)this.context).getSupportFragmentManager(), null);
    }

    /**
     * Builds the add or edit dialog. isNew chooses the title and the OK label, and decides whether
     * the fields start at the current time or at the stored stamp whose id matches; id is ignored
     * when isNew is true. The date and time live as text in their views and are parsed back when
     * the user confirms.
     */
    public final void showStampInput(boolean isNew, long id)
    {
        // memoPadding is used only as the memo field's left and right padding.
        final int memoPadding = this.context.getResources().getDimensionPixelSize(R.dimen.pad_maj);
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_stampinput, null);

        ((TextView)layout.findViewById(R.id.dialog_stampinput_date_t)).setTextColor(Color.BLACK);
        ((TextView)layout.findViewById(R.id.dialog_stampinput_memo_t)).setTextColor(Color.BLACK);
    	final TextView dateView = (TextView)layout.findViewById(R.id.dialog_stampinput_date);
        AppUtils.applyRoundedButtonStyle(context, dateView, 0,0,0,0, true);
        dateView.setTextColor(Color.BLACK);

        final TextView timeView = (TextView)layout.findViewById(R.id.dialog_stampinput_time);
        AppUtils.applyRoundedButtonStyle(context, timeView, 0,0,0,0, true);
        timeView.setTextColor(Color.BLACK);

        final EditText memoView = (EditText)layout.findViewById(R.id.dialog_stampinput_memo);
        AppUtils.applyRoundedButtonStyle(context, memoView, memoPadding,0,memoPadding,0, true);
        memoView.setTextColor(Color.BLACK);

		// The figure row of this layout is hidden for stamp input.
		layout.findViewById(R.id.dialog_stampinput_figure_lay).setVisibility(View.GONE);
    	// Switch keyboard show mode
        ((ActivityWC)this.context).getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // When no stamp has the given id, the fields keep the layout's own text, and the OK
        // handler then falls back to the defaults in strToInt.
        if (!isNew) {
            for (int i=0; i<stamps.size(); i++) {
                if (stamps.get(i).id == id) {
                    // Formatting with slash separators lets one split yield year, month, day, hour
                    // and minute. Any part that fails to parse falls back to 2013, 1, 1, 0 or 0.
                    // The time view gets zero-padded fields, so hour 9 and minute 7 give "09:07".
                    SimpleDateFormat fmtD = new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.getDefault());
                    String editString = fmtD.format(new Date(stamps.get(i).time));
                    String[] dateArr = AppUtilsKt.splitToArray(editString, '/', 5);
                    dateView.setText(AppUtilsKt.formatDate(strToInt(dateArr[0], 2013), strToInt(dateArr[1], 1), strToInt(dateArr[2], 1), 2, "-"));
                    timeView.setText(String.format("%02d" + ":" + "%02d", strToInt(dateArr[3], 0), strToInt(dateArr[4], 0)));
                    memoView.setText(stamps.get(i).memo);
                    memoView.setSelection(memoView.length());
                    break;
                }
            }
        }
        else {
            // Calendar.MONTH is zero-based, hence the plus one so the date text holds the calendar
            // month.
            Calendar now = Calendar.getInstance();
            dateView.setText(AppUtilsKt.formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), 2, "-"));
            timeView.setText(AppUtilsKt.formatHourMinute(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), ":"));
        }

        // The picker starts from the parsed current text, so an earlier pick becomes its starting
        // point. The new pick is written back into dateView through DateCapture.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String curDate = dateView.getText().toString();
                final String[] dateParts = AppUtilsKt.splitToArray(curDate, '-', 3);
                DateTimePicker datePicker = CouponUiHelper.createDateTimePicker(context, 1, theme);
                datePicker.setDate(strToInt(dateParts[0], 2013), strToInt(dateParts[1], 1), strToInt(dateParts[2], 1));
                datePicker.listener = new DateSetListener(new DateCapture(dateView));
                datePicker.show(((FragmentActivity) context).getSupportFragmentManager());
            }
        });

        // The time picker is titled with whatever date text is shown at the moment of the tap.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String curTime = timeView.getText().toString();
                final String[] timeParts = AppUtilsKt.splitToArray(curTime, ':', 2);
                DateTimePicker timePicker = CouponUiHelper.createDateTimePicker(context, 2, theme);
                timePicker.currentHour = strToInt(timeParts[0], 0);
                timePicker.currentMinute = strToInt(timeParts[1], 0);
                timePicker.setTitle(dateView.getText().toString());
                timePicker.listener = new TimeTextUpdater(new TimeDisplayHolder(timeView));
                timePicker.show(((FragmentActivity) context).getSupportFragmentManager());
            }
        });

        Context dialogContext = this.context;
        int dialogTheme = this.theme;
        CvaDialogFragment inputDialog;
        if (dialogContext != null) {
            inputDialog = CvaDialogFragment.newInstance(dialogContext);
            inputDialog.setTitleBackgroundColor(0xFF222222);
            StateListDrawable selector = DrawableFactory.inputDialogColors(inputDialog, 0xFFFFFFFF, dialogTheme, true, dialogTheme, dialogContext, dialogTheme);
            inputDialog.setNegativeStyle(DrawableFactory.neutralButton(dialogTheme, true, inputDialog,
                    DrawableFactory.positiveButton(dialogTheme, true, inputDialog, selector, dialogContext, dialogTheme), dialogContext, dialogTheme),
                    ColorUtil.borderColor(dialogTheme, true));
        } else {
            inputDialog = null;
        }
        inputDialog.setTitle(this.context.getResources().getString(isNew ? R.string.coupon_aag : R.string.coupon_aah));
        inputDialog.setCustomView(layout);
        inputDialog.setPositiveButton(this.context.getResources().getString(isNew ? android.R.string.ok : R.string.bas_edit),
                new CvaDialogFragment.ClickListener() {
                    @Override
                    public void onClick2(CvaDialogFragment dialog, int which) {
                        // The keyboard is hidden first, using the memo field's window token.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(memoView.getWindowToken(), 0);

                        String curDate = dateView.getText().toString();
                        String curTime = timeView.getText().toString();
                        String[] dateParts = AppUtilsKt.splitToArray(curDate, '-', 3);
                        String[] timeParts = AppUtilsKt.splitToArray(curTime, ':', 2);

                        // Calendar.getInstance starts at the current moment, and the five-field
                        // set replaces only year through minute, so seconds and milliseconds come
                        // from the moment of the tap. The month is reduced by one because Calendar
                        // months start at 0; a text month of 3 becomes Calendar month 2.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(strToInt(dateParts[0], 2013), strToInt(dateParts[1], 1) - 1,
                                strToInt(dateParts[2], 1), strToInt(timeParts[0], 0),
                                strToInt(timeParts[1], 0));
                        long stampTime = calendar.getTimeInMillis();
                        String memo = memoView.getText().toString();

                        // Same pattern as startSaveThread: any running save is interrupted,
                        // RecordTask receives the new time, the memo and this dialog, and the
                        // click handler waits for it to finish.
                        if (saveThread != null && saveThread.isAlive())
                            saveThread.interrupt();
                        saveThread = new Thread(new RecordTask(new StampSaveRequest(CouponStampFragment.this, isNew, id), stampTime, memo, dialog));
                        saveThread.start();
                        try {
                            saveThread.join();
                        } catch (InterruptedException e) {

                        }

                    }
                });
        inputDialog.setNeutralButton(android.R.string.cancel, null);
        inputDialog.showDialog(((ActivityWC)this.context).getSupportFragmentManager(), null);
    }

    /**
     * quickStart reaches GridRefreshTask through GridState as its refresh flag.
     */
    public final void loadCoupon(boolean quickStart) {
        if (loadThread != null && loadThread.isAlive())
            loadThread.interrupt();

        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler threadHandler = new Handler(Looper.getMainLooper());
                // The database is opened on the worker thread and closed through its database
                // field after all reads are done.
                CouponDatabase db = new CouponDatabase(context);
                db.open(0);
                Cursor cur;
                cur = db.getCoupon(couponId);
                if (cur != null) {
                    int parsedKindId = 0;
                    // A missing or non-numeric c_kindid leaves 0, and 0 is then looked up as the
                    // kind id.
                    try { parsedKindId = Integer.parseInt(cur.getString(cur.getColumnIndex("c_kindid"))); } catch (Exception e) {}
                    // The status text is compared exactly: "exm" sets expired, "end" sets ended,
                    // and any other value clears both.
                    expired = cur.getString(cur.getColumnIndex("c_status")).equals("exm");
                    ended = cur.getString(cur.getColumnIndex("c_status")).equals("end");
                    Cursor kindCursor;
                    kindCursor = db.getCouponKind(parsedKindId);
                    if (kindCursor != null) {
                        // An empty kind cursor leaves kindId, couponName, rewardText and goal as
                        // they were, though the cursor is still closed.
                        if (kindCursor.getCount() != 0) {
                            long id = 0L;
                            try { id = Long.parseLong(kindCursor.getString(kindCursor.getColumnIndex("k_id"))); } catch (Exception e) {}
                            kindId = id;
                            couponName = kindCursor.getString(kindCursor.getColumnIndex("k_name"));
                            rewardText = kindCursor.getString(kindCursor.getColumnIndex("k_reward"));
                            long roundedGoal = 0L;
                            String goalString;
                            if ((goalString = kindCursor.getString(kindCursor.getColumnIndex("k_goal"))) != null) {
                                // k_goal is parsed as a double and rounded, so "10" and "9.6" both
                                // give 10; text that does not parse gives 0.
                                try { roundedGoal = Math.round(Double.parseDouble(goalString)); } catch (Exception e) {}
                            }
                            goal = (int) roundedGoal;
                        }
                        kindCursor.close();
                    }
                    cur.close();
                }

                stamps.clear();
                StampItem stampItem;
                cur = db.getStampsByCoupon(couponId);
                if (cur != null) {
                    // stampCount is the number of stored rows and is fixed before any filler slots
                    // are added.
                    stampCount = cur.getCount();
                    // The cursor is walked from its last row to its first, so the stamp list holds
                    // rows in the reverse of the order getStampsByCoupon returns them.
                    cur.moveToLast();
                    for (int idx = 0; idx < stampCount; idx++) {
                        long id = 0L;
                        try {
                            id = Long.parseLong(cur.getString(cur.getColumnIndex("s_id")));
                        } catch (Exception e) {
                        }
                        long time = 0L;
                        try {
                            time = Long.parseLong(cur.getString(cur.getColumnIndex("s_time")));
                        } catch (Exception e) {
                        }
                        // The memo is trimmed before it is stored in the item.
                        String memo = cur.getString(cur.getColumnIndex("s_memo")).trim();
                        stampItem = new StampItem(0, id, time, memo);
                        stamps.add(stampItem);
                        cur.moveToPrevious();
                    }
                    cur.close();
                }
                db.database.close();

                // Fill the grid up to the goal: one "next" slot, then empty slots
                if (stamps.size() < goal)
                    stamps.add(new StampItem(1, 0L, 0L, ""));
                for (int i = stamps.size(); i < goal; i++) {
                    stamps.add(new StampItem(2, 0L, 0L, ""));
                }

                // The list refresh is posted to the main looper. Because the caller blocks in join
                // below, the refresh runs only after loadCoupon has returned.
                threadHandler.post(new GridRefreshTask(new GridState(CouponStampFragment.this, quickStart)));
            }
        });

        loadThread.start();
        // The caller waits here until loading finishes, so expired, ended, goal and stampCount are
        // set when loadCoupon returns.
        try {
            loadThread.join();
        } catch (InterruptedException e) {
        }

    }

    /**
     * With 7 of 10 stamps, percent is 70 and colorIndex is 3. The percent text "70.00" replaces
     * "pppp", while "tttt" and "nnnn" become 10 and 7. Both 80 to 99 percent and 100 percent or
     * more map to index 4.
     */
    public final void refreshStatus()
    {
        // The division is done in doubles, so a goal of 0 does not throw; in that case stampCount
        // >= goal holds and the percent text is never shown.
        double percent = (double)stampCount * 100d / (double)goal;
        int colorIndex = (percent >= 100d ? 4 : (percent >= 80d ? 4 : (percent >= 60d ? 3 : (percent >= 40d ? 2 : (percent >= 20d ? 1 : 0)))));
        DecimalFormat percentFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The cap is applied only after colorIndex is chosen, and it does not change the shown
        // text, because the percent text is used only while stampCount is below goal.
        percent = percent >= 100d ? 100d : percent;

        rewardView.setText(this.rewardText);

        // An ended coupon hides the status button entirely.
        if (!ended)
        {
            statusButton.setVisibility(View.VISIBLE);
            if (stampCount < goal)
            {
                statusButton.setText(context.getString(R.string.coupon_acg).replace("tttt", "" + goal)
                        .replace("nnnn", "" + stampCount).replace("pppp", CouponUiHelper.formatDecimalString(fmtP, percentFormat.format(percent),
                                decSep)));
                statusButton.setTextColor(CouponStampFragment.STATUS_COLORS[colorIndex]);
            }
            else
            {
                // Once the goal is reached, the fixed coupon_aak text replaces the progress text.
                statusButton.setText(R.string.coupon_aak);
                statusButton.setTextColor(-14671840);
            }
        }
        else
            statusButton.setVisibility(View.GONE);
    }
	
	/**
	 * Binds each StampItem to a numbered button labelled with its position plus one and styled by
	 * the item type. Taps and long presses go to HistoryItemClickListener and
	 * StampLongClickListener with that position.
	 */
	public class StampAdapter extends ArrayAdapter<StampItem>
	{
        public Context context;
        public int layoutResourceId;
        public ArrayList<StampItem> items = null;
 
        public LayoutInflater inflater;

        /**
         * Holds only the button of the most recently bound row; each getView call overwrites it.
         */
        public Button numberButton;

        /**
         * The enclosing fragment, reachable by the click listeners that receive this adapter.
         */
        public final CouponStampFragment owner = CouponStampFragment.this;
        
        public StampAdapter(Context context, int layoutResourceId, ArrayList<StampItem> items) {
            super(context, layoutResourceId, items);
            
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.items = items;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only a null convertView is inflated. Text,
			// listeners and background are set again on every bind, so a recycled view shows and
			// reports its new position.
			View v = convertView;
			StampItem item = items.get(position);
			
			if (v == null) {
				v = inflater.inflate(layoutResourceId, null);
			}
			if (item != null) {
				numberButton = (Button) v.findViewById(R.id.gridrow_cpcount_number);
				numberButton.setText(DrawableFactory.newStringBuilder("").append(
                    (position + 1)).toString());
				numberButton.setOnClickListener(new HistoryItemClickListener(this, position));
				numberButton.setOnLongClickListener(new StampLongClickListener(this, position));
				switch (item.type) {
				// Stamped date
				case 0:
					numberButton.setBackgroundResource(R.drawable.bg_stampp);
					numberButton.setTextColor(-14671840);
					break;
				// next date
				case 1:
					numberButton.setBackgroundResource(R.drawable.bg_stampn);
					numberButton.setTextColor(-7303024);
					break;
				// un stamped date
				default:
					numberButton.setBackgroundResource(R.drawable.bg_stampnw);
					numberButton.setTextColor(-4670006);
					break;
				}
			}
			
			return v;
		}
		
	}
	
	/**
	 * The screen that GridRefreshTask refreshes after a load, and whether it builds a new adapter.
	 */
	public static class GridState {
		public final CouponStampFragment owner;
		/**
		 * Carries loadCoupon's quickStart value.
		 */
		public final boolean refresh;

		public GridState(CouponStampFragment owner, boolean refresh) {
			this.owner = owner;
			this.refresh = refresh;
		}
	}

	/**
	 * The date field of a stamp input dialog that DateSetListener writes the picked date into.
	 */
	public static class DateCapture {
		public final TextView dateText;

		public DateCapture(TextView dateText) {
			this.dateText = dateText;
		}
	}

	/**
	 * type is 0 for a stored stamp, 1 for the next slot and 2 for an empty slot. id and time come
	 * from s_id and s_time, with time in milliseconds passed to Date for display; filler items use
	 * 0 for both and "" for memo.
	 */
	public class StampItem {
		public int type;
		public long id, time;
		public String memo;
		
		public StampItem(int type, long id, long time, String memo)
		{
			this.type = type;
			this.id = id;
			this.time = time;
			this.memo = memo;
		}
	}

    /**
     * Returns defaultValue for null, blank or non-numeric input, so strToInt("08", 0) gives 8 and
     * strToInt("", 1) gives 1.
     */
    private static int strToInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
