/*
 * Shows one numeric-goal coupon: stamps each add a figure toward a goal, and the screen shows
 * progress, a stamp list and three shortcut buttons. The lifecycle calls setArguments, then
 * onAttach for the context, then onCreate and onCreateView, and finally onActivityCreated, which
 * binds the views and calls loadCoupon. loadCoupon reads the coupon, its kind and its stamps from
 * CouponDatabase on loadThread and sums the stamp figures into total. It then posts a
 * ListRefreshTask to the main looper. Adding, editing and finishing go through dialogs whose save
 * runnables run on saveThread. Every loadThread and saveThread is joined at once, so each caller
 * blocks until its thread ends.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.common.DrawableFactory;
import app.ui.AppUtils;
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

/**
 * 카드 - 수치목표
 */
public class CpNumericFragment extends Fragment {
	
	/**
	 * Built in the constructor and passed with decimalSeparator to
	 * CouponUiHelper.formatDecimalString for every percentage, figure and shortcut label on this
	 * screen.
	 */
	public NumberFormat		numberFormat;
	public char				decimalSeparator;
	/**
	 * Set in onAttach and used for views, resources, dialogs and the database; the dialog builders
	 * test it for null before styling.
	 */
	public Context			context;
	public ViewGroup		container;
	public SharedPreferences	prefs;
	/**
	 * Parsed from the "wc_theme" preference string in onActivityCreated, and passed unchanged to
	 * every DrawableFactory and ColorUtil call.
	 */
	public int				theme;
	public StampAdapter		stampAdapter;
	public ListView			stampList;
	/**
	 * Cleared and refilled by loadCoupon's worker thread, then read on the main thread by the
	 * adapter, showStampMenu and showStampInput; entries keep the order of the stamp cursor.
	 */
	public ArrayList<StampEntry>	stamps;

	/**
	 * Set once leaveScreen has shown an interstitial, so the next leaveScreen call skips the ad
	 * check and pops the back stack directly.
	 */
	public boolean			backHandled;

	public LinearLayout		overallLayout;
	public TextView			percentText;
	public TextView			figureText;
	public TextView			rewardLabel;
	public Button			shortcutButtonA;
	public Button			shortcutButtonB;
	public Button			shortcutButtonC;
	public Button			finishButton;

	/**
	 * Comes from the "CouponID" argument or from saved state, and keys both the coupon query and
	 * the stamp query.
	 */
	public long				couponId;
	/**
	 * Starts as the argument value; loadCoupon overwrites it with the kind row's k_name when that
	 * row exists.
	 */
	public String			couponName;
	public long				rewardId;
	public String			rewardText;
	/**
	 * The target sum of stamp figures. It is 0 when k_goal is missing or can't be parsed.
	 */
	public double			goal;
	public String			unit;

	/**
	 * The sum of the figure of every loaded stamp, rebuilt from zero on each loadCoupon.
	 */
	public double			total;
	/**
	 * A shortcut value of 0 means the shortcut is unset. updateStatus gives that button a
	 * placeholder label, and applyShortcut opens the editor instead of the stamp input.
	 */
	public double			shortcutA;
	public double			shortcutB;
	public double			shortcutC;
	/**
	 * Read from c_status values "exm" and "end". examined sends the finish flow to the exchange
	 * dialog; ended hides the finish button and makes the add menu item do nothing.
	 */
	public boolean			examined;
	public boolean			ended;

	/**
	 * Each new load or save replaces the field; a still-running earlier thread is interrupted
	 * first, and onDestroy joins whatever threads are left.
	 */
	public Thread			loadThread;
	public Thread			saveThread;

	/**
	 * Five ARGB colors indexed by updateStatus's aimLevel 0 to 4, one per 20-point band of goal
	 * progress, used for both status texts.
	 */
	public static final int[] LEVEL_COLORS = new int[] {
			0xFFF04040,
			0xFFF08028,
			0xFFF0A810,
			0xFF209050,
			0xFF4048D0
	};

