/*
 * Drives the finished-coupon screens against a real CouponDatabase. finishedKind seeds kinds whose
 * coupons are finished and carry two stamps each. openList then starts the app through
 * CouponScreenTestBase and opens the finished list from the menu. Rows are built straight from the
 * adapter and clicked. A long press opens an action dialog where item 0 reissues and item 1
 * deletes, and openStatus goes on to a kind's history. Results are checked by message string
 * resource and by SQL queries on the database, with deletions polled until they finish.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.braleria.wcoupon.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The finished coupons per kind (DoneCouponListFragment) and the history of one kind (DoneStatusFragment). */
@RunWith(RobolectricTestRunner.class)
public class DoneCouponsTest extends CouponScreenTestBase {
    /**
     * DAY is one day in milliseconds; every stamp time is T0 plus a whole number of days.
     */
    private static final long DAY = 86400000L;
    private static final long T0 = 1600000000000L;

    /** A kind with one finished coupon per span (first and last stamp, in days from T0); returns the kind id. */
    private static long finishedKind(int kind, String name, String reward, int... spanDays) {
        // The helper opens its own connection and closes it before returning, so the app later
        // works on what was written.
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        db.putEtc("isUsed", "true");
        // The goal is 10 km; the list shows "10km" for a kind inserted with kind 0 and "10 stamps"
        // for kind 1.
        long kindId = db.insertCouponKind(kind, name, reward, 10, "km", 1, 0, 0);
        // spanDays is read in pairs, and a trailing odd value is skipped by the i + 1 check; for
        // example 0, 1, 2, 3 makes two finished coupons, stamped on days 0 and 1 and on days 2 and
        // 3.
        for (int i = 0; i + 1 < spanDays.length; i += 2) {
            long id = db.insertCoupon(kindId);
            db.updateCouponStatus(id, "end");
            db.insertStamp(id, T0 + spanDays[i] * DAY, 5, "");
            db.insertStamp(id, T0 + spanDays[i + 1] * DAY, 5, "");
        }
        db.dbHelper.close();
        return kindId;
    }

    /** Starts the app on the main list (which shows the current coupon Walk) and opens the finished list. */
    private DoneCouponListFragment openList() {
        // The main list needs a current coupon to start on, which is why the Walk kind survives
        // every deletion below.
        addCoupon(0, "Walk", "Tea", 10, "km", 1, new double[0]);
        startApp("Walk");
        shadowOf(activity).clickMenuItem(R.id.menu_mainlist_finished);
        idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("DoneListFragment");
        assertNotNull(f);
        return (DoneCouponListFragment) f;
    }

    private View row(DoneCouponListFragment f, int i) {
        // A fresh row is built on each call, so a change seen after clicking one row view must be
        // held by the adapter or fragment, not by that view.
        return f.getListView().getAdapter().getView(i, null, f.getListView());
    }

    private String rowText(DoneCouponListFragment f, int i, int id) {
        return text(row(f, i).findViewById(id));
    }

    private void longPress(DoneCouponListFragment f, int i, int item) {
        // performLongClick returns true only when a listener handled it; the chosen action is then
        // picked by position from the dialog that opened.
        assertTrue(row(f, i).findViewById(R.id.listrow_donecouponlist_overall).performLongClick());
        topDialog().listView.performItemClick(null, item, 0);
        idle();
    }

