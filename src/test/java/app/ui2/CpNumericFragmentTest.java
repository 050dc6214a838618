/*
 * Tests the numeric coupon screen opened from its main-list row. Each test seeds a kind-0 coupon
 * with unit km and stamps whose figures add up to the progress, then starts the app and opens the
 * screen. Stamps are added, edited and deleted through the input dialogs, with each result checked
 * in the labels and in stampdatum. Shortcut buttons prefill a figure or edit it, and reaching the
 * goal swaps the shortcuts for a finish button that leads to the use, keep and reissue dialogs.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.braleria.wcoupon.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numeric coupon screen, opened from its main-list row. */
@RunWith(RobolectricTestRunner.class)
public class CpNumericFragmentTest extends CouponScreenTestBase {

    /**
     * Kind 0 with unit km and shortcut A set to 10. Each figure becomes one stamp, a day apart in
     * time.
     */
    private CpNumericFragment open(double goal, double... figures) {
        addCoupon(0, "Run", "Cake", goal, "km", 10, figures);
        startApp("Run");
        return (CpNumericFragment) openFromMainList("Run", "CPNumericFragment");
    }

    /**
     * A null figure leaves whatever the dialog prefilled.
     */
    private void typeAndSave(String figure, String memo) {
        CvaDialogFragment input = topDialog();
        if (figure != null) ((EditText) input.customView.findViewById(R.id.dialog_stampinput_figure)).setText(figure);
        ((EditText) input.customView.findViewById(R.id.dialog_stampinput_memo)).setText(memo);
        press(input.positiveButton);
    }

    @Test
    public void showsProgressRewardAndStamps() {
        // 20 + 30 = 50 of 100 gives "50.00 % achieved". The list shows the newest stamp first,
        // numbered 2 with "+ 30km".
        CpNumericFragment s = open(100, 20, 30);
        assertEquals("Cake", text(s.rewardLabel));
        assertEquals("50.00 % achieved", text(s.percentText));
        assertEquals("50km / 100km", text(s.figureText));
        assertEquals(2, s.stampList.getAdapter().getCount());
        View newest = s.stampList.getAdapter().getView(0, null, s.stampList);
        assertEquals("2", text(newest.findViewById(R.id.listrow_cpnumeric_count)));
        assertEquals("+ 30km", text(newest.findViewById(R.id.listrow_cpnumeric_number)));
        assertEquals("+ 10", text(s.shortcutButtonA));
        // The finish button stays hidden until the goal is reached.
        assertEquals(View.GONE, s.finishButton.getVisibility());
    }

    @Test
    public void addStampFromMenuThenGoalShowsFinish() {
        CpNumericFragment s = open(100, 20, 30);
        shadowOf(activity).clickMenuItem(R.id.menu_coupon_add);
        typeAndSave("0", "");
        // A figure of 0 is refused, so no row is added and the same dialog is still on top for the
        // next entry.
        assertEquals("a zero figure is refused", 2, query("SELECT s_id FROM stampdatum").size());
        // 50 more brings the total to 100 of 100: finish shows and shortcut A hides.
        typeAndSave("50", "last lap");
        assertEquals(Arrays.asList("20.0", "30.0", "50.0"), query("SELECT s_figure FROM stampdatum ORDER BY s_time"));
        assertEquals(3, s.stampList.getAdapter().getCount());
        assertEquals("100km / 100km", text(s.figureText));
        assertEquals(View.VISIBLE, s.finishButton.getVisibility());
        assertEquals(View.GONE, s.shortcutButtonA.getVisibility());
        // With the goal reached the add item offers the reward instead of a new stamp.
        shadowOf(activity).clickMenuItem(R.id.menu_coupon_add);
        // With the goal reached, the add item opens the reward dialog, which names Cake, instead
        // of a stamp input.
        assertTrue(topDialog().message.toString().contains("Cake"));
    }

    @Test
    public void editUpdatesThatStampAndDeleteRemovesIt() {
        CpNumericFragment s = open(100, 20, 30);
        // Ordered newest first to match the list, so ids.get(0) is the 30 stamp at row 0.
        List<String> ids = query("SELECT s_id FROM stampdatum ORDER BY s_time DESC");
        // Tap the newest row: its details, then Menu -> Edit.
        s.stampList.getOnItemClickListener().onItemClick(s.stampList, null, 0, 0);
        // The details show the figure with its unit, a blank line, then the memo.
        assertEquals("+ 30km\n\nmemo 2", topDialog().message.toString());
        press(topDialog().neutralButton);
        pickItem(0);
        EditText figure = topDialog().customView.findViewById(R.id.dialog_stampinput_figure);
        assertEquals("30", figure.getText().toString());
        // The id order is unchanged, so the edit updates in place. 20 + 35 gives "55km / 100km".
        typeAndSave("35", "edited");
        assertEquals(ids, query("SELECT s_id FROM stampdatum ORDER BY s_time DESC"));
        assertEquals(Arrays.asList("35.0", "edited"), Arrays.asList(
                query("SELECT s_figure FROM stampdatum WHERE s_id=?", ids.get(0)).get(0),
                query("SELECT s_memo FROM stampdatum WHERE s_id=?", ids.get(0)).get(0)));
        assertEquals("55km / 100km", text(s.figureText));
        // Long press the oldest row -> Delete -> OK.
        s.stampList.getOnItemLongClickListener().onItemLongClick(s.stampList, null, 1, 1);
        pickItem(1);
        // The delete is confirmed while the database is busy, so the test waits until the list
        // drops to one row, which holds the edited stamp.
        pressWhileTheDatabaseIsBusy(topDialog().positiveButton);
        waitUntil(() -> s.stampList.getAdapter().getCount() == 1);
        assertEquals(ids.subList(0, 1), query("SELECT s_id FROM stampdatum"));
    }