	/**
	 * Uses US symbols except for the grouping separator, which comes from the default locale, and
	 * allows no fraction digits. With a comma grouping character, 1234.7 formats as 1,235
	 * (DecimalFormat rounds half-even).
	 */
	public CpNumericFragment() {
		NumberFormat nf = new DecimalFormat();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		char myGroupingSeparator = symbols.getGroupingSeparator();
		dfs.setGroupingSeparator(myGroupingSeparator);

		((DecimalFormat) nf).setDecimalFormatSymbols(dfs);
		
		nf.setGroupingUsed(true);
		nf.setMinimumIntegerDigits(1);
		nf.setMaximumFractionDigits(0);
		nf.setMinimumFractionDigits(0);
		
		numberFormat = nf;
		
		// The default locale's decimal separator is kept separately, because numberFormat itself
		// uses the US decimal point.
		symbols = new DecimalFormatSymbols(Locale.getDefault());
		decimalSeparator = symbols.getDecimalSeparator();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Saved values override what setArguments stored, so a recreated fragment reopens the same
		// coupon.
		if(savedInstanceState != null) {
			couponId		= savedInstanceState.getLong("SI_CouponID");
			couponName		= savedInstanceState.getString("SI_CouponName");
		}
		// The navigation drawer fragment tagged "MenuFragment" gets a click listener bound to this
		// screen only when it exists and has the expected type.
		Fragment fragment	= ((ActivityWC)context).getSupportFragmentManager().findFragmentByTag("MenuFragment");
		NavigationDrawerFragment menuFragment = fragment instanceof NavigationDrawerFragment ? (NavigationDrawerFragment) fragment : null;
		if(menuFragment != null) {
			menuFragment.setNavigationClickListener(new DrawerClickListener(this));
		}
		
		// 테마 설정
		prefs		= PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// A missing preference yields the string "0", and any parse failure also falls back to
		// theme 0.
		try {
			String defaultValue = String.valueOf(0);
			theme	= Integer.parseInt(prefs != null ? prefs.getString("wc_theme", defaultValue) : defaultValue);
		} catch(Exception e) {
			theme	= 0;
		}
		
		// Reset on each creation, so leaveScreen may offer one interstitial again.
		backHandled			= false;

		// layout preparation
		overallLayout		= (LinearLayout) ((ActivityWC)context).findViewById(R.id.overall_cpnumeric);
		stampList			= (ListView) ((ActivityWC)context).findViewById(R.id.list_figurestamplist);
		percentText			= (TextView) ((ActivityWC)context).findViewById(R.id.txt_fc_status_percent);
		figureText			= (TextView) ((ActivityWC)context).findViewById(R.id.txt_fc_status_figure);
		rewardLabel			= (TextView) ((ActivityWC)context).findViewById(R.id.txt_fc_reward);
		shortcutButtonA		= (Button) ((ActivityWC)context).findViewById(R.id.btn_fc_shortcut_a);
		// The three shortcut buttons get both the click and the long-click listener; the finish
		// button gets only the click listener.
		shortcutButtonA.setOnClickListener(shortcutClickListener);
		shortcutButtonA.setOnLongClickListener(shortcutLongClickListener);
		shortcutButtonB		= (Button) ((ActivityWC)context).findViewById(R.id.btn_fc_shortcut_b);
		shortcutButtonB.setOnClickListener(shortcutClickListener);
		shortcutButtonB.setOnLongClickListener(shortcutLongClickListener);
		shortcutButtonC		= (Button) ((ActivityWC)context).findViewById(R.id.btn_fc_shortcut_c);
		shortcutButtonC.setOnClickListener(shortcutClickListener);
		shortcutButtonC.setOnLongClickListener(shortcutLongClickListener);
		finishButton		= (Button) ((ActivityWC)context).findViewById(R.id.btn_fc_finish);
		finishButton.setOnClickListener(shortcutClickListener);

		overallLayout.setBackgroundColor(0xFFECECEC);

		// data prepare
		stamps				= new ArrayList<>();
		
		ActionBar actionBar = ((ActivityWC)context).getSupportActionBar();
		if(actionBar != null) {
			// The title uses couponName as it is now; the kind name that loadCoupon may load later
			// doesn't change it.
			actionBar.setTitle(couponName);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		
		// Blocks until the worker thread has read everything; the posted ListRefreshTask then runs
		// on the main thread after this method returns.
		loadCoupon(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context	= context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_coupon, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.container = container;

		// attachToRoot is false, so the returned view is added to container by the fragment
		// manager, not here.
		return inflater.inflate(R.layout.fragment_cpnumeric, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Waits for any load or save thread still running before destruction completes; an
		// interrupt during the wait is swallowed.
		if(loadThread != null) {
			try {
				loadThread.join();
			} catch (InterruptedException e) {}
		}
		
		if(saveThread != null) {
			try {
				saveThread.join();
			} catch (InterruptedException e) {}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Does nothing on an ended coupon. At or past the goal it opens the finish dialog;
		// otherwise it opens an empty new-stamp form, since figure 0 leaves the figure field
		// blank.
		if(item.getItemId() == R.id.menu_coupon_add) {
			if(ended)	return super.onOptionsItemSelected(item);

			if(total >= goal) {
				showFinishDialog();
			} else {
				showStampInput(true, 0, 0.);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The id and name are saved so onActivityCreated can restore them.
		outState.putLong("SI_CouponID", couponId);
		outState.putString("SI_CouponName", couponName);
		
		super.onSaveInstanceState(outState);
	}
		
	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		
		// A missing CouponID gives 0, and a null or whitespace-only name becomes "". examined is
		// cleared until loadCoupon reads the coupon's status.
		couponId		= bundle.getLong("CouponID", 0);
		couponName		= bundle.getString("CouponName");
		if(couponName == null || couponName.trim().length() == 0) {
			couponName	= "";
		}
		examined		= false;
	}

	/**
	 * 스탬프 항목의 수정/삭제 선택 대화상자
	 */
	public static void showStampMenu(CpNumericFragment fragment, int index) {
		// index is a position in fragment.stamps. The dialog title is that stamp's time in
		// yyyy/MM/dd HH:mm, and RowActionHandler receives the same index with the edit option
		// first and delete second.
		SimpleDateFormat sdf	= new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
		String[] items			= new String[] { fragment.context.getString(R.string.bas_edit), fragment.context.getString(R.string.bas_delete) };
		Context context			= fragment.context;
		int theme				= fragment.theme;

		CvaDialogFragment dialog	= null;
		if(context != null) {
			dialog = new CvaDialogFragment();
			dialog.context = context;
			dialog.setTitleBackgroundColor(0xFF222222);
			StateListDrawable drawable = DrawableFactory.divider(dialog,
					DrawableFactory.listDialogColors(dialog, 0xFFFFFFFF, theme, false, theme, 0, theme, true, theme) ? 0xFF0A353D : 0xFFD6D6D6,
					theme, context, theme);
			dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog,
					DrawableFactory.positiveButton(theme, true, dialog, drawable, context, theme), context, theme),
					ColorUtil.borderColor(theme, true));
		}
		dialog.setTitle(sdf.format(new Date(fragment.stamps.get(index).time)));
		dialog.setItems(items, new RowActionHandler(fragment, index));
		dialog.showDialog(((ActivityWC)fragment.context).getSupportFragmentManager(), null);
	}

	/**
	 * Asks a yes/no/cancel question about the coupon. Both the yes and no listeners receive
	 * emptyCase, and cancel has no listener.
	 */
	public static void showEndChoiceDialog(CpNumericFragment fragment, boolean emptyCase) {
		Context context			= fragment.context;
		int theme				= fragment.theme;

		CvaDialogFragment dialog	= null;
		if(context != null) {
			dialog = new CvaDialogFragment();
			dialog.context = context;
			dialog.setTitleBackgroundColor(0xFF222222);
			StateListDrawable drawable = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, theme, true, theme, false, theme, context, theme);
			dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog,
					DrawableFactory.positiveButton(theme, true, dialog, drawable, context, theme), context, theme),
					ColorUtil.borderColor(theme, true));
		}
		dialog.setTitle(fragment.couponName);
		dialog.setMessage(fragment.context.getString(R.string.coupon_aan));
		dialog.setPositiveButton(R.string.bas_yes, new ConfirmYesListener(fragment, emptyCase));
		dialog.setNeutralButton(R.string.bas_no, new ConfirmNoListener(fragment, emptyCase));
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.showDialog(((ActivityWC)fragment.context).getSupportFragmentManager(), null);
	}

