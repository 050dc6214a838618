/*
 * Drives the coupon form inside ActivityWC under Robolectric. Each test seeds the database with
 * addCoupon, starts the app, opens the form as the main list does, and fills fields through the
 * same buttons, list dialogs and text dialogs a user would touch. Results are checked twice: in
 * the form's button labels and in rows read back with query. Saving goes through the OK menu item
 * and then a confirmation dialog, and it completes after the press returns, so tests wait for the
 * form to close or for a main-list row to appear. The date/time picker is also tested on its own.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.braleria.wcoupon.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The coupon form (opened as MainListFragment.openCouponFragment opens it; the add button
 * stays behind the store check) and the date/time picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponFormFragmentTest extends CouponScreenTestBase {

    /**
     * Joins five columns with '|' into one value because query reads only column 0, so a whole
     * kind row is compared as one string; an empty unit leaves a trailing '|'.
     */
    private static final String KIND = "SELECT k_kind||'|'||k_name||'|'||k_reward||'|'||k_goal||'|'||k_unit FROM couponkinddatum WHERE k_name=?";
    /**
     * The same joining for alarm rows, e.g. "2|19:30" is mode 2 at 19:30.
     */
    private static final String ALARMS = "SELECT a_mode||'|'||a_when FROM alarmdatum";

    /**
     * kindId 0 is used by the tests that create a new kind; an existing kind's id opens that kind
     * for editing.
     */
    private CouponFormFragment openForm(long kindId, boolean example) {
        MainListFragment main = (MainListFragment) activity.getSupportFragmentManager().findFragmentByTag("MainListFragment");
        MainListFragment.openCouponFragment(main, kindId, example);
        // Fragment transactions are committed asynchronously, so the main looper has to run before
        // the lookup by tag can find the form.
        idle();
        CouponFormFragment form = (CouponFormFragment) activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment");
        assertNotNull("form opened", form);
        return form;
    }

    private void click(int id) {
        // Zeroes Timestamps.lastToastTime before each click so that the time of an earlier toast
        // has no effect on this step.
        Timestamps.lastToastTime = 0;
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(int buttonId, int editId, String text) {
        click(buttonId);
        // The button's text dialog is the newest one showing, so topDialog returns it.
        CvaDialogFragment input = topDialog();
        ((EditText) input.customView.findViewById(editId)).setText(text);
        press(input.positiveButton);
    }

    private void menu(int id) {
        Timestamps.lastToastTime = 0;
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private void confirmSave() {
        menu(R.id.menu_newcoupon_ok);
        // The OK item shows a confirmation first. Its positive button is pressed while another
        // connection holds the write lock, which also asserts that the press returns within a
        // second.
        pressWhileTheDatabaseIsBusy(topDialog().positiveButton);
        // The form leaves only once the save has run after the lock is freed, so the wait is on
        // its tag disappearing.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment") == null);
    }

    private String string(int id) {
        return activity.getString(id);
    }

    /** Turns a wheel as the user does: the value changes and the picker's listener hears it. */
    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not notify the OnValueChangeListener, so the listener is
        // called by hand with the old and new values.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void createsACountCouponThatAppearsOnTheMainList() {
        // The Run kind only gives the main list a row to wait on. The form opened with kindId 0
        // starts blank and shows coupon_abf as its name.
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[0]);
        startApp("Run");
        openForm(0, false);
        assertEquals(string(R.string.coupon_abf), text(activity.findViewById(R.id.btn_newcoupon_name)));

        // The spaces are deliberate: the stored name below is "Coffee", so the form trims it.
        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, " Coffee ");
        type(R.id.btn_newcoupon_reward, R.id.dialog_textinput_text, "Free cup");
        click(R.id.btn_newcoupon_kind);
        pickItem(1);
        click(R.id.btn_newcoupon_goal);
        // Goal item 7 is shown as "10" and stored as 10.0. Kind item 1 is stored as k_kind 1.
        pickItem(7);
        click(R.id.btn_newcoupon_alarmmode);
        pickItem(1);
        click(R.id.btn_newcoupon_alarmtime);
        // Alarm mode item 1 with time item 2 reads "3 day(s) after the last stamp" and is stored
        // as a_when 4320, which is 3 × 24 × 60.
        pickItem(2);
        assertEquals("10", text(activity.findViewById(R.id.btn_newcoupon_goal)));
        // The unit button shows "-" while the stored k_unit stays empty.
        assertEquals("-", text(activity.findViewById(R.id.btn_newcoupon_unit)));
        assertEquals("3 day(s) after the last stamp", text(activity.findViewById(R.id.btn_newcoupon_alarmtime)));

        menu(R.id.menu_newcoupon_ok);
        assertEquals(string(R.string.coupon_abo), text(topDialog().messageText));
        press(topDialog().positiveButton);
        waitUntil(() -> rowPosition("Coffee") >= 0);
        assertEquals(Collections.singletonList("1|Coffee|Free cup|10.0|"), query(KIND, "Coffee"));
        assertEquals(Collections.singletonList("1|4320"), query(ALARMS));
        // The new coupon joins its kind through c_kindid and starts with status "ing".
        assertEquals(Collections.singletonList("ing"), query("SELECT c_status FROM coupondatum c JOIN couponkinddatum k ON c.c_kindid=k.k_id WHERE k.k_name='Coffee'"));
    }

    @Test
    public void editKeepsKindAndGoalAndSetsThenRemovesTheAlarm() {
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[]{1});
        startApp("Run");
        // The id is read back because insertCouponKind assigned it during seeding.
        long kindId = Long.parseLong(query("SELECT k_id FROM couponkinddatum WHERE k_name='Run'").get(0));
        openForm(kindId, false);
        assertEquals("Run", text(activity.findViewById(R.id.btn_newcoupon_name)));
        assertEquals("42", text(activity.findViewById(R.id.btn_newcoupon_goal)));

        Timestamps.lastToastTime = 0;
        // On an existing kind, the kind button only toasts coupon_abn and opens no dialog, so kind
        // and goal stay as saved.
        click(R.id.btn_newcoupon_kind);
        assertEquals(string(R.string.coupon_abn), ShadowToast.getTextOfLatestToast());
        assertTrue("kind is locked", dialogs().isEmpty());

        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, "Walk");
        type(R.id.btn_newcoupon_unit, R.id.dialog_textinput_text, "mi");
        click(R.id.btn_newcoupon_alarmmode);
        pickItem(2);
        click(R.id.btn_newcoupon_alarmtime);
        CvaDialogFragment dialog = topDialog();
        // The picker is reached through the dialog's positive listener, which holds it as host.
        DateTimePicker picker = ((DatePickerConfirmCallback) dialog.positiveListener).host;
        assertEquals("12-hour wheels under en-US", 0, picker.getTimeFormat());
        // Under format 0 the third wheel is the half day. 1 picks the afternoon, so hour 7 and
        // minute 30 show as "07:30 PM" and are stored as "19:30".
        turn(picker.timeThirdPicker, 1);
        turn(picker.timeFirstPicker, 7);
        turn(picker.timeSecondPicker, 30);
        press(dialog.positiveButton);
        assertEquals("Every day at 07:30 PM", text(activity.findViewById(R.id.btn_newcoupon_alarmtime)));
        confirmSave();
        // Name and unit changed, while kind 0, reward Cake and goal 42.0 are kept.
        assertEquals(Collections.singletonList("0|Walk|Cake|42.0|mi"), query(KIND, "Walk"));
        assertEquals(Collections.singletonList("2|19:30"), query(ALARMS));

        // Reopening shows the saved time, so the form loads the alarm back from alarmdatum.
        openForm(kindId, false);
        assertEquals("Every day at 07:30 PM", text(activity.findViewById(R.id.btn_newcoupon_alarmtime)));
        click(R.id.btn_newcoupon_alarmmode);
        // Mode item 0 turns the alarm off, and after the save alarmdatum has no row.
        pickItem(0);
        confirmSave();
        assertEquals(Collections.emptyList(), query(ALARMS));
    }

    @Test
    public void leavingAsksOnlyWhenSomethingChanged() {
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[0]);
        startApp("Run");
        openForm(0, false);
        // With nothing edited, cancel closes the form without asking.
        menu(R.id.menu_newcoupon_cancel);
        assertNull("unchanged form closes at once", activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment"));

        openForm(0, false);
        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, "Tea");
        menu(R.id.menu_newcoupon_cancel);
        assertEquals(string(R.string.coupon_abu), text(topDialog().messageText));
        // After an edit, cancel asks with coupon_abu; the negative button keeps the form and its
        // edits.
        press(topDialog().negativeButton);
        assertNotNull("cancel keeps the form", activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment"));

        // Back through onKeyUp asks the same question. Its positive button closes the form, and
        // Tea is never stored.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(string(R.string.coupon_abu), text(topDialog().messageText));
        press(topDialog().positiveButton);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment"));
        assertEquals(Collections.emptyList(), query(KIND, "Tea"));
    }

    @Test
    public void okChecksNameRewardKindGoalInTurnAndExamplesAreNotSaved() {
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[0]);
        startApp("Run");
        openForm(0, false);
        click(R.id.btn_newcoupon_goal);
        // The goal list depends on the kind, so before a kind is picked the goal button only
        // toasts coupon_abm.
        assertEquals("goal needs a kind first", string(R.string.coupon_abm), ShadowToast.getTextOfLatestToast());
        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, "   ");
        // OK stops at the first missing field, each time with a toast and no dialog: a name of
        // only spaces gives coupon_abq, then reward coupon_abr, kind coupon_abs, goal coupon_abt.
        menu(R.id.menu_newcoupon_ok);
        assertEquals(string(R.string.coupon_abq), ShadowToast.getTextOfLatestToast());
        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, "Soup");
        menu(R.id.menu_newcoupon_ok);
        assertEquals(string(R.string.coupon_abr), ShadowToast.getTextOfLatestToast());
        type(R.id.btn_newcoupon_reward, R.id.dialog_textinput_text, "Bowl");
        menu(R.id.menu_newcoupon_ok);
        assertEquals(string(R.string.coupon_abs), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_newcoupon_kind);
        pickItem(0);
        menu(R.id.menu_newcoupon_ok);
        assertEquals(string(R.string.coupon_abt), ShadowToast.getTextOfLatestToast());
        assertTrue("no confirmation while a field is missing", dialogs().isEmpty());
        // Kind item 0 takes a typed goal through the figure input, so 2.5 is stored as 2.5, and
        // the unit button then shows coupon_abj.
        type(R.id.btn_newcoupon_goal, R.id.dialog_figureinput_text, "2.5");
        assertEquals(string(R.string.coupon_abj), text(activity.findViewById(R.id.btn_newcoupon_unit)));
        confirmSave();
        assertEquals(Collections.singletonList("0|Soup|Bowl|2.5|"), query(KIND, "Soup"));

        long kindId = Long.parseLong(query("SELECT k_id FROM couponkinddatum WHERE k_name='Run'").get(0));
        // With example true, OK only toasts coupon_abv: no confirmation opens and the Run kind
        // keeps its name.
        openForm(kindId, true);
        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, "Renamed");
        menu(R.id.menu_newcoupon_ok);
        assertEquals(string(R.string.coupon_abv), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogs().isEmpty());
        assertEquals(1, query(KIND, "Run").size());
    }

    @Test
    public void aNewCouponPastTwoHundredCurrentOnesShowsTheLimit() {
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[0]);
        startApp("Run");
        CouponDatabase db = new CouponDatabase(activity).open(1);
        // Together with the seeded coupon this makes 200 rows in the current-coupon table.
        for (int i = 0; i < 199; i++) db.insertNowCoupon(100000 + i, 500);
        db.dbHelper.close();
        openForm(0, false);
        type(R.id.btn_newcoupon_name, R.id.dialog_textinput_text, "Extra");
        type(R.id.btn_newcoupon_reward, R.id.dialog_textinput_text, "Nothing");
        click(R.id.btn_newcoupon_kind);
        pickItem(1);
        click(R.id.btn_newcoupon_goal);
        pickItem(0);
        menu(R.id.menu_newcoupon_ok);
        press(topDialog().positiveButton);
        // The limit shows only after the confirmation is accepted, as mlt_mcm with %d set to 200.
        // The form stays and nothing is stored.
        waitUntil(() -> string(R.string.mlt_mcm).replace("%d", "200").equals(text(topDialog().messageText)));
        assertNotNull("the form stays", activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment"));
        assertEquals(Collections.emptyList(), query(KIND, "Extra"));
    }

    @Test
    public void pickerPagesMonthsColoursHolidaysAndHandsBackDateAndTime() {
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[0]);
        startApp("Run");
        // Built directly rather than through the form, so paging, colours and the result can be
        // checked alone.
        DateTimePicker picker = CouponUiHelper.createDateTimePicker(activity, 0, 0);
        // Month 1 shows "JAN 2024", and pageIndex plus the current item gives that page's number,
        // 2024 × 12 + 0.
        picker.setDate(2024, 1, 31);
        long[] got = new long[5];
        // Packs the five results into one number, e.g. 2024, 2, 12, 9, 5 gives 202402120905, so
        // one assert checks them all.
        picker.listener = (y, mo, d, h, mi) -> got[0] = y * 100000000L + mo * 1000000L + d * 10000L + h * 100L + mi;
        picker.show(activity.getSupportFragmentManager());
        idle();
        View root = picker.getDialog().getDialog().getWindow().getDecorView();
        // Measuring and laying out the window at 480 px makes the pager build its month pages, so
        // day cells can be found by tag.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        assertEquals(2024 * 12, picker.pageIndex + picker.pager.getCurrentItem());
        assertEquals("JAN 2024", picker.getHeaderTextView().getText().toString());

        picker.getNextButton().performClick();
        idle();
        assertEquals("FEB 2024", picker.getHeaderTextView().getText().toString());
        // A page is tagged year × 12 + month index, so February 2024 is 2024 × 12 + 1; day cells
        // carry "CVADP" plus the date.
        View page = picker.pager.findViewWithTag(Integer.valueOf(2024 * 12 + 1));
        TextView presidentsDay = page.findViewWithTag("CVADP2024-02-19");
        TextView plainMonday = page.findViewWithTag("CVADP2024-02-12");
        assertEquals("US holiday table", picker.getColorHoliday(), presidentsDay.getCurrentTextColor());
        assertEquals("holidays in red", ColorUtil.accentColor(0), presidentsDay.getCurrentTextColor());
        assertEquals(picker.getColorSaturday(), plainMonday.getCurrentTextColor());
        // The click selects the day: its colour becomes colorDefault and picker.day becomes 12.
        plainMonday.performClick();
        assertEquals(picker.colorDefault, plainMonday.getCurrentTextColor());
        assertEquals(12, picker.day);

        // Item 199 is December of maxYear, and next does nothing there. Jumping to item 0 moves
        // the pager to item 100.
        picker.setPagerItem(picker.maxYear, 12);
        idle();
        assertEquals("last page stays on December of the last year", 199, picker.pager.getCurrentItem());
        picker.getNextButton().performClick();
        assertEquals(199, picker.pager.getCurrentItem());
        picker.pager.setCurrentItem(0, false);
        idle();
        assertEquals("first page recentres", 100, picker.pager.getCurrentItem());

        // The header click shows the row of time wheels. Third wheel 0, hour 9 and minute 5 give
        // 09:05.
        picker.getHeaderTextView().performClick();
        assertEquals(View.VISIBLE, picker.getPickerRow().getVisibility());
        turn(picker.timeThirdPicker, 0);
        turn(picker.timeFirstPicker, 9);
        turn(picker.timeSecondPicker, 5);
        // The positive button hands 2024-02-12 09:05 to listener and closes the dialog.
        press(picker.getDialog().positiveButton);
        assertEquals(202402120905L, got[0]);
        assertTrue(dialogs().isEmpty());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void rightToLeftPickerWithTheHalfDayFirstKeepsTheHour() {
        addCoupon(0, "Run", "Cake", 42, "km", 10, new double[0]);
        startApp("Run");
        // a Korean time pattern ("a h:mm") with the layout forced right-to-left
        Configuration config = activity.getResources().getConfiguration();
        // Sets the right-to-left bits of screenLayout before the picker is built, so the picker
        // reads isLtr as false.
        config.screenLayout = (config.screenLayout & ~Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) | Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
        DateTimePicker picker = CouponUiHelper.createDateTimePicker(activity, 0, 0);
        picker.show(activity.getSupportFragmentManager());
        idle();
        assertEquals("half day, minute, hour", 1, picker.getTimeFormat());
        assertFalse(picker.isLtr);
        // Under format 1 the third wheel is the hour and the first is the half day, so 7 and 1
        // give currentHour 7 + 12 = 19.
        turn(picker.timeThirdPicker, 7);
        turn(picker.timeFirstPicker, 1);
        assertEquals(19, picker.currentHour);
    }
}
