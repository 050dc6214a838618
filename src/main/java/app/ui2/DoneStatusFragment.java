/*
 * Screen listing the finished coupons of one coupon kind with their stamp dates and durations. The
 * kind id arrives through setArguments or saved state, onAttach keeps the host context, and
 * onActivityCreated binds the host activity's views, builds the adapter over records and calls
 * loadCouponData. That method reads the kind and its coupons with status "end" on a worker thread,
 * fills records and averageDuration, then posts a StatusUpdater to the main thread. The host must
 * be an ActivityWC, since the context is cast to it throughout.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import app.common.DrawableFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DoneStatusFragment extends Fragment {
	public Context context;
    public int themeId;
    public SharedPreferences prefs;
    
    public LinearLayout statusLayout;
    public TextView rewardText, statusText;
    public Button deleteButton, reissueButton;
    public ListView listView;

    /**
     * The loader thread clears and refills this list, and the adapter was built on this same list.
     */
    public ArrayList<CouponRecord> records;
    public CouponStatusAdapter adapter;
    /**
     * Each is joined right after it starts and again in onDestroy.
     */
    public Thread loadThread, reissueThread;
    public ViewGroup container;
    public long couponKindId;
    public int kind;
    public String couponName, reward, unit;
    public double goal;
    /**
     * Mean time between the first and last stamp over the loaded coupons, in the units of the
     * stored stamp times.
     */
    public long averageDuration;
    /**
     * Both are set by the instance initializer below and passed to CouponUiHelper for each row's
     * period text.
     */
    public NumberFormat numberFormat;
    public char decimalSeparator;
    public static final int DEFAULT_KIND = 0;

    /**
     * Reloads all data for couponKindId. The calling thread waits on join, so the fields are set
     * when this returns unless the wait is interrupted, while the text update still goes through
     * the posted StatusUpdater.
     */
    public final void loadCouponData() {
    	// A load that is still running is interrupted before its replacement starts.
    	if ((loadThread != null) && (loadThread.isAlive()))
    		loadThread.interrupt();
    	loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Load the coupon kind and the durations of its finished coupons
			    Handler threadHandler = new Handler(Looper.getMainLooper());
			    CouponDatabase db = new CouponDatabase(context);
			    records.clear();
			    // The database is closed through dbHelper once both queries are done.
			    db.open(0);
			    Cursor cursor, subCursor;
			    long couponID;
			    
			    cursor = db.getCouponKind(couponKindId); 
			    if (cursor != null) {
			    	if (cursor.getCount() != 0) {
			    		// Each numeric column is parsed with a fallback: text that fails to parse
			    		// leaves 0, so a goal of "abc" becomes 0.0.
			    		String kindString = cursor.getString(cursor.getColumnIndex("k_kind"));
			    		int parsedKind = 0;
			    		try {
			    			parsedKind = Integer.parseInt(kindString);
			    		} catch (Exception e) {
			    			;
			    		}
					    kind = parsedKind;
					    couponName = cursor.getString(cursor.getColumnIndex("k_name"));
						reward = cursor.getString(cursor.getColumnIndex("k_reward"));
						String goalString = cursor.getString(cursor.getColumnIndex("k_goal"));
						double parsedGoal = 0.0;
						try {
							parsedGoal = Double.parseDouble(goalString);
						} catch (Exception e) {
							;
						}
						goal = parsedGoal;
						unit = cursor.getString(cursor.getColumnIndex("k_unit"));
			    	}
					cursor.close();
			    }
			    cursor = db.getCouponsByKind(couponKindId);
			    long totalDuration = 0, endTime, startTime;
			    if (cursor != null) {
			    	// Rows are walked by count, with moveToNext after each row whether or not the
			    	// row is kept.
			    	for (int i = 0; i < cursor.getCount(); i++) {
			    		// Only coupons whose status is exactly "end" become records.
			    		if (cursor.getString(cursor.getColumnIndex("c_status")).equals("end")) {
			    			String idString = cursor.getString(cursor.getColumnIndex("c_id"));
			    			couponID = 0;
			    			try {
			    				couponID = Long.parseLong(idString);
			    			} catch (Exception e) {
			    				;
			    			}
				    		subCursor = db.getStampsByCoupon(couponID);
				    		if (subCursor != null) {
				    			if ((subCursor.getCount()) != 0) {
				    				// First and last stamp times of the coupon
				    				String timeString = subCursor.getString(subCursor.getColumnIndex("s_time"));
					    			// The time on the first stamp row goes into endTime and the
					    			// time on the last row into startTime. A coupon with no
					    			// stamps, or with no stamp cursor, gets 0 for both.
					    			endTime = 0;
					    			try {
					    				endTime = Long.parseLong(timeString);
					    			} catch (Exception e) {
					    				;
					    			}
				    				subCursor.moveToLast();
				    				timeString = subCursor.getString(subCursor.getColumnIndex("s_time"));
				    				startTime = 0;
				    				try {
				    					startTime = Long.parseLong(timeString);
				    				} catch (Exception e) {
				    					;
				    				}
				    			} else endTime = startTime = 0;
								subCursor.close();
				    		} else endTime = startTime = 0;
				    		// abs makes the duration independent of which stamp is later, so times
				    		// of 1000 and 4000 add 3000.
				    		totalDuration += Math.abs(startTime - endTime);
				    			
				    		// couponName and kind come from the kind row read above, so every
				    		// record carries the same values.
				    		records.add(new CouponRecord(couponID, couponName, kind, startTime, endTime));
					    }
						cursor.moveToNext();
					}
			    	cursor.close();
			    }
			    db.dbHelper.close();

			    // Integer division, guarded against zero records: no records gives 0, and
			    // durations of 3000 and 4001 give 3500.
			    averageDuration = totalDuration / Math.max(records.size(), 1);
				// The update is posted rather than applied here because views may only be touched
				// on the main thread.
				threadHandler.post(new UpdateTextRunnable(new StatusUpdater(DoneStatusFragment.this)));
			}
    		});
    	loadThread.start();
    	try {
    		loadThread.join();
    	} catch (InterruptedException e) {
    		;
    	}
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// On recreation the saved id replaces the one from setArguments; the saved name is not
		// read back here.
		if (savedInstanceState != null) {
			couponKindId = savedInstanceState.getLong("SI_CouponKindID");
		}
		// The menu fragment is looked up by tag and used only if it is a NavigationDrawerFragment.
		// Its navigation click then pops the host's back stack.
		Fragment f = ((ActivityWC)context).getSupportFragmentManager().findFragmentByTag("MenuFragment");
		NavigationDrawerFragment menufragment = (f instanceof NavigationDrawerFragment) ? (NavigationDrawerFragment) f : null;
		if (menufragment != null)
			menufragment.setNavigationClickListener(new NavigateClickListener(this));
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// A missing, null or non-numeric "wc_theme" value leaves theme at 0; for example, "abc"
		// fails parseInt and is ignored.
		int theme = 0;
		try {
			String themeString = String.valueOf(0);
			if (prefs != null) {
				try {
					String stored = prefs.getString("wc_theme", themeString);
					if (stored != null)
						themeString = stored;
				} catch (Exception e) {
					;
				}
			}
			theme = Integer.parseInt(themeString);
		} catch (Exception e) {
			;
		}
        themeId = theme;

        // Views are looked up through the host activity, not through the view returned by
        // onCreateView.
        statusLayout = (LinearLayout) ((ActivityWC)context).findViewById(R.id.overall_donestatus);
        statusLayout.setBackgroundColor(0xFFECECEC);
        
		listView = (ListView) ((ActivityWC)context).findViewById(R.id.list_donecouponstatus);
		
	    rewardText = (TextView) ((ActivityWC)context).findViewById(R.id.txt_dcs_reward);
	    statusText = (TextView) ((ActivityWC)context).findViewById(R.id.txt_dcs_status);
	    deleteButton = (Button) ((ActivityWC)context).findViewById(R.id.btn_dcs_delete);
	    deleteButton.setOnClickListener(clickListener);
	    reissueButton = (Button) ((ActivityWC)context).findViewById(R.id.btn_dcs_reissue);
	    reissueButton.setOnClickListener(clickListener);
	    
		// The list is created here, before loadCouponData, because the loader clears and fills it.
		records = new ArrayList<CouponRecord>();
		adapter =  new CouponStatusAdapter(context, R.layout.listrow_donecouponstatus, records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CouponItemClickListener(this));
		listView.setOnItemLongClickListener(new CouponLongClickListener(this));
		
        // The title comes from couponName as setArguments left it, before the load runs.
        ActionBar actionBar = ((ActivityWC)context).getSupportActionBar();
        if (actionBar != null) {
			actionBar.setTitle(couponName);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
        
		loadCouponData();
		
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// Kept for the casts to ActivityWC and for the later database and preference lookups.
		this.context = context;
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setHasOptionsMenu(true);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.container = container;
    	return inflater.inflate(R.layout.fragment_donestatus, container, false);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();

    	// Waits for running work to end before the fragment goes away; interrupts during the wait
    	// are ignored.
    	if (loadThread != null)
    		try {
    			loadThread.join();
    		} catch (InterruptedException e) {
    			;
    		}
		if (reissueThread != null)
    		try {
    			reissueThread.join();
    		} catch (InterruptedException e) {
    			;
    		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
		outState.putLong("SI_CouponKindID", couponKindId);
		outState.putString("SI_CouponName", couponName);
		super.onSaveInstanceState(outState);
    }
	
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// The id defaults to 0 when the arguments lack it.
		couponKindId = args.getLong("CouponKindID", 0);
		couponName = args.getString("CouponName");
		// A name that is missing or blank after trimming becomes empty
		if ((couponName == null) || (couponName.trim().isEmpty()))
			couponName = "";
	}

	
	{
        // Number format for whole numbers: US symbols with the default locale's grouping separator
        // and no fraction digits, so 12345.6 prints as 12,346 when the locale groups with commas.
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setGroupingSeparator(new DecimalFormatSymbols(Locale.getDefault()).getGroupingSeparator());
        decimalFormat.setDecimalFormatSymbols(dfs);
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setMinimumIntegerDigits(1);
        decimalFormat.setMaximumFractionDigits(0);
        decimalFormat.setMinimumFractionDigits(0);
        numberFormat = decimalFormat;
        
        // Kept apart from numberFormat, whose decimal separator is the US one.
        decimalSeparator = new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator();
	}
	
    /**
     * Delete opens a confirm dialog whose OK runs SyncStateListener. Reissue runs
     * CountQueryRunnable on a new thread and waits for it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_dcs_delete: {
				Context dialogContext = context;
				int theme = themeId;
				CvaDialogFragment dialogFragment;
				if (dialogContext != null) {
					dialogFragment = new CvaDialogFragment();
					dialogFragment.context = dialogContext;
					dialogFragment.setTitleBackgroundColor(0xFF222222);
					StateListDrawable drawable = DrawableFactory.dialogColors(dialogFragment, 0xFFFFFFFF, theme, true, theme, false, theme, dialogContext, theme);
					dialogFragment.setNegativeStyle(
							DrawableFactory.neutralButton(theme, true, dialogFragment,
									DrawableFactory.positiveButton(theme, true, dialogFragment, drawable, dialogContext, theme),
									dialogContext, theme),
							ColorUtil.borderColor(theme, true));
				} else {
					dialogFragment = null;
				}
				dialogFragment.setTitle(R.string.coupon_acl);
				dialogFragment.setMessage(R.string.fnl_rdm);
				dialogFragment.setPositiveButton(android.R.string.ok, new SyncStateListener(DoneStatusFragment.this));
				dialogFragment.setNegativeButton(android.R.string.cancel, null);
				dialogFragment.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
				
				break;
			}
			case R.id.btn_dcs_reissue:
				// A reissue that is still running is interrupted before it is replaced.
				if (reissueThread != null)
					if (reissueThread.isAlive())
						reissueThread.interrupt();
				reissueThread = new Thread(new CountQueryRunnable(DoneStatusFragment.this));
				reissueThread.start();
		    	try {
		    		reissueThread.join();
		    	} catch (InterruptedException e) {
		    		;
		    	}
				break;
			}
		}};
	
    /**
     * Hands the loaded fragment to UpdateTextRunnable, which shows its texts on the main thread.
     */
    public static final class StatusUpdater {
        public final DoneStatusFragment fragment;

        public StatusUpdater(DoneStatusFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * One finished coupon: its id, the kind's name and type, and the two stamp times in the stored
     * units.
     */
    public class CouponRecord {
    	public long id;
    	public String kindName;
    	public long startTime;
    	public long endTime;
    	public int kind;
    	
    	public CouponRecord(long id, String kindName, int kind, long startTime, long endTime) {
    		this.id = id;
    		this.kindName = kindName;
    		this.kind = kind;
    		this.startTime = startTime;
    		this.endTime = endTime;
    	}
    }
    		
    /**
     * Renders one row per record, numbering the rows in reverse so the first row carries the
     * largest number.
     */
    public class CouponStatusAdapter extends ArrayAdapter<CouponRecord> {
    	public Context context;
    	public int layoutResourceID;
    	public ArrayList<CouponRecord> items;
    	public LayoutInflater inflater;

    	public TextView countText, startText, endText, periodText;

    	public CouponStatusAdapter(Context context, int layoutResourceID, ArrayList<CouponRecord> items) {
    		super(context, layoutResourceID, items);
    		this.context = context;
    		this.layoutResourceID = layoutResourceID;
    		this.items = items;
    		
    		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		CouponRecord record = items.get(position);
    		View row = convertView;
    		// Reuses the recycled row when one is given; otherwise inflates a new row with no
    		// parent.
    		if (row == null) 
    			row = inflater.inflate(layoutResourceID, null);
    		
    		if (record != null) {
				// Dates use the default locale and time zone; for example, a time of 0 shows as
				// 1970/01/01 in UTC.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    			countText = (TextView) row.findViewById(R.id.listrow_dcs_count);
    			// Rows count down: with 3 records, position 0 shows 3 and position 2 shows 1.
    			countText.setText(DrawableFactory.newStringBuilder("").append(records.size() - position).toString());
    			
    			startText = (TextView) row.findViewById(R.id.listrow_dcs_starttime);
    			startText.setText(formatter.format(new Date(record.startTime)));
    			
    			endText = (TextView) row.findViewById(R.id.listrow_dcs_endtime);
    			endText.setText(formatter.format(new Date(record.endTime)));
    			
    			periodText = (TextView) row.findViewById(R.id.listrow_dcs_period);
    			// The period text is built from both stamp times, using the fragment's number
    			// format and decimal separator.
    			periodText.setText(CouponUiHelper.formatRemainingTime(DoneStatusFragment.this.context, numberFormat, decimalSeparator, record.startTime, record.endTime));
    		}
    		
    		return row;
    	}
    }
}