	/**
	 * Replaces saveThread with a NumericCouponEndRunnable and joins it, so the caller returns only
	 * after that runnable finishes.
	 */
	public static void runCouponUpdate(CpNumericFragment fragment, boolean displayOnly, boolean isNew) {
		if(fragment.saveThread != null && fragment.saveThread.isAlive()) {
			fragment.saveThread.interrupt();
		}
		fragment.saveThread		= new Thread(new NumericCouponEndRunnable(fragment, displayOnly, isNew));
		fragment.saveThread.start();
		try {
			fragment.saveThread.join();
		} catch (InterruptedException e) {}
	}

	/**
	 * An interstitial is shown only on the first call, only if CouponUiHelper allows it for
	 * "item_back", and only if an ad is available. Otherwise the back stack is popped at once.
	 */
	public void leaveScreen() {
		InterstitialManager manager = InterstitialManager.INSTANCE;
		boolean adAvailable = manager.isAdAvailable(1);
		if(!backHandled && CouponUiHelper.shouldShowInterstitial(context, "item_back", 0, adAvailable) && adAvailable) {
			// The pop is deferred to the ad's close callback, so the screen leaves after the ad
			// closes rather than under it.
			manager.setCloseCallback(1, new InterstitialManager.ResultCallback() {
                @Override
                public void onResult(boolean isAvailable, long elapsedTime) {
                    ((FragmentActivity)context).getSupportFragmentManager().popBackStack();
                }
            });
			manager.showAd(context, false, 1);
			backHandled		= true;
			return;
		}
		((FragmentActivity)context).getSupportFragmentManager().popBackStack();
	}

