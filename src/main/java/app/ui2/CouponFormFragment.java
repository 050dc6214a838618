/*
 * Runs an Android fragment form for creating or editing one coupon. Seven buttons open text-input
 * dialogs, list pickers or a time picker, and the chosen values live in public fields of the
 * fragment, which refreshButtons turns into button texts and colours. Each named listener,
 * callback and task class constructed here is given the fragment itself, so they all share that
 * state with the form. onAttach has to run first because nearly every method uses the stored
 * context, and couponId and isExample come from setArguments. onActivityCreated runs a load task
 * to completion, the OK menu item checks required fields before a save confirmation dialog, and
 * cancel goes through confirmExit.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import java.util.Locale;

/**
 * The form's state is kept in public fields: the context and theme, the label and button views,
 * the edited values as text or int codes, the coupon id, the load and save threads, and two flags.
 */
public class CouponFormFragment extends Fragment {

	/**
	 * Set in onAttach. Most methods cast it to ActivityWC or FragmentActivity, so the host
	 * activity has to be an ActivityWC for the form to work.
	 */
	public Context context;
	public ScrollView scrollView;
	public ViewGroup container;
	public SharedPreferences preferences;
	/**
	 * Theme number parsed from the wc_theme preference in onActivityCreated. It is 0 when the
	 * preference is missing or not numeric, and it is passed to every dialog builder here.
	 */
	public int themeId;
	
	public TextView kindLabel;
	public TextView goalLabel;
	public TextView unitLabel;
	
	public Button nameButton;
	public Button rewardButton;
	public Button kindButton;
	public Button unitButton;
	public Button goalButton;
	public Button alarmModeButton;
	public Button alarmTimeButton;
	
	public String couponName;
	public String rewardName;
	public String unitName;
	/**
	 * Goal kept as text. refreshButtons parses it as a double and shows it with up to three
	 * decimals for goal type 0, or rounded to a whole number for type 1.
	 */
	public String goalValue;
	/**
	 * Its format depends on alarmType: a whole number of minutes for type 1, shown in days, and an
	 * hours:minutes pair split at a colon for type 2.
	 */
	public String alarmValue;
	/**
	 * Is -1 until a kind is chosen, then 0 or 1. Type 0 takes a typed number and a unit. Type 1
	 * takes a count picked from a list running from 3 to 100, and it has no unit.
	 */
	public int goalType;
	/**
	 * Holds 0, 1 or 2. refreshButtons shows no time for 0, a day count for 1 and a clock time for
	 * 2, and the alarm time button opens a picker only for 1 and 2.
	 */
	public int alarmType;
	
	/**
	 * Is 0 when the arguments carry no CouponID. Zero selects the first title and message variant
	 * and leaves kind and goal editable; any other value locks them.
	 */
	public long couponId;
	
	/**
	 * Holds the CouponLoadTask thread started in onActivityCreated. onDestroy joins it.
	 */
	public Thread loadThread;
	/**
	 * onDestroy joins it when it is not null.
	 */
	public Thread saveThread;

    /**
     * Cleared by setArguments. When it is false, both cancel and OK leave the form without showing
     * a dialog.
     */
    public boolean hasChanges;
    /**
     * Comes from the IsExample argument. When it is set, cancel leaves at once and OK only shows a
     * toast, so the example is never confirmed for saving.
     */
    public boolean isExample;