    @Test
    public void listCountsFinishedCouponsPerKindWithModesAndSort() {
        // Run is finished twice and Tea once, with Tea's last stamp on day 9, later than Run's day
        // 3.
        finishedKind(0, "Run", "Cake", 0, 1, 2, 3);
        finishedKind(1, "Tea", "Cup", 0, 9);
        DoneCouponListFragment f = openList();
        assertEquals(2, f.getListView().getAdapter().getCount());
        assertEquals("Run", rowText(f, 0, R.id.listrow_donecouponlist_name));
        assertEquals("Finished 2 times", rowText(f, 0, R.id.listrow_donecouponlist_status));
        assertEquals("10km", rowText(f, 0, R.id.listrow_donecouponlist_goal));
        assertEquals("10 stamps", rowText(f, 1, R.id.listrow_donecouponlist_goal));

        // Tapping the status shows the last-used date instead.
        row(f, 1).findViewById(R.id.listrow_donecouponlist_status).performClick();
        // The expected text is Tea's later stamp, T0 plus 9 days, formatted as yyyy/MM/dd.
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(T0 + 9 * DAY)),
                rowText(f, 1, R.id.listrow_donecouponlist_status));

        // Sorting by last use puts Tea (day 9) ahead of Run (day 3).
        shadowOf(activity).clickMenuItem(R.id.menu_donelist_sort_last);
        idle();
        assertEquals("Tea", rowText(f, 0, R.id.listrow_donecouponlist_name));
        shadowOf(activity).clickMenuItem(R.id.menu_donelist_show_last);
        assertTrue(rowText(f, 1, R.id.listrow_donecouponlist_status).matches("\\d{4}/\\d\\d/\\d\\d"));
        // Both choices are saved as false, so the default of true passed here must not come back.
        assertTrue(!f.getPrefs().getBoolean("DoneCouponList_Sort", true) && !f.getPrefs().getBoolean("DoneCouponList_Mode", true));
    }

    @Test
    public void reissueAddsACouponOnlyWhenNoneIsCurrentAndUnderTheLimit() {
        long run = finishedKind(0, "Run", "Cake", 0, 1);
        DoneCouponListFragment f = openList();
        // Row 0 with action 0 asks to reissue Run; confirming shows the done message and adds one
        // current coupon.
        longPress(f, 0, 0);
        assertEquals(activity.getString(R.string.fnl_raq), topDialog().message.toString());
        press(topDialog().positiveButton);
        assertEquals(activity.getString(R.string.fnl_ram), topDialog().message.toString());
        String ing = "SELECT c_id FROM coupondatum WHERE c_status='ing' AND c_kindid=?";
        assertEquals(1, query(ing, "" + run).size());
        closeDialogs();

        // Now a coupon of Run is current: only the notice shows.
        longPress(f, 0, 0);
        // A current Run coupon now exists, so only the notice appears and the count of current
        // coupons stays at 1.
        assertEquals(activity.getString(R.string.fnl_rie), topDialog().message.toString());
        closeDialogs();
        assertEquals(1, query(ing, "" + run).size());
    }

    @Test
    public void reissueStopsAtTwoHundredCurrentCoupons() {
        long run = finishedKind(0, "Run", "Cake", 0, 1);
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        // 199 current coupons plus Walk make 200, so the reissue is refused with the limit message
        // and Run gets no current coupon.
        for (int i = 0; i < 199; i++) db.insertNowCoupon(100000 + i, 500);
        db.dbHelper.close();
        DoneCouponListFragment f = openList();
        longPress(f, 0, 0);
        press(topDialog().positiveButton);
        // The limit message carries %d, replaced by 200 here to match the text shown.
        assertEquals(activity.getString(R.string.mlt_mcm).replace("%d", "200"), topDialog().message.toString());
        assertEquals(0, query("SELECT c_id FROM coupondatum WHERE c_status='ing' AND c_kindid=?", "" + run).size());
    }

    @Test
    public void deleteFromTheListRemovesFinishedCouponsAndTheKindUnlessCurrent() {
        finishedKind(0, "Run", "Cake", 0, 1, 2, 3);
        long tea = finishedKind(1, "Tea", "Cup", 0, 1);
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        // This gives Tea a current coupon, which decides whether its kind survives deletion.
        db.insertCoupon(tea);
        db.dbHelper.close();
        DoneCouponListFragment f = openList();
        // Row 0 is Run in the default order; action 1 asks to delete its finished coupons.
        longPress(f, 0, 1);
        assertEquals(activity.getString(R.string.fnl_rdm), topDialog().message.toString());
        pressWhileTheDatabaseIsBusy(topDialog().positiveButton);
        // The deletion finishes asynchronously, so the test polls until the list is down to Tea's
        // single row.
        waitUntil(() -> f.getListView().getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Tea", "Walk"), query("SELECT k_name FROM couponkinddatum ORDER BY k_name"));

        // Tea has a current coupon: its finished ones go, the kind stays.
        longPress(f, 0, 1);
        press(topDialog().positiveButton);
        // The list view is hidden once no kind has a finished coupon left.
        waitUntil(() -> f.getListView().getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Tea", "Walk"), query("SELECT k_name FROM couponkinddatum ORDER BY k_name"));
        assertEquals(Collections.singletonList("ing"), query("SELECT c_status FROM coupondatum WHERE c_kindid=?", "" + tea));
        // The stamps of both finished kinds are gone, and Tea keeps only its current coupon.
        assertEquals(0, query("SELECT s_id FROM stampdatum").size());
    }

    /** Opens the history of the list's first kind, as a tap on its row does. */
    private DoneStatusFragment openStatus(DoneCouponListFragment f) {
        row(f, 0).findViewById(R.id.listrow_donecouponlist_overall).performClick();
        idle();
        Fragment s = activity.getSupportFragmentManager().findFragmentByTag("DoneStatusFragment");
        assertNotNull(s);
        return (DoneStatusFragment) s;
    }

    @Test
    public void historyShowsRewardAverageAndRecordsThatOpenTheirCoupon() {
        // Spans of days 0 to 1 and 0 to 3 take 1 and 3 days, so the average is (1 + 3) / 2 = 2.00
        // days.
        finishedKind(0, "Run", "Cake", 0, 1, 0, 3);
        DoneStatusFragment s = openStatus(openList());
        assertEquals("Cake", text(s.rewardText));
        assertEquals("Goal: 10 km\nAverage time to finish: 2.00 days", text(s.statusText));
        ListView list = s.listView;
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The first row is record 2, the 3-day coupon, so the later record is listed first.
        assertEquals("2", text(first.findViewById(R.id.listrow_dcs_count)));
        assertEquals("3.00 days", text(first.findViewById(R.id.listrow_dcs_period)));

        // Calling the item listener directly opens that coupon's screen, tagged CPNumericFragment.
        list.getOnItemClickListener().onItemClick(list, first, 0, 0);
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CPNumericFragment"));
    }

    @Test
    public void deleteOneRecordThenAllOfTheKind() {
        // Three finished coupons; deleting the first record leaves 2 in the database and 2 rows.
        long run = finishedKind(0, "Run", "Cake", 0, 1, 2, 3, 4, 5);
        DoneStatusFragment s = openStatus(openList());
        s.listView.getOnItemLongClickListener().onItemLongClick(s.listView, null, 0, 0);
        pickItem(0);
        assertEquals(activity.getString(R.string.lan_redel), topDialog().message.toString());
        press(topDialog().positiveButton);
        assertEquals(2, query("SELECT c_id FROM coupondatum WHERE c_kindid=?", "" + run).size());
        assertEquals(2, s.listView.getAdapter().getCount());

        press(s.deleteButton);
        assertEquals(activity.getString(R.string.fnl_rdm), topDialog().message.toString());
        pressWhileTheDatabaseIsBusy(topDialog().positiveButton);
        // After deleting all records of the kind, the history screen closes and the finished list
        // is back.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DoneStatusFragment") == null);
        assertEquals(0, query("SELECT c_id FROM coupondatum WHERE c_kindid=?", "" + run).size());
        // Run is removed entirely because it has no current coupon; only Walk remains.
        assertEquals(Collections.singletonList("Walk"), query("SELECT k_name FROM couponkinddatum"));
        assertNotNull("back on the list", activity.getSupportFragmentManager().findFragmentByTag("DoneListFragment"));
    }

    @Test
    public void reissueAnswerWithoutAContextShowsNothing() {
        // A history screen that lost its context (detached) gets the answer of its count query.
        DoneStatusFragment detached = new DoneStatusFragment();
        // Both flag values are run on the detached screen; the test passes if neither call throws.
        new CountCheckRunnable(new CountQueryRunnable(detached), true).run();
        new CountCheckRunnable(new CountQueryRunnable(detached), false).run();
    }

    @Test
    public void reissueFromTheHistory() {
        long run = finishedKind(0, "Run", "Cake", 0, 1);
        DoneStatusFragment s = openStatus(openList());
        press(s.reissueButton);
        assertEquals(activity.getString(R.string.fnl_raq), topDialog().message.toString());
        press(topDialog().positiveButton);
        assertEquals(activity.getString(R.string.fnl_ram), topDialog().message.toString());
        closeDialogs();
        // Exactly one current coupon exists after the reissue, so the second press shows the
        // notice instead.
        assertEquals(Arrays.asList("ing"), query("SELECT c_status FROM coupondatum WHERE c_kindid=? AND c_status='ing'", "" + run));
        press(s.reissueButton);
        assertEquals(activity.getString(R.string.fnl_rie), topDialog().message.toString());
    }
}
