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

    public Context context;
    
	// SYS DATA
    public ViewGroup container;

    public long couponId;
    public long kindId;
    public String couponName;
    public int goal = 0;
    public boolean expired = false;
    public boolean ended = false;
    public boolean backDismiss = false; // back 버튼 처리 인식

    public Thread loadThread;
    public Thread saveThread;
    
	// PREFS
	public SharedPreferences prefs;
	public int theme;
	
    // LAYOUT
    public ArrayList<StampItem> stamps;
    public StampAdapter adapter;
    
	public LinearLayout overallLayout; // 전체 레이아웃
    public GridView stampList; // grid element
    public TextView rewardView;
    public Button statusButton;
  	// stampcount
    public int stampCount = 0; // 실제로 찍힌 스탬프 개수
	
	public String rewardText;
    
    /**
     * Uses US symbols except for the grouping separator, which follows the device locale. No
     * fraction digits are shown.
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
     * The decimal separator follows the device locale, while fmtP keeps US symbols apart from
     * grouping.
     */
    public char decSep = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();

    @Override
    public void onAttach(Context ctx)
    {
        super.onAttach(ctx);
        this.context = ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are not called.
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
                // Adding is ignored once the coupon has ended. When the goal is already reached,
                // the use dialog opens instead of stamp input.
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.fragment_cpcount, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Restored values take precedence over the ones from setArguments. The name is later
        // replaced again by the kind name during loading.
        if(savedState != null)
        {
            couponId = savedState.getLong("SI_CouponID");
            couponName = savedState.getString("SI_CouponName");
        }

        ActionBar ab = ((ActivityWC)this.context).getSupportActionBar();
        if(ab != null)
        {
            ab.setTitle(couponName);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        Fragment fragment = ((ActivityWC)this.context).getSupportFragmentManager().findFragmentByTag("MenuFragment");
        NavigationDrawerFragment menuFragment = fragment instanceof NavigationDrawerFragment ? (NavigationDrawerFragment) fragment : null;
        // The back callback is attached only when a fragment tagged "MenuFragment" is found and
        // has that type.
        if (menuFragment != null)
            menuFragment.setNavigationClickListener(new BackNavigationCallback(this));

        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int t;
		// Any failure reading or parsing "wc_theme" gives theme 0. This includes missing
		// preferences, a non-string value and non-numeric text.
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
			t = Integer.parseInt(valueString);
		} catch (Exception e) {
			t = 0;
		}
		theme = t;

        this.backDismiss = false;
        this.overallLayout = (LinearLayout)((ActivityWC)this.context).findViewById(R.id.overall_cpcount);
        this.overallLayout.setBackgroundColor(-1250068);
        this.stampList = (GridView)((ActivityWC)this.context).findViewById(R.id.grid_countstamplist);
        this.rewardView = (TextView)((ActivityWC)this.context).findViewById(R.id.txt_cc_reward);
        this.statusButton = (Button)((ActivityWC)this.context).findViewById(R.id.btn_cc_status);
        this.statusButton.setOnClickListener(this.clickListener);
        this.stamps = new ArrayList<StampItem>();
        // The list is loaded synchronously here, so the state fields are filled before this method
        // returns.
        this.loadCoupon(true);
    }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Waits for any pending load or save to finish before the fragment goes away. An
        // interruption simply ends the wait.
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
        // These keys must match the ones read back in onActivityCreated.
        outState.putLong("SI_CouponID", couponId);
        outState.putString("SI_CouponName", couponName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle must not be null. A missing id gives 0.
        couponId = bundle.getLong("CouponID", 0);
        couponName = bundle.getString("CouponName");
        // A missing or blank name becomes empty
        if(couponName == null || couponName.trim().length() == 0)
            couponName = "";
        // Arguments always start the fragment as not expired until loading reads the stored
        // status.
        expired = false;
    }

	public void leaveScreen()
	{
        InterstitialManager mgr = InterstitialManager.INSTANCE;
        boolean loaded = mgr.isAdAvailable(1);
        // An ad is shown only if this screen has not already shown one, the helper allows it, and
        // the ad is loaded. Otherwise the closing call runs at once.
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
            // Marks that the ad was shown, so a repeated back action skips straight to the closing
            // call.
            this.backDismiss = true;
        }
        else
			((FragmentActivity)context).getSupportFragmentManager().popBackStack();
	}
	
	public static void startSaveThread(CouponStampFragment frag, boolean newStamp, boolean isUse)
	{
        // An earlier save still running is only asked to stop. The new save then runs and is
        // joined, so this call returns only after the save has finished.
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

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View p1)
        {
            // The status button acts only after the goal is reached; below the goal, clicks do
            // nothing.
            if (p1.getId() == R.id.btn_cc_status && stampCount >= goal)
                showUseDialog();
        }
    };

    public static void showConfirmDialog(final CouponStampFragment frag, final boolean isUse) {
        Context ctx = frag.context;
        int th = frag.theme;
        CvaDialogFragment cd;
        if (ctx != null) {
            cd = new CvaDialogFragment();
            cd.context = ctx;
            cd.setTitleBackgroundColor(0xFF222222);
            StateListDrawable selector = DrawableFactory.dialogColors(cd, 0xFFFFFFFF, th, true, th, false, th, ctx, th);
            cd.setNegativeStyle(DrawableFactory.neutralButton(th, true, cd,
                    DrawableFactory.positiveButton(th, true, cd, selector, ctx, th), ctx, th),
                    ColorUtil.borderColor(th, true));
        } else {
            cd = null;
        }
        cd.setTitle(frag.couponName);
        cd.setMessage(frag.context.getString(R.string.coupon_aan));
        cd.setPositiveButton(R.string.bas_yes,
                new YesClickListener(frag, isUse));
        cd.setNegativeButton(R.string.bas_no,
                new ChoiceDialogListener(frag, isUse));
        cd.setNeutralButton(android.R.string.cancel, null);
        cd.showDialog(((ActivityWC)frag.context).getSupportFragmentManager(), null);
    }

    public final void showUseDialog() {
        Context ctx = this.context;
        int th = this.theme;
        CvaDialogFragment cc;
        if (ctx != null) {
            cc = CvaDialogFragment.newInstance(ctx);
            cc.setTitleBackgroundColor(0xFF222222);
            StateListDrawable selector = DrawableFactory.dialogColors(cc, 0xFFFFFFFF, th, true, th, false, th, ctx, th);
            cc.setNegativeStyle(DrawableFactory.neutralButton(th, true, cc,
                    DrawableFactory.positiveButton(th, true, cc, selector, ctx, th), ctx, th),
                    ColorUtil.borderColor(th, true));
        } else {
            cc = null;
        }
        cc.setTitle(this.couponName);
        // The placeholder "bbbb" in the message is replaced by the reward text loaded with the
        // kind.
        cc.setMessage(this.context.getString(R.string.coupon_aal).replace("bbbb", rewardText));
        cc.setPositiveButton(android.R.string.ok, new CvaDialogFragment.ClickListener() {
            @Override
            public void onClick2(CvaDialogFragment dialog, int which)
            {
                dialog.dismiss();
                // An expired coupon gets its own confirmation, handled by ExpiredUseListener.
                // Otherwise the user is asked a yes/no/cancel choice.
                if (expired) {
                    Context ctx2 = context;
                    int th2 = theme;
                    CvaDialogFragment changeDialog = null;
                    if (ctx2 != null) {
                        changeDialog = new CvaDialogFragment();
                        changeDialog.context = ctx2;
                        changeDialog.setTitleBackgroundColor(0xFF222222);
                        StateListDrawable selector = DrawableFactory.dialogColors(changeDialog, 0xFFFFFFFF, th2, true, th2, false, th2, ctx2, th2);
                        changeDialog.setNegativeStyle(DrawableFactory.neutralButton(th2, true, changeDialog,
                                DrawableFactory.positiveButton(th2, true, changeDialog, selector, ctx2, th2), ctx2, th2),
                                ColorUtil.borderColor(th2, true));
                    }
                    changeDialog.setTitle(R.string.coupon_aby);
                    changeDialog.setMessage(R.string.coupon_abz);
                    changeDialog.setPositiveButton(android.R.string.yes, new ExpiredUseListener(CouponStampFragment.this));
                    changeDialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
                } else {
                    Context ctx2 = context;
                    int th2 = theme;
                    CvaDialogFragment choiceDialog;
                    if (ctx2 != null) {
                        choiceDialog = new CvaDialogFragment();
                        choiceDialog.context = ctx2;
                        choiceDialog.setTitleBackgroundColor(0xFF222222);
                        StateListDrawable selector = DrawableFactory.dialogColors(choiceDialog, 0xFFFFFFFF, th2, true, th2, false, th2, ctx2, th2);
                        choiceDialog.setNegativeStyle(DrawableFactory.neutralButton(th2, true, choiceDialog,
                                DrawableFactory.positiveButton(th2, true, choiceDialog, selector, ctx2, th2), ctx2, th2),
                                ColorUtil.borderColor(th2, true));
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
        cc.showDialog(((ActivityWC)this.context).getSupportFragmentManager(), null);
    }

    public final void showStampMenu(final int index) {
        SimpleDateFormat fmtD = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        final String[] menus = new String[]{this.context.getString(R.string.coupon_acd),
                this.context.getString(R.string.coupon_ace)};
        Context ctx = this.context;
        int th = this.theme;
        CvaDialogFragment bd;
        if (ctx != null) {
            bd = CvaDialogFragment.newInstance(ctx);
            bd.setTitleBackgroundColor(0xFF222222);
            StateListDrawable selector = DrawableFactory.divider(bd,
                    DrawableFactory.listDialogColors(bd, 0xFFFFFFFF, th, false, th, 0, th, true, th) ? 0xFF0A353D
                    : 0xFFD6D6D6, th, ctx, th);
            bd.setNegativeStyle(DrawableFactory.neutralButton(th, true, bd,
                    DrawableFactory.positiveButton(th, true, bd, selector, ctx, th), ctx, th),
                    ColorUtil.borderColor(th, true));
        } else {
            bd = null;
        }
        // index is a grid position and must be below stamps.size(). The title shows that entry's
        // stored time.
        bd.setTitle(fmtD.format(new Date(stamps.get(index).time)));
        bd.setItems(menus, new CvaDialogFragment.ClickListener() {
            @Override
            public void onClick2(CvaDialogFragment dialog, int which) {
                // Choice 0 reopens the stamp input in edit mode for this stamp's id. Choice 1
                // opens a confirmation whose OK is handled by StampDeleteListener.
                switch (which) {
                    case 0:
                        showStampInput(false, stamps.get(index).id);
                        break;
                    case 1:
                        final int idx = index;
                        SimpleDateFormat fmtD = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                        Context ctx2 = context;
                        int th2 = theme;
                        CvaDialogFragment bcd;
                        if (ctx2 != null) {
                            bcd = new CvaDialogFragment();
                            bcd.context = ctx2;
                            bcd.setTitleBackgroundColor(0xFF222222);
                            StateListDrawable selector = DrawableFactory.dialogColors(bcd, 0xFFFFFFFF, th2, true, th2, false, th2, ctx2, th2);
                            bcd.setNegativeStyle(DrawableFactory.neutralButton(th2, true, bcd,
                                    DrawableFactory.positiveButton(th2, true, bcd, selector, ctx2, th2), ctx2, th2),
                                    ColorUtil.borderColor(th2, true));
                        } else {
                            bcd = null;
                        }
                        bcd.setTitle(fmtD.format(new Date(stamps.get(idx).time)));
                        bcd.setMessage(R.string.coupon_acf);
                        bcd.setPositiveButton(android.R.string.ok, new StampDeleteListener(CouponStampFragment.this, idx));
                        bcd.setNeutralButton(android.R.string.cancel, null);
                        bcd.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                        break;
                }
            }
        });

        bd.showDialog(((ActivityWC)this.context).getSupportFragmentManager(), null);
    }

    public final void showStampInput(boolean isNew, long id)
    {
        final int pad_M = this.context.getResources().getDimensionPixelSize(R.dimen.pad_maj);
        LayoutInflater li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout stamp = (LinearLayout)li.inflate(R.layout.dialog_stampinput, null);

        ((TextView)stamp.findViewById(R.id.dialog_stampinput_date_t)).setTextColor(Color.BLACK);
        ((TextView)stamp.findViewById(R.id.dialog_stampinput_memo_t)).setTextColor(Color.BLACK);
    	final TextView dateView = (TextView)stamp.findViewById(R.id.dialog_stampinput_date);
        AppUtils.applyRoundedButtonStyle(context, dateView, 0,0,0,0, true);
        dateView.setTextColor(Color.BLACK);

        final TextView timeView = (TextView)stamp.findViewById(R.id.dialog_stampinput_time);
        AppUtils.applyRoundedButtonStyle(context, timeView, 0,0,0,0, true);
        timeView.setTextColor(Color.BLACK);

        final EditText memoView = (EditText)stamp.findViewById(R.id.dialog_stampinput_memo);
        AppUtils.applyRoundedButtonStyle(context, memoView, pad_M,0,pad_M,0, true);
        memoView.setTextColor(Color.BLACK);

		stamp.findViewById(R.id.dialog_stampinput_figure_lay).setVisibility(View.GONE);
    	// Switch keyboard show mode
        ((ActivityWC)this.context).getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (!isNew) {
            // Edit mode looks the stamp up by id. If no stamp matches, the fields stay empty and
            // saving falls back to the default date and time.
            for (int i=0; i<stamps.size(); i++) {
                if (stamps.get(i).id == id) {
                    // The time is formatted as five '/'-separated fields (year, month, day, hour,
                    // minute), so it splits into exactly the five parts read below.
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
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is 0-based, hence the +1 for display.
            dateView.setText(AppUtilsKt.formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), 2, "-"));
            timeView.setText(AppUtilsKt.formatHourMinute(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), ":"));
        }

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                String curDate = dateView.getText().toString();
                final String[] dets = AppUtilsKt.splitToArray(curDate, '-', 3);
                DateTimePicker sTDpd = CouponUiHelper.createDateTimePicker(context, 1, theme);
                sTDpd.setDate(strToInt(dets[0], 2013), strToInt(dets[1], 1), strToInt(dets[2], 1));
                sTDpd.listener = new DateSetListener(new DateCapture(dateView));
                sTDpd.show(((FragmentActivity) context).getSupportFragmentManager());
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                String curTime = timeView.getText().toString();
                final String[] dets = AppUtilsKt.splitToArray(curTime, ':', 2);
                DateTimePicker sTpd = CouponUiHelper.createDateTimePicker(context, 2, theme);
                sTpd.currentHour = strToInt(dets[0], 0);
                sTpd.currentMinute = strToInt(dets[1], 0);
                sTpd.setTitle(dateView.getText().toString());
                sTpd.listener = new TimeTextUpdater(new TimeDisplayHolder(timeView));
                sTpd.show(((FragmentActivity) context).getSupportFragmentManager());
            }
        });

        Context ctx = this.context;
        int th = this.theme;
        CvaDialogFragment bd;
        if (ctx != null) {
            bd = CvaDialogFragment.newInstance(ctx);
            bd.setTitleBackgroundColor(0xFF222222);
            StateListDrawable selector = DrawableFactory.inputDialogColors(bd, 0xFFFFFFFF, th, true, th, ctx, th);
            bd.setNegativeStyle(DrawableFactory.neutralButton(th, true, bd,
                    DrawableFactory.positiveButton(th, true, bd, selector, ctx, th), ctx, th),
                    ColorUtil.borderColor(th, true));
        } else {
            bd = null;
        }
        bd.setTitle(this.context.getResources().getString(isNew ? R.string.coupon_aag : R.string.coupon_aah));
        bd.setCustomView(stamp);
        bd.setPositiveButton(this.context.getResources().getString(isNew ? android.R.string.ok : R.string.bas_edit),
                new CvaDialogFragment.ClickListener() {
                    @Override
                    public void onClick2(CvaDialogFragment $dialog, int which) {
                        // The keyboard is hidden before saving so it does not stay open after the
                        // dialog closes.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(memoView.getWindowToken(), 0);

                        String curDate = dateView.getText().toString();
                        String curTime = timeView.getText().toString();
                        String[] dets = AppUtilsKt.splitToArray(curDate, '-', 3);
                        String[] tets = AppUtilsKt.splitToArray(curTime, ':', 2);

                        // set() leaves SECOND and MILLISECOND untouched, so the saved time keeps
                        // the current second and millisecond.
                        Calendar calc = Calendar.getInstance();
                        // Calendar months are 0-based, so the displayed month is lowered by one;
                        // month 1 in the dialog becomes Calendar month 0. Unparsable parts fall
                        // back to 2013, 1, 1, 0 and 0.
                        calc.set(strToInt(dets[0], 2013), strToInt(dets[1], 1) - 1,
                                strToInt(dets[2], 1), strToInt(tets[0], 0),
                                strToInt(tets[1], 0));
                        long stamptime = calc.getTimeInMillis();
                        String memo = memoView.getText().toString();

                        // Same pattern as startSaveThread: any running save is asked to stop, and
                        // the new save is joined before the click handler returns.
                        if (saveThread != null && saveThread.isAlive())
                            saveThread.interrupt();
                        saveThread = new Thread(new RecordTask(new StampSaveRequest(CouponStampFragment.this, isNew, id), stamptime, memo, $dialog));
                        saveThread.start();
                        try {
                            saveThread.join();
                        } catch (InterruptedException e) {

                        }

                    }
                });
        bd.setNeutralButton(android.R.string.cancel, null);
        bd.showDialog(((ActivityWC)this.context).getSupportFragmentManager(), null);
    }

    public final void loadCoupon(boolean quickStart) {
        // interrupt() only requests a stop; the running load is not waited for before the new one
        // starts.
        if (loadThread != null && loadThread.isAlive())
            loadThread.interrupt();

        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler threadHandler = new Handler(Looper.getMainLooper());
                CouponDatabase db = new CouponDatabase(context);
                db.open(0);
                Cursor cur;
                cur = db.getCoupon(couponId);
                if (cur != null) {
                    int k = 0;
                    // An unparsable kind id falls back to 0.
                    try { k = Integer.parseInt(cur.getString(cur.getColumnIndex("c_kindid"))); } catch (Exception e) {}
                    // Status "exm" marks the coupon expired and "end" marks it ended. Any other
                    // status clears both flags.
                    expired = cur.getString(cur.getColumnIndex("c_status")).equals("exm");
                    ended = cur.getString(cur.getColumnIndex("c_status")).equals("end");
                    Cursor ck;
                    ck = db.getCouponKind(k);
                    // When no kind row is found, kindId, couponName, rewardText and goal keep
                    // their previous values.
                    if (ck != null) {
                        if (ck.getCount() != 0) {
                            long id = 0L;
                            try { id = Long.parseLong(ck.getString(ck.getColumnIndex("k_id"))); } catch (Exception e) {}
                            kindId = id;
                            couponName = ck.getString(ck.getColumnIndex("k_name"));
                            rewardText = ck.getString(ck.getColumnIndex("k_reward"));
                            long ig = 0L;
                            String skg;
                            if ((skg = ck.getString(ck.getColumnIndex("k_goal"))) != null) {
                                // The goal is stored as text and rounded, so "7.6" becomes 8. Null
                                // or unparsable text leaves the goal at 0.
                                try { ig = Math.round(Double.parseDouble(skg)); } catch (Exception e) {}
                            }
                            goal = (int) ig;
                        }
                        ck.close();
                    }
                    cur.close();
                }

                stamps.clear();
                StampItem swi;
                cur = db.getStampsByCoupon(couponId);
                if (cur != null) {
                    // stampCount is set from the row count before the loop. Rows whose id or time
                    // fail to parse are still counted and get 0.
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
                        swi = new StampItem(0, id, time, memo);
                        stamps.add(swi);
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

    public final void refreshStatus()
    {
        // With goal 0 this is infinite, or NaN when stampCount is also 0. That value is never
        // displayed, because stampCount < goal is then false and the finished text is shown
        // instead.
        double perc = (double)stampCount * 100d / (double)goal;
        // Maps the percentage to an index into STATUS_COLORS. Both the 80 and 100 bands give 4, so
        // the array is never read past index 4. For example, 7 of 10 stamps is 70 percent, which
        // gives index 3.
        int mtc = (perc >= 100d ? 4 : (perc >= 80d ? 4 : (perc >= 60d ? 3 : (perc >= 40d ? 2 : (perc >= 20d ? 1 : 0)))));
        // US symbols give "." as the decimal point. CouponUiHelper.formatDecimalString then gets
        // this string together with fmtP and the locale's decSep.
        DecimalFormat df2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The cap is applied only after the colour index is chosen, so stamps beyond the goal
        // still count as the top band.
        perc = perc >= 100d ? 100d : perc;

        rewardView.setText(this.rewardText);

        if (!ended)
        {
            statusButton.setVisibility(View.VISIBLE);
            if (stampCount < goal)
            {
                statusButton.setText(context.getString(R.string.coupon_acg).replace("tttt", "" + goal)
                        .replace("nnnn", "" + stampCount).replace("pppp", CouponUiHelper.formatDecimalString(fmtP, df2.format(perc),
                                decSep)));
                statusButton.setTextColor(CouponStampFragment.STATUS_COLORS[mtc]);
            }
            else
            {
                statusButton.setText(R.string.coupon_aak);
                statusButton.setTextColor(-14671840);
            }
        }
        else
            statusButton.setVisibility(View.GONE);
    }
	
	public class StampAdapter extends ArrayAdapter<StampItem>
	{
        public Context context;
        public int layoutResourceId;
        public ArrayList<StampItem> items = null;
 
        public LayoutInflater inflater;

        public Button numberButton;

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
			// Recycled rows are reused. Every branch below sets both background and text colour,
			// so no state carries over between positions.
			View v = convertView;
			StampItem item = items.get(position);
			
			if (v == null) {
				v = inflater.inflate(layoutResourceId, null);
			}
			if (item != null) {
				// numberButton holds only the most recently bound row's button.
				numberButton = (Button) v.findViewById(R.id.gridrow_cpcount_number);
				// Every slot, filler or not, shows its 1-based grid position.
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
	 * type 0 is a stored stamp, 1 is the next slot and 2 an empty slot. Filler items use id 0,
	 * time 0 and an empty memo.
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
     * Null or non-numeric input returns defaultValue instead of throwing.
     */
    private static int strToInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