	/**
	 * Leaves the form, asking for confirmation first when there are unsaved changes.
	 */
	public final void confirmExit() {
		// Example forms leave at once, before the change check is made.
		if(isExample) {
			((FragmentActivity) context).getSupportFragmentManager().popBackStack();
		} else if(hasChanges){
			// The dialog gets the dark title bar and the theme-dependent button drawables used by
			// every dialog here. The nested DrawableFactory calls run innermost first, so
			// positiveButton receives the dialogColors drawable and neutralButton receives
			// positiveButton's result.
			Context dialogContext = context;
			int theme = themeId;
			CvaDialogFragment dialog;
			if (dialogContext != null) {
				dialog = CvaDialogFragment.newInstance(dialogContext);
				dialog.setTitleBackgroundColor(0xFF222222);
				StateListDrawable drawable = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, theme, true, theme, false, theme, dialogContext, theme);
				dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
			} else {
				dialog = null;
			}
            // The title depends on couponId: title_aad for a new coupon (id 0), title_aae
            // otherwise, matching the action bar title.
            dialog.setTitle(context.getResources().getString((couponId == 0) ? R.string.title_aad : R.string.title_aae));
            dialog.setMessage(R.string.coupon_abu);
			// OK dismisses the dialog first and then pops the back stack to leave the form.
			dialog.setPositiveButton(android.R.string.ok, new CvaDialogFragment.ClickListener() {
				@Override
				public void onClick2(CvaDialogFragment dialog, int which) {
					dialog.dismissDialog();
					((FragmentActivity) context).getSupportFragmentManager().popBackStack();
				}
			});
			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
		} else {
			((FragmentActivity) context).getSupportFragmentManager().popBackStack();
		}
	}

    /**
     * Reads the coupon id (0 when absent) and the example flag, and clears hasChanges so a
     * fragment given fresh arguments starts unmodified. The bundle is read directly, so it must
     * not be null.
     */
    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        couponId = args.getLong("CouponID", 0L);
        isExample = args.getBoolean("IsExample");
        hasChanges = false;
    }

    /**
     * Stores the attaching context, which every later callback here uses for resources, dialogs,
     * toasts and view lookups.
     */
    @Override
    public void onAttach (Context context)
    {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called, so the
		// cancel and OK items would not appear.
		setHasOptionsMenu(true);
	}

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu whose cancel and OK items are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_newcoupon, menu);
    }

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Keeps the parent container. The view is inflated without attaching it, because the
		// fragment manager adds the returned view itself.
		this.container = container;
		return inflater.inflate(R.layout.fragment_newcoupon, container, false);
	}

	/**
	 * Blocks until any load or save thread has finished, so neither is left running once the
	 * fragment is destroyed. An interrupt while waiting only ends the wait for that thread.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadThread != null) {
			try {
				loadThread.join();
			} catch(InterruptedException e){}
		}
		if(saveThread != null) {
			try {
				saveThread.join();
			} catch(InterruptedException e){}
		}
	}

	/**
	 * Sets up the form once the activity exists. It hooks the navigation drawer, reads the theme,
	 * finds the views, attaches listeners, sets the action bar, and runs the load task to
	 * completion before returning.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The drawer fragment is optional. Its clicks are forwarded to this form only when a
        // fragment with that tag exists and is a NavigationDrawerFragment.
        Fragment f = ((ActivityWC) context).getSupportFragmentManager().findFragmentByTag("MenuFragment");
        NavigationDrawerFragment menuFragment = f instanceof NavigationDrawerFragment ? (NavigationDrawerFragment) f : null;
        if(menuFragment != null) {
            menuFragment.setNavigationClickListener(new ClickForwarder(this));
        }

		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		int themeValue;
		try
		{
			// The theme is stored as a string preference. For example "3" gives 3, while a missing
			// preferences object gives "0", and text such as "x" falls back to 0 through the parse
			// exception.
			themeValue = Integer.parseInt((preferences != null) ? preferences.getString("wc_theme", String.valueOf(0)) : "0");
		}
		catch(Exception e)
		{
			themeValue = 0;
		}
		themeId = themeValue;
		
		// Views are looked up through the activity window rather than the fragment's own view, so
		// these ids have to be unique within the activity's layout.
		scrollView = (ScrollView) ((ActivityWC) context).findViewById(R.id.overall_newcoupon);
		kindLabel = (TextView) ((ActivityWC) context).findViewById(R.id.txt_newcoupon_kind);
		goalLabel = (TextView) ((ActivityWC) context).findViewById(R.id.txt_newcoupon_goal);
		unitLabel = (TextView) ((ActivityWC) context).findViewById(R.id.txt_newcoupon_unit);
		nameButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_name);
		rewardButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_reward);
		kindButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_kind);
		unitButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_unit);
		goalButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_goal);
		alarmModeButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_alarmmode);
		alarmTimeButton = (Button) ((ActivityWC) context).findViewById(R.id.btn_newcoupon_alarmtime);

        scrollView.setBackgroundColor(0xFFECECEC);

        // All seven buttons share one listener, which dispatches on the view id.
        nameButton.setOnClickListener(clickListener);
		rewardButton.setOnClickListener(clickListener);
		kindButton.setOnClickListener(clickListener);
		unitButton.setOnClickListener(clickListener);
		goalButton.setOnClickListener(clickListener);
		alarmModeButton.setOnClickListener(clickListener);
		alarmTimeButton.setOnClickListener(clickListener);

		((ActivityWC) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // When present, the action bar gets the same new-or-edit title as the dialogs, plus an up
        // arrow.
        ActionBar actionBar = ((ActivityWC) context).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle((couponId == 0) ? R.string.title_aad : R.string.title_aae);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // A load still running from an earlier call is interrupted before a new thread replaces it
        // in loadThread.
        if(loadThread != null && loadThread.isAlive())
			loadThread.interrupt();
		loadThread = new Thread(new CouponLoadTask(this));
		loadThread.start();

        // Joining here makes onActivityCreated wait until the load task ends, so the form returns
        // only after the task has run. An interrupt just stops the wait.
        try {
            loadThread.join();
        } catch(InterruptedException e){}
	}

	/**
	 * Cancel goes through confirmExit. OK runs a chain of checks in which the first failure shows
	 * one toast and stops, and only a complete form reaches the save confirmation dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_newcoupon_cancel:
				confirmExit();
				break;
			case R.id.menu_newcoupon_ok:
			{
				// Example forms are never confirmed for saving; OK only shows the coupon_abv
				// toast.
				if(isExample) {
					String message = "";
					if(context != null) {
						String text = context.getString(R.string.coupon_abv);
						if(text != null)
							message = text;
					}

					long now = System.currentTimeMillis();
					// Timestamps.lastToastTime is shared by every toast in this form. A message within
					// three seconds of any earlier toast is dropped, not queued.
					if(context != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
						Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
						Timestamps.lastToastTime = now;
					}
					break;
				}
				// With nothing changed there is nothing to save, so the form closes without
				// running the field checks.
				if(!hasChanges) {
					((FragmentActivity) context).getSupportFragmentManager().popBackStack();
					break;
				}
				// Required fields are checked in this order: name, reward, kind (goalType -1 means
				// none chosen), then goal value. The unit is not checked.
				if(AppUtilsKt.isBlank(couponName)) {
					String message = "";
					if(context != null) {
						String text = context.getString(R.string.coupon_abq);
						if(text != null)
							message = text;
					}

					long now = System.currentTimeMillis();
					// For example, after a toast at 10000 ms, a message at 12500 ms is dropped
					// because 13000 is later than 12500, while one at 13000 ms is shown.
					if(context != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
						Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
						Timestamps.lastToastTime = now;
					}
					break;
				}
				if(AppUtilsKt.isBlank(rewardName)) {
					String message = "";
					if(context != null) {
						String text = context.getString(R.string.coupon_abr);
						if(text != null)
							message = text;
					}

					long now = System.currentTimeMillis();
					if(context != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
						Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
						Timestamps.lastToastTime = now;
					}
					break;
				}
				if(goalType == -1) {
					String message = "";
					if(context != null) {
						String text = context.getString(R.string.coupon_abs);
						if(text != null)
							message = text;
					}

					long now = System.currentTimeMillis();
					if(context != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
						Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
						Timestamps.lastToastTime = now;
					}
					break;
				}
				if(AppUtilsKt.isBlank(goalValue)) {
					String message = "";
					if(context != null) {
						String text = context.getString(R.string.coupon_abt);
						if(text != null)
							message = text;
					}

					long now = System.currentTimeMillis();
					if(context != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
						Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
						Timestamps.lastToastTime = now;
					}
					break;
				}
				Context dialogContext = context;
				int theme = themeId;
				CvaDialogFragment dialog;
				if (dialogContext != null) {
					dialog = new CvaDialogFragment();
					dialog.context = dialogContext;
					dialog.setTitleBackgroundColor(0xFF222222);
					StateListDrawable drawable = DrawableFactory.dialogColors(dialog, 0xFFFFFFFF, theme, true, theme, false, theme, dialogContext, theme);
					dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
				} else {
					dialog = null;
				}
				dialog.setTitle(context.getResources().getString((couponId == 0) ? R.string.title_aad : R.string.title_aae));
				// The message also depends on couponId: coupon_abo for a new coupon and coupon_abp
				// for an existing one.
				dialog.setMessage(context.getResources().getString((couponId == 0) ? R.string.coupon_abo : R.string.coupon_abp));
				// Saving is handed to a BackgroundThreadListener holding this fragment, attached
				// as the dialog's positive button.
				dialog.setPositiveButton(android.R.string.ok, new BackgroundThreadListener(this));
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
				break;
			}
			default:
				break;
		}
		// Every case breaks to here, so the superclass result is returned whichever item was
		// chosen.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each case either shows a toast and stops, or opens a dialog whose callback receives this
	 * fragment and, for text dialogs, the EditText holding the typed value.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            switch (view.getId())
            {
                // Name and reward share the same text-input layout and styling. Only the starting
                // text, length limit, title, callback and keyboard listener differ.
                case R.id.btn_newcoupon_name:
                case R.id.btn_newcoupon_reward:
                {
                    final EditText input;
                    LinearLayout layout;
                    InputFilter[] filters;

                    // The layout is inflated with no parent because the dialog takes it as a
                    // custom view.
                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_textinput, null);
                    filters = new InputFilter[1];
                    input = (EditText) layout.findViewById(R.id.dialog_textinput_text);
                    app.ui.AppUtils.applyRoundedButtonStyle(context, input, context.getResources().getDimensionPixelSize(R.dimen.pad_maj), 0, context.getResources().getDimensionPixelSize(R.dimen.pad_maj), 0, true);
                    input.setHintTextColor(0xFF909090);
                    input.setTextColor(0xff000000);
                    Context dialogContext = context;
                    int theme = themeId;
                    CvaDialogFragment dialog;
                    // The name is limited to 20 characters and the reward to 100. The cursor is
                    // placed after the prefilled text.
                    if (view.getId() == R.id.btn_newcoupon_name) {
                        input.setText(couponName);
                        input.setSelection(input.length());
                        filters[0] = new InputFilter.LengthFilter(20);
                        input.setFilters(filters);
                        if (dialogContext != null) {
                            dialog = new CvaDialogFragment();
                            dialog.context = dialogContext;
                            dialog.setTitleBackgroundColor(0xFF222222);
                            StateListDrawable drawable = DrawableFactory.inputDialogColors(dialog, 0xFFFFFFFF, theme, true, theme, dialogContext, theme);
                            dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
                        } else {
                            dialog = null;
                        }
                        dialog.setTitle(R.string.coupon_aba);
                        dialog.setCustomView(layout);
                        dialog.setPositiveButton(android.R.string.ok, new CouponNameSaveCallback(CouponFormFragment.this, input));
                        dialog.setNegativeButton(android.R.string.cancel, null);
                        // Only the name dialog gets a KeyboardShowListener, built with the same
                        // input field.
                        dialog.showListener = new KeyboardShowListener(CouponFormFragment.this, input);
                        dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                    } else {
                        input.setText(rewardName);
                        input.setSelection(input.length());
                        filters[0] = new InputFilter.LengthFilter(100);
                        input.setFilters(filters);
                        if (dialogContext != null) {
                            dialog = new CvaDialogFragment();
                            dialog.context = dialogContext;
                            dialog.setTitleBackgroundColor(0xFF222222);
                            StateListDrawable drawable = DrawableFactory.inputDialogColors(dialog, 0xFFFFFFFF, theme, true, theme, dialogContext, theme);
                            dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
                        } else {
                            dialog = null;
                        }
                        dialog.setTitle(R.string.coupon_abb);
                        dialog.setCustomView(layout);
                        dialog.setPositiveButton(android.R.string.ok, new RewardNameSaveCallback(CouponFormFragment.this, input));
                        dialog.setNegativeButton(android.R.string.cancel, null);
                        dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                    }
                    break;
                }
                // Kind can only be picked for a new coupon. With a nonzero couponId, the click
                // only shows the coupon_abn toast.
                case R.id.btn_newcoupon_kind:
                {
	                Context ctx = context;
	                if(couponId != 0) {
	                	String message = "";
	
	                    if(ctx != null) {
	                    	String text = ctx.getString(R.string.coupon_abn);
	                    	if(text != null)
	                    		message = text;
	                    }
	            
	                    // The toast is shown at most once every three seconds
	                    long now = System.currentTimeMillis();
	                    if(ctx != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
	                    	Toast.makeText(ctx, message , Toast.LENGTH_SHORT).show();
	                    	Timestamps.lastToastTime = now;
	                    }
	                	break;
	                }
	                // The item labels are the same strings refreshButtons shows on the kind button
	                // for goal types 0 and 1, in that order.
	                String[] items = new String[]{context.getString(R.string.coupon_abk), context.getString(R.string.coupon_abl)};
	                Context dialogContext = context;
	                int theme = themeId;
	                CvaDialogFragment dialog;
	                if (dialogContext != null) {
	                    dialog = new CvaDialogFragment();
	                    dialog.context = dialogContext;
	                    dialog.setTitleBackgroundColor(0xFF222222);
	                    // List dialogs take their divider colour from the boolean returned by
	                    // listDialogColors: 0xFF0A353D when it is true, 0xFFD6D6D6 when false.
	                    StateListDrawable drawable = DrawableFactory.divider(dialog, (DrawableFactory.listDialogColors(dialog, 0xFFFFFFFF, theme, false, theme, 0, theme, true, theme) ? 0xFF0A353D : 0xFFD6D6D6), theme, dialogContext, theme);
	                    dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
	                } else {
	                    dialog = null;
	                }
	                dialog.setTitle(R.string.coupon_abc);
	                dialog.setItems(items, new StatusCallback(CouponFormFragment.this));
                    dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                	break;
                }
                case R.id.btn_newcoupon_unit:
                {
                    // The unit needs a kind first. With goalType -1 the click shows the coupon_abm
                    // toast; with type 1 it does nothing, matching the "-" that refreshButtons
                    // shows for that kind.
                    if(goalType == -1) {
                        String message = "";
        	
        	            if(context != null) {
        	            	String text = context.getString(R.string.coupon_abm);
        	            	if(text != null)
        	            		message = text;
        	            }
        	    
        	            long now = System.currentTimeMillis();
        	            if(context != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
        	            	Toast.makeText(context, message , Toast.LENGTH_SHORT).show();
        	            	Timestamps.lastToastTime = now;
        	            }
                        break;
                    }
                    if(goalType == 1) break;
                    final EditText input;
                    LinearLayout layout;
                    InputFilter[] filters;

                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_textinput, null);
                    filters = new InputFilter[1];
                    input = (EditText) layout.findViewById(R.id.dialog_textinput_text);
                    AppUtils.applyRoundedButtonStyle(context, input, context.getResources().getDimensionPixelSize(R.dimen.pad_maj), 0, context.getResources().getDimensionPixelSize(R.dimen.pad_maj), 0, true);
                    input.setHintTextColor(0xFF909090);
                    input.setTextColor(0xff000000);
                    input.setText(unitName);
                    input.setSelection(input.length());
                    // Units are limited to 10 characters.
                    filters[0] = new InputFilter.LengthFilter(10);
                    input.setFilters(filters);
                    Context dialogContext = context;
                    int theme = themeId;
                    CvaDialogFragment dialog;
                    if (dialogContext != null) {
                        dialog = new CvaDialogFragment();
                        dialog.context = dialogContext;
                        dialog.setTitleBackgroundColor(0xFF222222);
                        StateListDrawable drawable = DrawableFactory.inputDialogColors(dialog, 0xFFFFFFFF, theme, true, theme, dialogContext, theme);
                        dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
                    } else {
                        dialog = null;
                    }
                    dialog.setTitle(R.string.coupon_abe);
                    dialog.setCustomView(layout);
                    dialog.setPositiveButton(android.R.string.ok, new TextInputCallback(CouponFormFragment.this, input));
                    dialog.setNegativeButton(android.R.string.cancel, null);
                    dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                    break;
                }
                case R.id.btn_newcoupon_goal:
                {
	                Context ctx = context;
	                // Existing coupons are locked here the same way as on the kind button. After
	                // that check, the dialog depends on the chosen kind.
	                if(couponId != 0) {
	                	String message = "";
	
	                    if(ctx != null) {
	                    	String text = ctx.getString(R.string.coupon_abn);
	                    	if(text != null)
	                    		message = text;
	                    }
	            
	                    long now = System.currentTimeMillis();
	                    if(ctx != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
	                    	Toast.makeText(ctx, message , Toast.LENGTH_SHORT).show();
	                    	Timestamps.lastToastTime = now;
	                    }
	                	break;
	                }
	
	                CvaDialogFragment dialog;
	                final EditText input;
	                LinearLayout layout;
	                InputFilter[] filters;
	                Context dialogContext;
	                int theme;
	                // With no kind chosen yet, only the coupon_abm toast is shown, as on the unit
	                // button.
	                if(goalType == -1) {
	                	String message = "";
	    	
	    	            if(ctx != null) {
	    	            	String text = ctx.getString(R.string.coupon_abm);
	    	            	if(text != null)
	    	            		message = text;
	    	            }
	    	    
	    	            long now = System.currentTimeMillis();
	    	            if(ctx != null && message.length() != 0 && Timestamps.lastToastTime + 3000L <= now) {
	    	            	Toast.makeText(ctx, message , Toast.LENGTH_SHORT).show();
	    	            	Timestamps.lastToastTime = now;
	    	            }
	                } else if(goalType == 0) {
	
	                    // Type 0 uses the figure-input layout with a 10-character limit, prefilled
	                    // with the current goal text.
	                    layout = (LinearLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_figureinput, null);
	                    filters = new InputFilter[1];
	                    input = (EditText) layout.findViewById(R.id.dialog_figureinput_text);
	                    AppUtils.applyRoundedButtonStyle(context, input, context.getResources().getDimensionPixelSize(R.dimen.pad_maj), 0, context.getResources().getDimensionPixelSize(R.dimen.pad_maj), 0, true);
	                    input.setHintTextColor(0xFF909090);
	                    input.setTextColor(0xff000000);
	                    input.setText(goalValue);
	                    input.setSelection(input.length());
	                    filters[0] = new InputFilter.LengthFilter(10);
	                    input.setFilters(filters);
	                    dialogContext = context;
	                    theme = themeId;
	                    if (dialogContext != null) {
	                        dialog = new CvaDialogFragment();
	                        dialog.context = dialogContext;
	                        dialog.setTitleBackgroundColor(0xFF222222);
	                        StateListDrawable drawable = DrawableFactory.inputDialogColors(dialog, 0xFFFFFFFF, theme, true, theme, dialogContext, theme);
	                        dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
	                    } else {
	                        dialog = null;
	                    }
	                    dialog.setTitle(R.string.coupon_abd);
	                    dialog.setCustomView(layout);
	                    dialog.setPositiveButton(android.R.string.ok, new InputConfirmListener(CouponFormFragment.this, input));
	                    dialog.setNegativeButton(android.R.string.cancel, null);
	                    dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
	                } else if(goalType == 1) {
	                	// Type 1 offers 98 fixed counts. Entry i replaces %d in fnl_goc with i+3,
	                	// so the list runs from 3 at index 0 to 100 at index 97.
	                	String[] items = new String[98];
	                    for(int i = 0; i < items.length; i++)
	                        items[i] = context.getString(R.string.fnl_goc).replace("%d", String.valueOf(i+3));
	                    dialogContext = context;
	                    theme = themeId;
	                    if (dialogContext != null) {
	                        dialog = new CvaDialogFragment();
	                        dialog.context = dialogContext;
	                        dialog.setTitleBackgroundColor(0xFF222222);
	                        StateListDrawable drawable = DrawableFactory.divider(dialog, (DrawableFactory.listDialogColors(dialog, 0xFFFFFFFF, theme, false, theme, 0, theme, true, theme) ? 0xFF0A353D : 0xFFD6D6D6), theme, dialogContext, theme);
	                        dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
	                    } else {
	                        dialog = null;
	                    }
	                    dialog.setTitle(R.string.coupon_abd);
	                    dialog.setItems(items, new ProgressTextListener(CouponFormFragment.this));
	                	dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
	                }
                    break;
                }
                case R.id.btn_newcoupon_alarmmode:
                {
                    // Three alarm modes are offered. refreshButtons shows coupon_acu for alarm
                    // type 1 and coupon_acv for type 2, which are the second and third entries
                    // here.
                    String[] items = new String[] {
                            context.getString(R.string.coupon_acw),
                            context.getString(R.string.coupon_acu),
                            context.getString(R.string.coupon_acv)
                    };
                    Context dialogContext = context;
                    int theme = themeId;
                    CvaDialogFragment dialog;
                    if (dialogContext != null) {
                        dialog = new CvaDialogFragment();
                        dialog.context = dialogContext;
                        dialog.setTitleBackgroundColor(0xFF222222);
                        StateListDrawable drawable = DrawableFactory.divider(dialog, (DrawableFactory.listDialogColors(dialog, 0xFFFFFFFF, theme, false, theme, 0, theme, true, theme) ? 0xFF0A353D : 0xFFD6D6D6), theme, dialogContext, theme);
                        dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
                    } else {
                        dialog = null;
                    }
                    dialog.setTitle(R.string.coupon_acq);
                    dialog.setItems(items, new ReminderTimeCallback(CouponFormFragment.this));
                    dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                    break;
                }
                case R.id.btn_newcoupon_alarmtime:
                {
                    if(alarmType == 1)
                    {
                        // Offers three entries built from coupon_acx with dd replaced by 1, 2 and
                        // 3. This is the same pattern refreshButtons uses to show the stored
                        // minutes as days.
                        String[] items = new String[] {
                                context.getString(R.string.coupon_acx).replace("dd", "1"),
                                context.getString(R.string.coupon_acx).replace("dd", "2"),
                                context.getString(R.string.coupon_acx).replace("dd", "3")
                        };
                        Context dialogContext = context;
                        int theme = themeId;
                        CvaDialogFragment dialog;
                        if (dialogContext != null) {
                            dialog = new CvaDialogFragment();
                            dialog.context = dialogContext;
                            dialog.setTitleBackgroundColor(0xFF222222);
                            StateListDrawable drawable = DrawableFactory.divider(dialog, (DrawableFactory.listDialogColors(dialog, 0xFFFFFFFF, theme, false, theme, 0, theme, true, theme) ? 0xFF0A353D : 0xFFD6D6D6), theme, dialogContext, theme);
                            dialog.setNegativeStyle(DrawableFactory.neutralButton(theme, true, dialog, DrawableFactory.positiveButton(theme, true, dialog, drawable, dialogContext, theme), dialogContext, theme), ColorUtil.borderColor(theme, true));
                        } else {
                            dialog = null;
                        }
                        dialog.setTitle(R.string.coupon_acu);
                        dialog.setItems(items, new MinutesSetCallback(CouponFormFragment.this));
						dialog.showDialog(((ActivityWC) context).getSupportFragmentManager(), null);
                    }
                    else if(alarmType == 2)
                    {
                        // The stored value is read as hours and minutes from the two parts split
                        // at the colon. A part that does not parse becomes 0 here, so "7:xx" opens
                        // the picker at 07:00, whereas refreshButtons falls back to hour 20.
                        String[] timeParts = AppUtilsKt.splitToArray(alarmValue, ':', 2);
                        DateTimePicker picker = CouponUiHelper.createDateTimePicker(context, 2, themeId);
                        String hourText = timeParts[0];
                        int hour = 0;
                        try {hour = Integer.parseInt(hourText); } catch (Exception e) {}
                        String minuteText = timeParts[1];
                        int minute = 0;
                        try {minute = Integer.parseInt(minuteText); } catch (Exception e) {}

                        picker.currentHour = hour;
                        picker.currentMinute = minute;
                        picker.setTitle(picker.context.getString(R.string.coupon_acv));
                        // The picked time comes back through TimePickedListener, which receives
                        // this fragment.
                        picker.listener = new TimePickedListener(CouponFormFragment.this);
                        picker.show(((FragmentActivity) context).getSupportFragmentManager());
                    }
                    // With alarm type 0, neither branch runs, so the click opens nothing.
                    break;
                }
                default:
                    break;
            }
        }
	};
	
	/**
	 * Updates the texts and colours of the form's labels and buttons from its current values.
	 */
	public static void refreshButtons(CouponFormFragment fragment) {
    	// Each value is shown either as its own text in 0xFF202020, or as a placeholder string in
    	// 0xFFA1A1A1 when it is blank or unset.
    	if(AppUtilsKt.isBlank(fragment.couponName)) {
    		fragment.nameButton.setTextColor(0xFFA1A1A1);
    		fragment.nameButton.setText(R.string.coupon_abf);
    	} else {
    		fragment.nameButton.setTextColor(0xFF202020);
    		fragment.nameButton.setText(fragment.couponName);
    	}
    	if(AppUtilsKt.isBlank(fragment.rewardName)) {
    		fragment.rewardButton.setTextColor(0xFFA1A1A1);
    		fragment.rewardButton.setText(R.string.coupon_abg);
    	} else {
    		fragment.rewardButton.setTextColor(0xFF202020);
    		fragment.rewardButton.setText(fragment.rewardName);
    	}

    	// Alarm types other than 0, 1 and 2 leave the mode button untouched.
    	if(fragment.alarmType == 0) {
            fragment.alarmModeButton.setTextColor(0xFFA1A1A1);
            fragment.alarmModeButton.setText(R.string.coupon_acs);
        } else if(fragment.alarmType == 1) {
            fragment.alarmModeButton.setTextColor(0xFF202020);
            fragment.alarmModeButton.setText(R.string.coupon_acu);
        } else if(fragment.alarmType == 2) {
            fragment.alarmModeButton.setTextColor(0xFF202020);
            fragment.alarmModeButton.setText(R.string.coupon_acv);
        }
    	// A blank alarm value shows "-" for every mode. Otherwise the display depends on the mode.
    	if(AppUtilsKt.isBlank(fragment.alarmValue)) {
            fragment.alarmTimeButton.setTextColor(0xFFA1A1A1);
            fragment.alarmTimeButton.setText("-");
    	} else {
            if(fragment.alarmType == 0) {
                fragment.alarmTimeButton.setTextColor(0xFFA1A1A1);
                fragment.alarmTimeButton.setText("-");
            } else if(fragment.alarmType == 1) {
                fragment.alarmTimeButton.setTextColor(0xFF202020);
                String text = fragment.context.getString(R.string.coupon_acx);
                // The value is stored in minutes and shown in days
                int minutes = 1440;
                // For example, "2880" shows 2. A value that fails to parse falls back to 1440 and
                // shows 1, and integer division drops partial days, so "2000" also shows 1.
                try { minutes = Integer.parseInt(fragment.alarmValue); } catch (Exception e) {}
                fragment.alarmTimeButton.setText(text.replace("dd", String.valueOf(minutes/1440)));
            } else if(fragment.alarmType == 2) {
                // If a part fails to parse, the hour defaults to 20 and the minute to 0.
                String[] timeParts = AppUtilsKt.splitToArray(fragment.alarmValue, ':', 2);
                String hourText = timeParts[0];
                int hour = 20;
                try { hour = Integer.parseInt(hourText); } catch (Exception e) {}
                String minuteText = timeParts[1];
                int minute = 0;
                try { minute = Integer.parseInt(minuteText); } catch (Exception e) {}

                fragment.alarmTimeButton.setTextColor(0xFF202020);
                // Converts to a 12-hour clock. Hours below 12 take coupon_adb and the rest take
                // coupon_adc; hour 0 becomes 12, 12 stays 12, and 13 to 23 lose 12. For example,
                // 0:05 gives 12:05 with coupon_adb and 13:30 gives 01:30 with coupon_adc, filling
                // AAAA and TTTT in coupon_ada.
                fragment.alarmTimeButton.setText(fragment.getString(R.string.coupon_ada).replace("AAAA", fragment.getString((hour<12) ? R.string.coupon_adb : R.string.coupon_adc)).replace("TTTT", String.format("%02d:%02d", (hour<=12) ? ((hour==0) ? 12 : hour) : (hour-12), minute)));
            }
        }
    	
    	// A new coupon (id 0) shows kind and goal as editable with labels in 0xFF202020. An
    	// existing one greys both in the else branch, matching the click handlers that refuse
    	// changes there.
    	if(fragment.couponId == 0) {
	    	fragment.kindLabel.setTextColor(0xFF202020);
	    	if(fragment.goalType == -1) {
	    		fragment.kindButton.setTextColor(0xFFA1A1A1);
	    		fragment.kindButton.setText(R.string.coupon_abh);
	    	} else if(fragment.goalType == 0){
	    		fragment.kindButton.setTextColor(0xFF202020);
	    		fragment.kindButton.setText(R.string.coupon_abk);
	    	} else if(fragment.goalType == 1){
	    		fragment.kindButton.setTextColor(0xFF202020);
	    		fragment.kindButton.setText(R.string.coupon_abl);
	    	}
	    	fragment.goalLabel.setTextColor(0xFF202020);
	    	fragment.goalButton.setTextColor(0xFF202020);
	    	{
	    		// The goal shows the coupon_abi placeholder when no kind is chosen or the goal
	    		// text is null or only whitespace.
	    		if(fragment.goalType == -1 || fragment.goalValue == null || fragment.goalValue.trim().length() == 0) {
		    		fragment.goalButton.setTextColor(0xFFA1A1A1);
		    		fragment.goalButton.setText(R.string.coupon_abi);
	    		} else {
	    	    	if(fragment.goalType == 0){
	    	    		fragment.goalButton.setTextColor(0xFF202020);
	    	    		double goal = 0.0;
	    	    		// A goal that fails to parse is shown as 0.
	    	    		try { goal = Double.parseDouble(fragment.goalValue); } catch (Exception e) {}
	    	    		// US symbols and no grouping give a dot as the decimal point and no
	    	    		// separators. Up to three decimals are shown and none are forced, so
	    	    		// 1234.5678 shows as 1234.568 and 2.0 as 2.
	    	    		DecimalFormat format = new DecimalFormat();
	    	    		format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
	    	    		format.setGroupingUsed(false);
	    	    		format.setMinimumIntegerDigits(1);
	    	    		format.setMaximumFractionDigits(3);
	    	    		format.setMinimumFractionDigits(0);
	    	    		fragment.goalButton.setText(format.format(goal));
	    	    	} else if(fragment.goalType == 1){
	    	    		fragment.goalButton.setTextColor(0xFF202020);
	    	    		double goal = 0.0;
	    	    		try { goal = Double.parseDouble(fragment.goalValue); } catch (Exception e) {}
	    	    		// Type 1 goals are rounded to whole numbers, so "7.6" shows 8.
	    	    		fragment.goalButton.setText(String.valueOf(Math.round(goal)));
	    	    	}
	    		}
	    	}

	    	// The unit follows the kind: a placeholder when no kind is chosen, the unit text (or
	    	// the placeholder) for type 0, and a greyed "-" for type 1.
	    	if(fragment.goalType == -1) {
		    	fragment.unitLabel.setTextColor(0xFF202020);
				fragment.unitButton.setTextColor(0xFFA1A1A1);
				fragment.unitButton.setText(R.string.coupon_abj);
	    	} else if(fragment.goalType == 0){
                fragment.unitLabel.setTextColor(0xFF202020);
	    		fragment.unitButton.setTextColor(AppUtilsKt.isBlank(fragment.unitName) ? 0xFFA1A1A1 : 0xFF202020);
	    		fragment.unitButton.setText(AppUtilsKt.isBlank(fragment.unitName) ? fragment.context.getString(R.string.coupon_abj) : fragment.unitName);
	    	} else if(fragment.goalType == 1){
                fragment.unitLabel.setTextColor(0xFFA1A1A1);
	    		fragment.unitButton.setTextColor(0xFFA1A1A1);
	    		fragment.unitButton.setText("-");
	    	}
    	} else {
	    	fragment.kindLabel.setTextColor(0xFFA1A1A1);
	    	fragment.kindButton.setTextColor(0xFFA1A1A1);
	    	fragment.goalLabel.setTextColor(0xFFA1A1A1);
	    	fragment.goalButton.setTextColor(0xFFA1A1A1);
	    	// An existing coupon keeps its kind and goal texts but shows them all in 0xFFA1A1A1.
	    	// With goalType -1, neither button's text is set in this branch.
	    	if(fragment.goalType == 0){
	    		fragment.kindButton.setTextColor(0xFFA1A1A1);
	    		fragment.kindButton.setText(R.string.coupon_abk);
	    		double goal = 0.0;
	    		// The number formatting here is the same as for a new coupon, so a goal such as
	    		// 2.50 shows as 2.5 in both cases.
	    		try { goal = Double.parseDouble(fragment.goalValue); } catch (Exception e) {}
	    		DecimalFormat format = new DecimalFormat();
	    		format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
	    		format.setGroupingUsed(false);
	    		format.setMinimumIntegerDigits(1);
	    		format.setMaximumFractionDigits(3);
	    		format.setMinimumFractionDigits(0);
	    		fragment.goalButton.setText(format.format(goal));
	    	} else if(fragment.goalType == 1){
	    		fragment.kindButton.setTextColor(0xFFA1A1A1);
	    		fragment.kindButton.setText(R.string.coupon_abl);
	    		double goal = 0.0;
	    		try { goal = Double.parseDouble(fragment.goalValue); } catch (Exception e) {}
	    		fragment.goalButton.setText(String.valueOf(Math.round(goal)));
	    	}
	    	// The unit display matches the new-coupon case, and the unit button's click handler
	    	// does not check couponId.
	    	if(fragment.goalType == -1) {
		    	fragment.unitLabel.setTextColor(0xFF202020);
                fragment.unitButton.setTextColor(0xFFA1A1A1);
                fragment.unitButton.setText(R.string.coupon_abj);
	    	} else if(fragment.goalType == 0){
	    		fragment.unitLabel.setTextColor(0xFF202020);
	    		fragment.unitButton.setTextColor(AppUtilsKt.isBlank(fragment.unitName) ? 0xFFA1A1A1 : 0xFF202020);
                fragment.unitButton.setText(AppUtilsKt.isBlank(fragment.unitName) ? fragment.context.getString(R.string.coupon_abj) : fragment.unitName);
	    	} else if(fragment.goalType == 1){
	    		fragment.unitLabel.setTextColor(0xFFA1A1A1);
	    		fragment.unitButton.setTextColor(0xFFA1A1A1);
	    		fragment.unitButton.setText("-");
	    	}
    	}
    }
}
