/*
 * Tests the count coupon screen opened from its main-list row. Each test seeds one kind-1 coupon
 * with zero-figure stamps through addCoupon, and may set its status before the app starts so the
 * screen reads it on load. The tests then tap grid slots, the status button and dialog buttons,
 * and check the grid's slot types, the labels and the rows read back with query. Full cards are
 * used through a chain of three dialogs: use, keep the record, issue a new coupon.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.braleria.wcoupon.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The count (stamp) coupon screen, opened from its main-list row. */
@RunWith(RobolectricTestRunner.class)
public class CouponStampFragmentTest extends CouponScreenTestBase {

    /**
     * Id of the seeded coupon, kept so a reissue can be told apart from it.
     */
    private long couponId;

    private CouponStampFragment open(int goal, int stamps, String status) {
        // Kind 1 with an empty unit. The stamps array holds only zeros, so its length sets the
        // stamp count.
        couponId = addCoupon(1, "Gym", "BBQ", goal, "", 0, new double[stamps]);
        if (status != null) {
            CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
            // The status is written before startApp so the screen sees it when it loads.
            db.updateCouponStatus(couponId, status);
            db.dbHelper.close();
        }
        startApp("Gym");
        return (CouponStampFragment) openFromMainList("Gym", "CPCountFragment");
    }

    /** The slot button at grid position, bound by the screen's own adapter. */
    private View slot(CouponStampFragment s, int position) {
        // The grid's adapter builds the view fresh, so its label and listeners match what the
        // screen binds.
        return s.stampList.getAdapter().getView(position, null, s.stampList).findViewById(R.id.gridrow_cpcount_number);
    }

    private int[] types(CouponStampFragment s) {
        int[] t = new int[s.stamps.size()];
        // Slot types by position: stamped slots, then the one next slot, then empty slots, as 0, 1
        // and 2.
        for (int i = 0; i < t.length; i++) t[i] = s.stamps.get(i).type;
        return t;
    }

    @Test
    public void gridShowsStampedNextAndEmptySlots() {
        CouponStampFragment s = open(5, 2, null);
        assertEquals(5, s.stampList.getAdapter().getCount());
        // Goal 5 with 2 stamps: two stamped, one next, two empty. The next slot shows its 1-based
        // number "3", and 2 / 5 gives 40.00 %.
        assertTrue(Arrays.equals(new int[] {0, 0, 1, 2, 2}, types(s)));
        assertEquals("3", text(slot(s, 2)));
        assertEquals("BBQ", text(s.rewardView));
        assertEquals("2 / 5 stamps (40.00 %)", text(s.statusButton));
    }

    @Test
    public void tappingTheNextSlotAddsAStamp() {
        CouponStampFragment s = open(5, 2, null);
        slot(s, 2).performClick();
        CvaDialogFragment input = topDialog();
        // A count coupon takes no figure, so the figure row of the stamp input is hidden and only
        // the memo is asked.
        assertEquals(View.GONE, input.customView.findViewById(R.id.dialog_stampinput_figure_lay).getVisibility());
        ((EditText) input.customView.findViewById(R.id.dialog_stampinput_memo)).setText("leg day");
        press(input.positiveButton);
        assertEquals(Arrays.asList("memo 1", "memo 2", "leg day"), query("SELECT s_memo FROM stampdatum ORDER BY s_id"));
        // The next slot moves on by one, and 3 / 5 gives 60.00 %.
        assertTrue(Arrays.equals(new int[] {0, 0, 0, 1, 2}, types(s)));
        assertEquals("3 / 5 stamps (60.00 %)", text(s.statusButton));
        assertTrue(dialogs().isEmpty());
    }

    // An added stamp is logged to analytics with the coupon's kind.
    @Test
    @Config(shadows = ShadowFirebaseAnalytics.class)
    public void addingAStampLogsItsAnalyticsEvent() {
        CouponStampFragment s = open(5, 2, null);
        slot(s, 2).performClick();
        press(topDialog().positiveButton);
        // The event records the coupon type as count, the shadow having collected it.
        assertEquals(Arrays.asList("user_action_add_stamp Bundle[{Type=count}]"), ShadowFirebaseAnalytics.events);
    }