	/**
	 * The worker reads the coupon row for its kind id and status, then reads the kind row for
	 * reward, goal, unit and shortcuts. Next it rebuilds stamps and total from the stamp rows,
	 * closes the helper and posts a ListRefreshTask carrying reload.
	 */
	public final void loadCoupon(boolean reload) {
		
		if(loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		
		loadThread	= new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The Handler is bound to the main looper so the list refresh can touch views even
				// though this runs on the worker thread.
				Handler mainH	= new Handler(Looper.getMainLooper());
				CouponDatabase db = new CouponDatabase(context);
				db.open(0);
				
				Cursor couponCursor = db.getCoupon(couponId);
				if(couponCursor != null) {
					// Stays 0 if c_kindid can't be parsed, and 0 is then used to query the kind.
					int cKindId = 0;
					try {
						cKindId		= Integer.parseInt(couponCursor.getString(couponCursor.getColumnIndex("c_kindid")));
					} catch(Exception e) {}
					examined		= couponCursor.getString(couponCursor.getColumnIndex("c_status")).equals("exm");
					ended			= couponCursor.getString(couponCursor.getColumnIndex("c_status")).equals("end");
					
					Cursor kindCursor = db.getCouponKind(cKindId);
					if(kindCursor != null) {
						// The kind fields are assigned only when the kind cursor has rows;
						// otherwise they keep their previous values, which are 0 or null on a
						// first load.
						if(kindCursor.getCount()	!= 0) {
							try {
								// Each numeric column is read as a string and parsed, and any
								// failure sets that field to 0.
								rewardId		= Long.parseLong(kindCursor.getString(kindCursor.getColumnIndex("k_id")));
							} catch(Exception e) {rewardId=0;}
							couponName			= kindCursor.getString(kindCursor.getColumnIndex("k_name"));
							rewardText			= kindCursor.getString(kindCursor.getColumnIndex("k_reward"));
							try {
								goal			= Double.parseDouble(kindCursor.getString(kindCursor.getColumnIndex("k_goal")));
							} catch(Exception e) {goal=0;}
							unit				= kindCursor.getString(kindCursor.getColumnIndex("k_unit"));
							try {
								shortcutA		= Double.parseDouble(kindCursor.getString(kindCursor.getColumnIndex("k_shorta")));
							} catch(Exception e) {shortcutA=0;}
							try {
								shortcutB		= Double.parseDouble(kindCursor.getString(kindCursor.getColumnIndex("k_shortb")));
							} catch(Exception e) {shortcutB=0;}
							try {
								shortcutC		= Double.parseDouble(kindCursor.getString(kindCursor.getColumnIndex("k_shortc")));
							} catch(Exception e) {shortcutC=0;}
						}
						kindCursor.close();
					}
					couponCursor.close();
				}
				
				// total and stamps are reset before reading, so a reload doesn't count any stamp
				// twice.
				total	= 0.;
				stamps.clear();
				Cursor stampCursor	= db.getStampsByCoupon(couponId);
				if(stampCursor != null) {
					long				sID;
					long				sTime;
					double				sFigure;
					String				sMemo;
					// Reads getCount() rows, advancing with moveToNext after each, and adds each
					// figure to total. For example, figures 10 and 25.5 give total 35.5.
					for(int index=0; index < stampCursor.getCount(); index++) {
						try {
							sID			= Long.parseLong(stampCursor.getString(stampCursor.getColumnIndex("s_id")));
						} catch(Exception e) {sID=0;}
						try {
							sTime		= Long.parseLong(stampCursor.getString(stampCursor.getColumnIndex("s_time")));
						} catch(Exception e) {sTime=0;}
						try {
							sFigure		= Double.parseDouble(stampCursor.getString(stampCursor.getColumnIndex("s_figure")));
						} catch(Exception e) {sFigure=0;}
						// Memos are stored trimmed, and showStampInput shows them as they are
						// stored.
						sMemo			= stampCursor.getString(stampCursor.getColumnIndex("s_memo")).trim();
						stamps.add(new StampEntry(sID, sTime, sFigure, sMemo));
						stampCursor.moveToNext();
						total			+= sFigure;
					}
					stampCursor.close();
				}
				
				// 모든 DB 처리가 끝나고 SQLiteHelper instance를 종료한다.
				db.dbHelper.close();
				
				// listview refresh
				mainH.post(new ListRefreshTask(new ListState(CpNumericFragment.this, reload)));
			}
		});
		loadThread.start();
		try {
			// Joining here makes the fields the worker wrote visible to the caller as soon as
			// loadCoupon returns.
			loadThread.join();
		} catch (InterruptedException e) {}
	}
	
	/**
	 * Progress is total*100/goal. For example, total 45 and goal 60 give 75.0, which falls in the
	 * 60 to 79.99 band, so aimLevel is 3 and both texts use LEVEL_COLORS[3].
	 */
	public final void updateStatus() {
		// 목표 달성률 표시
		double goalPercent	= total*100/goal;
		// Bands are 20 points wide: under 20 is level 0, and 80 or more, including anything over
		// 100, is level 4.
		int aimLevel		= goalPercent >= 80 ? 4 : goalPercent >= 60 ? 3 : goalPercent >= 40 ? 2
				: goalPercent >= 20 ? 1 : 0;	// 가장 낮은 단계는 20보다 작다.
		// Percent is always shown with two decimals; figures are shown with up to three decimals
		// and no trailing zeros. Both use US symbols before formatDecimalString applies the local
		// separators.
		DecimalFormat percentFormat	= new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		DecimalFormat figureFormat	= new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
		// The "dddd" token in the status string is replaced by the percent, capped at 100. For
		// example, 130.0 is shown as "100.00".
		percentText.setText(context.getResources().getString(R.string.coupon_aac).replace("dddd",
				CouponUiHelper.formatDecimalString(numberFormat, percentFormat.format(goalPercent >= 100 ? 100 : goalPercent), decimalSeparator)));
		// Builds "total+unit / goal+unit". For example, total 12.5 and goal 100 pass "12.5" and
		// "100" to formatDecimalString, and unit is appended to each.
		figureText.setText(CouponUiHelper.formatDecimalString(numberFormat, figureFormat.format(total), decimalSeparator)+unit+" / "
				+CouponUiHelper.formatDecimalString(numberFormat, figureFormat.format(goal), decimalSeparator)+unit);
		percentText.setTextColor(LEVEL_COLORS[aimLevel]);
		figureText.setTextColor(LEVEL_COLORS[aimLevel]);
		rewardLabel.setText(rewardText);
		// Once the goal is reached, the shortcuts are hidden and only the finish button can
		// remain, and even that is hidden on an ended coupon.
		if(total >= goal) {
			shortcutButtonA.setVisibility(View.GONE);
			shortcutButtonB.setVisibility(View.GONE);
			shortcutButtonC.setVisibility(View.GONE);
			if(ended)			finishButton.setVisibility(View.GONE);
			else				finishButton.setVisibility(View.VISIBLE);
		} else {
			shortcutButtonA.setVisibility(View.VISIBLE);
			shortcutButtonB.setVisibility(View.VISIBLE);
			shortcutButtonC.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.GONE);
			// An unset shortcut gets the placeholder string and dimmer text; a set one shows "+ "
			// followed by its value.
			if(shortcutA == 0.) {
				shortcutButtonA.setTextColor(0xFF909090);
				shortcutButtonA.setText(R.string.coupon_aab);
			} else {
				shortcutButtonA.setTextColor(0xFF202020);
				shortcutButtonA.setText(new StringBuilder("+ ").append(CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(shortcutA), decimalSeparator)).toString());
			}
			if(shortcutB == 0.) {
				shortcutButtonB.setTextColor(0xFF909090);
				shortcutButtonB.setText(R.string.coupon_aab);
			} else {
				shortcutButtonB.setTextColor(0xFF202020);
				shortcutButtonB.setText(new StringBuilder("+ ").append(CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(shortcutB), decimalSeparator)).toString());
			}
			if(shortcutC == 0.) {
				shortcutButtonC.setTextColor(0xFF909090);
				shortcutButtonC.setText(R.string.coupon_aab);
			} else {
				shortcutButtonC.setTextColor(0xFF202020);
				shortcutButtonC.setText(new StringBuilder("+ ").append(CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(shortcutC), decimalSeparator)).toString());
			}
		}
		
	}

	public View.OnClickListener shortcutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons A, B and C map to shortcut indexes 0, 1 and 2, the same indexes
			// applyShortcut and showShortcutEditor use.
			switch(v.getId()) {
			case R.id.btn_fc_shortcut_a:
				applyShortcut(CpNumericFragment.this, 0);
				break;
			case R.id.btn_fc_shortcut_b:
				applyShortcut(CpNumericFragment.this, 1);
				break;
			case R.id.btn_fc_shortcut_c:
				applyShortcut(CpNumericFragment.this, 2);
				break;
			case R.id.btn_fc_finish:
				showFinishDialog();
				break;
			}
		}
		
	};
	
	public View.OnLongClickListener shortcutLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			switch(v.getId()) {
			case R.id.btn_fc_shortcut_a:
				showShortcutEditor(0);
				break;
			case R.id.btn_fc_shortcut_b:
				showShortcutEditor(1);
				break;
			case R.id.btn_fc_shortcut_c:
				showShortcutEditor(2);
			}
			// The long press is consumed, so shortcutClickListener does not also run when the
			// finger lifts and open a second dialog over the editor.
			return true;
		}
		
	};
	
	/**
	 * An unset shortcut (0) opens its editor. A set one opens a new-stamp form prefilled with its
	 * value, so the stamp is still confirmed by the user.
	 */
	public static void applyShortcut(CpNumericFragment fragment, int sID) {
		if(sID == 0) {
			if(fragment.shortcutA == 0)
				fragment.showShortcutEditor(sID);
			else
				fragment.showStampInput(true, 0, fragment.shortcutA);
		} else if(sID == 1) {
			if(fragment.shortcutB == 0)
				fragment.showShortcutEditor(sID);
			else
				fragment.showStampInput(true, 0, fragment.shortcutB);
		} else if(sID == 2) {
			if(fragment.shortcutC == 0)
				fragment.showShortcutEditor(sID);
			else
				fragment.showStampInput(true, 0, fragment.shortcutC);
		}
	}

	/**
	 * Edits shortcut sID, where 0, 1 and 2 mean A, B and C; the value is written by
	 * ShortValueUpdater on saveThread.
	 */
	public final void showShortcutEditor(final int sID) {
		
		DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));

		CvaDialogFragment dialog	= null;
		LinearLayout layout		= (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_shortcutedit, null);
		((TextView)layout.findViewById(R.id.dialog_shortcutedit_figure_t)).setTextColor(Color.BLACK);

		final EditText figureInput	= (EditText) layout.findViewById(R.id.dialog_shortcutedit_figure);
		AppUtils.applyRoundedButtonStyle(this.context, figureInput, 0, 0, 0, 0, true);
		figureInput.setTextColor(Color.BLACK);

		// Only a non-zero current value is prefilled, formatted as "#.###" with a '.' decimal
		// point, with the cursor placed at the end.
		double beforeValue	= sID == 0 && shortcutA != 0. ? shortcutA :
				sID == 1 && shortcutB != 0. ? shortcutB : sID == 2 && shortcutC != 0. ? shortcutC : 0.;
		if(beforeValue != 0.) {
			figureInput.setText(df.format(beforeValue));
			figureInput.setSelection(figureInput.length());
		}

		if(context != null) {
			dialog = CvaDialogFragment.newInstance(context);
			dialog.setTitleBackgroundColor(0xFF222222);
			StateListDrawable drawable = DrawableFactory.inputDialogColors(dialog, 0xFFFFFFFF, theme, true, theme, context, theme);
			dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog,
					DrawableFactory.positiveButton(theme, true, dialog, drawable, context, theme), context, theme),
					ColorUtil.borderColor(theme, true));
		}
		dialog.setTitle(R.string.coupon_aaj);
		dialog.setCustomView(layout);

        dialog.setPositiveButton(android.R.string.ok, new CvaDialogFragment.ClickListener() {

			@Override
			public void onClick2(CvaDialogFragment dialog, int which) {

				((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
						.hideSoftInputFromWindow(figureInput.getWindowToken(), 0);

				String sInput 	= figureInput.getText().toString();
				// Blank input, or input that fails to parse, gives 0. Saving 0 returns the
				// shortcut to the unset state that updateStatus and applyShortcut check for.
				boolean blank		= sInput == null || sInput.trim().length() == 0;
				double figure	= 0.;
				if(!blank) {
					try {
						// Double.parseDouble accepts only '.' as the decimal point, whatever the
						// device locale.
						figure	= Double.parseDouble(figureInput.getText().toString());
					} catch (Exception e) {}
				}
				
				if(saveThread != null && saveThread.isAlive()) {
					saveThread.interrupt();
				}
				// ShortField names the shortcut index, and the dialog is handed to
				// ShortValueUpdater with the value.
				saveThread		= new Thread(new ShortValueUpdater(new ShortField(CpNumericFragment.this, sID), figure, dialog));
				saveThread.start();
				try {
					saveThread.join();
				} catch (InterruptedException e) {}
			}

		});

        // Cancel hides the keyboard before dismissing, because the figure field may still hold
        // focus.
        dialog.setNegativeButton(android.R.string.cancel, new CvaDialogFragment.ClickListener() {

			@Override
			public void onClick2(CvaDialogFragment dialog, int which) {
				((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
				.hideSoftInputFromWindow(figureInput.getWindowToken(), 0);
				
				dialog.dismissDialog();
			}
		});
		
		// Cancelling, such as with back or an outside tap, only hides the keyboard here.
		dialog.cancelListener	= new CvaDialogFragment.CancelListener() {

			@Override
			public void onCancel2(CvaDialogFragment dialog) {
				((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
				.hideSoftInputFromWindow(figureInput.getWindowToken(), 0);
				
			}
		};
		dialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
	}
	
	/**
	 * Confirms the goal is reached, with "bbbb" in the message replaced by rewardText. OK then
	 * opens a second dialog chosen by examined.
	 */
	public final void showFinishDialog() {

		CvaDialogFragment dialog	= null;
		if(context != null) {
			dialog = CvaDialogFragment.newInstance(context);
			dialog.setTitleBackgroundColor(0xFF222222);
			StateListDrawable drawable = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, theme, true, theme, false, theme, context, theme);
			dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog,
					DrawableFactory.positiveButton(theme, true, dialog, drawable, context, theme), context, theme),
					ColorUtil.borderColor(theme, true));
		}
		
		dialog.setTitle(couponName);
		dialog.setMessage(context.getString(R.string.coupon_aal).replace("bbbb", rewardText));

		dialog.setPositiveButton(android.R.string.ok, new CvaDialogFragment.ClickListener(){

			@Override
			public void onClick2(CvaDialogFragment dialog, int which) {
				
				// The first dialog is dismissed before the follow-up is built, so only one is on
				// screen.
				dialog.dismissDialog();
				
				if(examined) {		// 신청중인 쿠폰은 끝내기 팝업 대신 '교환한 것으로 처리' 팝업
					CvaDialogFragment exchangeDialog = null;
					if(context != null) {
						exchangeDialog = new CvaDialogFragment();
						exchangeDialog.context = context;
						exchangeDialog.setTitleBackgroundColor(0xFF222222);
						StateListDrawable drawable = DrawableFactory.dialogColors(exchangeDialog, 0xFFFFFFFF, theme, true, theme, false, theme, context, theme);
						exchangeDialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, exchangeDialog,
								DrawableFactory.positiveButton(theme, true, exchangeDialog, drawable, context, theme), context, theme),
								ColorUtil.borderColor(theme, true));
					}
					exchangeDialog.setTitle(context.getString(R.string.coupon_aby));
					exchangeDialog.setMessage(context.getString(R.string.coupon_abz));
					// The exchange dialog has only a positive button, wired to
					// ExchangeConfirmListener.
					exchangeDialog.setPositiveButton(android.R.string.yes, new ExchangeConfirmListener(CpNumericFragment.this));
					exchangeDialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
				} else {
					CvaDialogFragment choiceDialog = null;
					if(context != null) {
						choiceDialog = new CvaDialogFragment();
						choiceDialog.context = context;
						choiceDialog.setTitleBackgroundColor(0xFF222222);
						StateListDrawable drawable = DrawableFactory.dialogColors(choiceDialog, 0xFFFFFFFF, theme, true, theme, false, theme, context, theme);
						choiceDialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, choiceDialog,
								DrawableFactory.positiveButton(theme, true, choiceDialog, drawable, context, theme), context, theme),
								ColorUtil.borderColor(theme, true));
					}
					choiceDialog.setTitle(couponName);
					choiceDialog.setMessage(R.string.coupon_aam);
					// Yes and No go to FinishYesListener and FinishNoListener; Cancel has no
					// listener.
					choiceDialog.setPositiveButton(R.string.bas_yes, new FinishYesListener(CpNumericFragment.this));
					choiceDialog.setNeutralButton(R.string.bas_no, new FinishNoListener(CpNumericFragment.this));
					choiceDialog.setNegativeButton(android.R.string.cancel, null);
					choiceDialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
				}
			}
			
		});
		dialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
	}
	
	/**
	 * 스탬프 입력/수정 대화상자
	 */
	public final void showStampInput(final boolean isNew, final long sID, double figure) {
		
		// isNew chooses add or edit mode. sID is the stamp id looked up in edit mode, and figure
		// prefills the figure field in add mode when it isn't 0.
		final int memoPadding		= context.getResources().getDimensionPixelSize(R.dimen.pad_maj);
		
		DecimalFormat df = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
		
		final LinearLayout layout	= (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_stampinput, null);
		((TextView)layout.findViewById(R.id.dialog_stampinput_date_t)).setTextColor(Color.BLACK);
		((TextView)layout.findViewById(R.id.dialog_stampinput_figure_t)).setTextColor(Color.BLACK);
		((TextView)layout.findViewById(R.id.dialog_stampinput_memo_t)).setTextColor(Color.BLACK);

		final TextView dateText		= (TextView) layout.findViewById(R.id.dialog_stampinput_date);
		AppUtils.applyRoundedButtonStyle(this.context, dateText, 0, 0, 0, 0, true);
		dateText.setTextColor(Color.BLACK);

		final TextView timeText		= (TextView) layout.findViewById(R.id.dialog_stampinput_time);
		AppUtils.applyRoundedButtonStyle(this.context, timeText, 0, 0, 0, 0, true);
		timeText.setTextColor(Color.BLACK);

		final EditText figureInput	= (EditText) layout.findViewById(R.id.dialog_stampinput_figure);
		AppUtils.applyRoundedButtonStyle(this.context, figureInput, 0, 0, 0, 0, true);
		figureInput.setTextColor(Color.BLACK);

		final EditText memoInput	= (EditText) layout.findViewById(R.id.dialog_stampinput_memo);
		AppUtils.applyRoundedButtonStyle(this.context, memoInput, memoPadding, 0, memoPadding, 0, true);
		memoInput.setTextColor(Color.BLACK);

		// Edit mode fills the fields from the stamp whose id equals sID. If no stamp matches, the
		// fields keep the layout's defaults.
		if(!isNew) {
			for(int index=0; index < stamps.size(); index++) {
				if(stamps.get(index).id == sID) {
					// The stamp time is formatted into five '/'-separated parts, then split back
					// into year, month, day, hour and minute.
					String timeString		= new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.getDefault()).format(new Date(stamps.get(index).time));
					String[] timeParts			= AppUtilsKt.splitToArray(timeString, '/', 5);
					int year;
					try {
						// Each part falls back to a fixed value if parsing fails: 2013, 1, 1, 0
						// and 0.
						year				= Integer.parseInt(timeParts[0]);
					} catch (Exception e) {year=2013;}
					int month;
					try {
						month				= Integer.parseInt(timeParts[1]);
					} catch (Exception e) {month=1;}
					int day;
					try {
						day					= Integer.parseInt(timeParts[2]);
					} catch (Exception e) {day=1;}
					// The date text built here is split on '-' by the date click handler and by
					// the save handler, in year, month, day order.
					dateText.setText(AppUtilsKt.formatDate(year, month, day, 2, "-"));
					int hour;
					try {
						hour				= Integer.parseInt(timeParts[3]);
					} catch (Exception e) {hour=0;}
					int minute;
					try {
						minute				= Integer.parseInt(timeParts[4]);
					} catch (Exception e) {minute=0;}
					// Hour and minute are zero-padded, so 9 and 5 become "09:05", which the ':'
					// split later reads back.
					timeText.setText(String.format(new StringBuilder("%02d").append(":").append("%02d").toString(), hour, minute));
					figureInput.setText(df.format(stamps.get(index).figure));
					figureInput.setSelection(figureInput.length());
					memoInput.setText(stamps.get(index).memo);
					memoInput.setSelection(memoInput.length());
					break;
				}
			}
		} else {
			// Add mode starts at the current date and time; Calendar months are 0-based, hence the
			// +1.
			Calendar cal		= Calendar.getInstance();
			
			dateText.setText(AppUtilsKt.formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE), 2, "-"));
			timeText.setText(AppUtilsKt.formatHourMinute(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), ":"));
			
			// 바로 입력으로 초기값이 넘어오면 해당 값을 보여준다.			
			if(figure != 0.) {
				// A prefilled figure moves focus to the memo, because the figure already has a
				// value.
				figureInput.setText(df.format(figure));
				memoInput.requestFocus();
			}
		}
		
		// Seeds the date picker from the current field text, with the same fallbacks.
		// DateSetListener, via DateCapture, writes the picked date back into dateText.
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] dateParts = AppUtilsKt.splitToArray(dateText.getText().toString(), '-', 3);
				DateTimePicker datePicker	= CouponUiHelper.createDateTimePicker(context, 1, theme);
				int year;
				try {
					year				= Integer.parseInt(dateParts[0]);
				} catch (Exception e) {year=2013;}
				int month;
				try {
					month				= Integer.parseInt(dateParts[1]);
				} catch (Exception e) {month=1;}
				int day;
				try {
					day					= Integer.parseInt(dateParts[2]);
				} catch (Exception e) {day=1;}
				datePicker.setDate(year, month, day);
				
				datePicker.listener				= new DateSetListener(new CouponStampFragment.DateCapture(dateText));
				datePicker.show(((FragmentActivity)context).getSupportFragmentManager());
			}
			
		});
		// Seeds the time picker from "HH:mm", with 0 for unparsable parts, and titles it with the
		// current date text. TimePickerTextListener writes the picked time into timeText through
		// TimeFieldHost.
		timeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] timeParts					= AppUtilsKt.splitToArray(timeText.getText().toString(), ':', 2);
				DateTimePicker timePicker		= CouponUiHelper.createDateTimePicker(context, 2, theme);
				int hour;
				try {
					hour						= Integer.parseInt(timeParts[0]);
				} catch (Exception e) {hour=0;}
				int minute;
				try {
					minute						= Integer.parseInt(timeParts[1]);
				} catch (Exception e) {minute=0;}
				timePicker.currentHour			= hour;
				timePicker.currentMinute		= minute;
				timePicker.setTitle(dateText.getText().toString());
				
				timePicker.listener				= new TimePickerTextListener(new TimeFieldHost(timeText));
				timePicker.show(((FragmentActivity)context).getSupportFragmentManager());
			}
			
		});

		CvaDialogFragment inputDialog = null;
		if(context != null) {
			inputDialog = CvaDialogFragment.newInstance(context);
			inputDialog.setTitleBackgroundColor(0xFF222222);
			StateListDrawable drawable = DrawableFactory.inputDialogColors(inputDialog, 0xFFFFFFFF, theme, true, theme, context, theme);
			inputDialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, inputDialog,
					DrawableFactory.positiveButton(theme, true, inputDialog, drawable, context, theme), context, theme),
					ColorUtil.borderColor(theme, true));
		}
		// The title and the positive button label both switch on isNew: OK for add, the edit
		// string for edit.
		inputDialog.setTitle(context.getResources().getString(isNew ? R.string.coupon_aag : R.string.coupon_aah));
		inputDialog.setCustomView(layout);

		inputDialog.setPositiveButton(context.getResources().getString(isNew ? android.R.string.ok : R.string.bas_edit), new CvaDialogFragment.ClickListener(){

			@Override
			public void onClick2(CvaDialogFragment dialog, int which) {

				((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
				.hideSoftInputFromWindow(figureInput.getWindowToken(), 0);
				((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
				.hideSoftInputFromWindow(memoInput.getWindowToken(), 0);
				
				// 입력한 값 점검하기
				String[] dateParts	= AppUtilsKt.splitToArray(dateText.getText().toString(), '-', 3);
				String[] timeParts	= AppUtilsKt.splitToArray(timeText.getText().toString(), ':', 2);

				// The date and time text are rebuilt into milliseconds. cal.set leaves seconds and
				// milliseconds as they were in Calendar.getInstance(), so sTime carries the
				// current seconds.
				Calendar cal = Calendar.getInstance();
				int year = 2013;
				try {
					year = Integer.parseInt(dateParts[0]);
				} catch(Exception e) {}
				int month = 0;
				try {
					// The month is reduced by 1 for the 0-based Calendar, so a month part of 3
					// becomes 2; if parsing fails it stays 0.
					month = Integer.parseInt(dateParts[1])-1;
				} catch(Exception e) {}
				int day = 1;
				try {
					day = Integer.parseInt(dateParts[2]);
				} catch(Exception e) {}
				int hour = 0;
				try {
					hour = Integer.parseInt(timeParts[0]);
				} catch(Exception e) {}
				int minute = 0;
				try {
					minute = Integer.parseInt(timeParts[1]);
				} catch(Exception e) {}
				cal.set(year, month, day, hour, minute);
				long sTime			= cal.getTimeInMillis();

				// An unparsable figure becomes 0 and is rejected by the check below.
				double sFigure;
				String figureString		= figureInput.getText().toString();
				try {
					sFigure			= Double.parseDouble(figureString);
				} catch (Exception e) {
					sFigure			= 0.;
				}
				String sMemo		= memoInput.getText().toString();
				
				String inputText 			= figureInput.getText().toString();
				boolean blank			= inputText == null || inputText.trim().length() == 0;
				
				// A blank or zero figure stops here before any save thread starts, so nothing is
				// written. Negative figures pass this check.
				if(blank || sFigure == 0.) {
					if(context != null) {
						String message		= context.getString(R.string.coupon_aai);
						// Guards the isEmpty() test below against a null message.
						if(message == null)		message	= "";
						
						long now		= System.currentTimeMillis();
						// The toast is shown at most once per 3000 ms. The clock is the shared
						// Timestamps.lastToastTime, not this dialog.
						if(context != null && !message.isEmpty() && Timestamps.lastToastTime+3000 <= now) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							Timestamps.lastToastTime	= now;
						}
					}
					return;
				}
				
				if(saveThread != null && saveThread.isAlive()) {
					saveThread.interrupt();
				}
				// NumericStampSaveRequest carries isNew and sID, so the save can tell an insert
				// from an update. DelayedSaveTask gets the parsed time, figure, memo and the
				// dialog.
				saveThread		= new Thread(new DelayedSaveTask(new NumericStampSaveRequest(CpNumericFragment.this, isNew, sID), sTime, sFigure, sMemo, dialog));
				saveThread.start();
				try {
					saveThread.join();
				} catch (InterruptedException e) {}
			
			}
		});
        // Cancel has no listener, so nothing is saved.
        inputDialog.setNegativeButton(android.R.string.cancel, null);
		inputDialog.showDialog(((ActivityWC)context).getSupportFragmentManager(), null);
	}

	/**
	 * Which shortcut (0/1/2 = A/B/C) of which screen ShortValueUpdater writes.
	 */
	public static class ShortField {
		public final CpNumericFragment	outer;
		/**
		 * 0, 1 or 2, exactly as passed to showShortcutEditor.
		 */
		public final int				shortIndex;

		public ShortField(CpNumericFragment outer, int shortIndex) {
			this.outer			= outer;
			this.shortIndex		= shortIndex;
		}
	}

	/**
	 * The time field of the stamp input dialog that TimePickerTextListener writes into.
	 */
	public static class TimeFieldHost {
		public final TextView			timeDisplay;

		public TimeFieldHost(TextView timeDisplay) {
			this.timeDisplay	= timeDisplay;
		}
	}

	/**
	 * The screen that ListRefreshTask refreshes after a load, and whether it builds a new adapter.
	 */
	public static class ListState {
		public final CpNumericFragment	owner;
		/**
		 * Carries loadCoupon's reload argument unchanged.
		 */
		public final boolean			refresh;

		public ListState(CpNumericFragment owner, boolean refresh) {
			this.owner			= owner;
			this.refresh		= refresh;
		}
	}

	/**
	 * An inner class, because it reads the outer stamps, numberFormat, decimalSeparator and unit
	 * while binding rows.
	 */
	public class StampAdapter extends ArrayAdapter<StampEntry> {
		
		public Context				context;
		public int					layoutId;
		public ArrayList<StampEntry>	items;
		public LayoutInflater		inflater;
		
		public TextView	countText;
		public TextView	timeText;
		public TextView	numberText;

		public StampAdapter(Context context, int layoutId, ArrayList<StampEntry> items) {
			super(context, layoutId, items);
			this.context		= context;
			this.layoutId		= layoutId;
			this.items			= items;
			inflater			= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only a null convertView inflates a new row.
			View row					= convertView;

			StampEntry stampItem			= items.get(position);
			if(row == null) {
				row						= inflater.inflate(layoutId, null);
			}
			
			if(stampItem != null) {
				SimpleDateFormat sdf	= new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
				
				// These fields are overwritten on every getView call, so they only hold the views
				// of the row bound most recently.
				countText				= row.findViewById(R.id.listrow_cpnumeric_count);
				// Rows count down from stamps.size(): with 5 stamps, positions 0 to 4 show 5, 4,
				// 3, 2, 1.
				countText.setText(new StringBuilder().append(stamps.size() - position).toString());
				
				timeText				= row.findViewById(R.id.listrow_cpnumeric_time);
				timeText.setText(sdf.format(new Date(stampItem.time)));
				
				numberText				= row.findViewById(R.id.listrow_cpnumeric_number);
				// Shows "+ ", then the formatted figure, then the coupon's unit.
				numberText.setText(new StringBuilder("+ ").append(CouponUiHelper.formatDecimalString(numberFormat, CouponUiHelper.formatDecimal(stampItem.figure), decimalSeparator))
						.append(unit).toString());
			}
			
			return row;
		}
		
	}
	
	/**
	 * One stamp row: id from s_id, time in epoch milliseconds from s_time, figure added to total,
	 * and memo trimmed; unparsable numbers are stored as 0.
	 */
	public class StampEntry {
		public long				id;
		public long				time;
		public double			figure;
		public String			memo;
		
		public StampEntry(long id, long time, double figure, String memo) {
			this.id			= id;
			this.time		= time;
			this.figure		= figure;
			this.memo		= memo;
		}
		
	}

}