    @Test
    public void shortcutsPrefillAndLongPressEditsOnly() {
        CpNumericFragment s = open(100, 20);
        // Shortcut A opens the stamp input with its figure 10 already typed.
        press(s.shortcutButtonA);
        assertEquals("10", ((EditText) topDialog().customView.findViewById(R.id.dialog_stampinput_figure)).getText().toString());
        closeDialogs();
        // Shortcut B is unset: a tap opens its editor; the figure is saved on the kind.
        press(s.shortcutButtonB);
        ((EditText) topDialog().customView.findViewById(R.id.dialog_shortcutedit_figure)).setText("2.5");
        // The 2.5 is stored on the kind as k_shortb and becomes the button's "+ 2.5" label.
        press(topDialog().positiveButton);
        assertEquals(Arrays.asList("2.5"), query("SELECT k_shortb FROM couponkinddatum"));
        assertEquals("+ 2.5", text(s.shortcutButtonB));
        assertTrue(dialogs().isEmpty());
        // A long press on A opens the editor alone, not the stamp input as well.
        View a = s.shortcutButtonA;
        long t = SystemClock.uptimeMillis();
        // A real press: down, then the looper runs past the long-press timeout, then up. Only the
        // shortcut editor may open, not a stamp input as well.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        List<CvaDialogFragment> open = dialogs();
        assertEquals(1, open.size());
        assertTrue(open.get(0).customView.findViewById(R.id.dialog_shortcutedit_figure) != null);
    }

    @Test
    public void useKeepingTheRecordAndReissuing() {
        // 60 + 40 reaches the goal of 100, so finish shows at once.
        long id = addCoupon(0, "Run", "Cake", 100, "km", 0, new double[] {60, 40});
        startApp("Run");
        CpNumericFragment s = (CpNumericFragment) openFromMainList("Run", "CPNumericFragment");
        press(s.finishButton);
        press(topDialog().positiveButton);   // use the reward
        press(topDialog().positiveButton);   // keep the record: yes
        press(topDialog().positiveButton);   // new coupon: yes
        // Keeping the record ends the old coupon with "end" and adds a new "ing" one that becomes
        // current. The old stamps stay under the old id.
        assertEquals(Arrays.asList("end", "ing"), query("SELECT c_status FROM coupondatum ORDER BY c_id"));
        String newId = query("SELECT c_id FROM coupondatum WHERE c_status='ing'").get(0);
        assertEquals(Arrays.asList(newId), query("SELECT n_couponid FROM couponnowdatum"));
        assertEquals(2, query("SELECT s_id FROM stampdatum WHERE s_couponid=?", "" + id).size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPNumericFragment"));
    }

    @Test
    public void useWithoutRecordOrReissueDeletesTheCouponAndKind() {
        addCoupon(0, "Run", "Cake", 100, "km", 0, new double[] {100});
        startApp("Run");
        CpNumericFragment s = (CpNumericFragment) openFromMainList("Run", "CPNumericFragment");
        press(s.finishButton);
        press(topDialog().positiveButton);
        // On this screen the "no" answers sit on the neutral buttons. Declining both removes the
        // coupon, its stamps, its current entry and its kind.
        press(topDialog().neutralButton);    // keep the record: no
        press(topDialog().neutralButton);    // new coupon: no
        for (String table : new String[] {"coupondatum", "stampdatum", "couponnowdatum", "couponkinddatum"}) {
            assertTrue(table, query("SELECT * FROM " + table).isEmpty());
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPNumericFragment"));
    }

    @Test
    public void exampleCouponOnlyShowsTheExampleDialog() {
        // Seeded, then marked "exm" before the app starts.
        long id = addCoupon(0, "Run", "Cake", 100, "km", 0, new double[] {100});
        CouponDatabase db = new CouponDatabase(org.robolectric.RuntimeEnvironment.getApplication()).open(1);
        db.updateCouponStatus(id, "exm");
        db.dbHelper.close();
        startApp("Run");
        CpNumericFragment s = (CpNumericFragment) openFromMainList("Run", "CPNumericFragment");
        press(s.finishButton);
        press(topDialog().positiveButton);
        assertEquals("Example coupon", topDialog().title.toString());
        press(topDialog().positiveButton);
        // Only the example dialog follows, the status stays "exm" and the screen closes.
        assertEquals(Arrays.asList("exm"), query("SELECT c_status FROM coupondatum"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPNumericFragment"));
    }

    @Test
    public void backLeavesToTheMainList() {
        open(100, 20);
        // Back through onKeyUp closes the screen, and the Run row is on the main list again.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CPNumericFragment"));
        waitUntil(() -> rowPosition("Run") >= 0);
    }
}