    @Test
    public void stampDetailsThenEditUpdatesAndDeleteRemoves() {
        CouponStampFragment s = open(5, 2, null);
        List<String> ids = query("SELECT s_id FROM stampdatum ORDER BY s_id");
        slot(s, 0).performClick();
        // A tap on a stamped slot shows its memo. Menu then Edit reopens the input with that memo
        // filled in.
        assertEquals("memo 1", topDialog().message.toString());
        press(topDialog().neutralButton);    // Menu
        pickItem(0);                          // Edit
        CvaDialogFragment input = topDialog();
        assertEquals("memo 1", ((EditText) input.customView.findViewById(R.id.dialog_stampinput_memo)).getText().toString());
        ((EditText) input.customView.findViewById(R.id.dialog_stampinput_memo)).setText("changed");
        press(input.positiveButton);
        // The ids are unchanged, so an edit updates the stamp in place rather than adding a new
        // one.
        assertEquals(ids, query("SELECT s_id FROM stampdatum ORDER BY s_id"));
        assertEquals(Arrays.asList("changed", "memo 2"), query("SELECT s_memo FROM stampdatum ORDER BY s_id"));
        // A long press on a stamped slot opens its menu alone; Delete -> OK removes it.
        assertTrue(slot(s, 1).performLongClick());
        // Only one dialog is open, so the long press does not also open the details.
        assertEquals(1, dialogs().size());
        pickItem(1);
        press(topDialog().positiveButton);
        // The delete completes after the press, so the test waits for the grid to shrink. The
        // first stamp's id is what remains.
        waitUntil(() -> Arrays.equals(new int[] {0, 1, 2, 2, 2}, types(s)));
        assertEquals(ids.subList(0, 1), query("SELECT s_id FROM stampdatum"));
    }

    @Test
    public void fullCardUseKeepsTheRecordWithoutReissue() {
        CouponStampFragment s = open(2, 2, null);
        // Goal 2 with 2 stamps is full, so the status button offers the reward.
        assertEquals("Goal reached! Use the reward", text(s.statusButton));
        press(s.statusButton);
        assertTrue(topDialog().message.toString().contains("BBQ"));
        press(topDialog().positiveButton);   // use
        press(topDialog().positiveButton);   // keep the record: yes
        press(topDialog().negativeButton);   // new coupon: no
        // Keeping the record ends the coupon with status "end", clears it from couponnowdatum,
        // keeps both stamps and closes the screen.
        assertEquals(Arrays.asList("end"), query("SELECT c_status FROM coupondatum"));
        assertTrue(query("SELECT * FROM couponnowdatum").isEmpty());
        assertEquals(2, query("SELECT s_id FROM stampdatum").size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPCountFragment"));
    }

    @Test
    public void fullCardUseWithoutRecordReissuesANewCoupon() {
        open(2, 2, null);
        // The add menu item on a full card opens the same use dialog as the status button.
        shadowMenuAdd();
        press(topDialog().positiveButton);   // use
        press(topDialog().negativeButton);   // keep the record: no
        press(topDialog().positiveButton);   // new coupon: yes
        List<String> coupons = query("SELECT c_id FROM coupondatum");
        assertEquals(1, coupons.size());
        // Not keeping the record while reissuing leaves one coupon whose id is new. That coupon is
        // the current one; the stamps are gone and the kind stays.
        assertTrue(!coupons.get(0).equals("" + couponId));
        assertEquals(coupons, query("SELECT n_couponid FROM couponnowdatum"));
        assertTrue(query("SELECT * FROM stampdatum").isEmpty());
        assertEquals(1, query("SELECT * FROM couponkinddatum").size());
    }

    @Test
    public void exampleCouponShowsTheExampleDialogAndLeaves() {
        CouponStampFragment s = open(2, 2, "exm");
        press(s.statusButton);
        press(topDialog().positiveButton);
        // An "exm" coupon answers use with the example dialog and leaves with its status
        // unchanged.
        assertEquals("Example coupon", topDialog().title.toString());
        press(topDialog().positiveButton);
        assertEquals(Arrays.asList("exm"), query("SELECT c_status FROM coupondatum"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPCountFragment"));
    }

    @Test
    public void backLeavesToTheMainList() {
        open(5, 1, null);
        // Back goes through the activity's onKeyUp, and the main list shows the Gym row again.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPCountFragment"));
        waitUntil(() -> rowPosition("Gym") >= 0);
    }

    private void shadowMenuAdd() {
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_coupon_add);
        idle();
    }
}
