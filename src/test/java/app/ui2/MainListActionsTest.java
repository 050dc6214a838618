/*
 * Exercises the three-item menu that a long press on a main-list row opens, and checks the
 * database after each action. Each test seeds coupons with the base-class helpers, starts the app,
 * and calls action to long-press a row by name and pick an item. Results are read back with raw
 * SQL through query. ORDER returns the current coupons' names in their saved sort order, which is
 * how the reorder test sees what a drag stored.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.braleria.wcoupon.CSV_ListView_Reorder;
import com.braleria.wcoupon.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The actions a long press on a main-list row offers (edit, delete, reorder). */
@RunWith(RobolectricTestRunner.class)
public class MainListActionsTest extends CouponScreenTestBase {

    /**
     * Walks from the current-coupon rows to the coupon and then to its kind for the name, sorted
     * by n_sort. The result therefore reflects the stored order, not the adapter's.
     */
    private static final String ORDER = "SELECT k.k_name FROM couponnowdatum n JOIN coupondatum c ON c.c_id = n.n_couponid"
            + " JOIN couponkinddatum k ON k.k_id = c.c_kindid ORDER BY n.n_sort";

    /** Long-presses the row named name and picks item index of the action menu (0 edit, 1 delete, 2 reorder). */
    private void action(String name, int index) {
        ListView list = activity.findViewById(R.id.list_mainlist);
        // The row view is built directly from the adapter with no convertView, so the test does
        // not depend on which rows the ListView has laid out as children.
        View row = list.getAdapter().getView(rowPosition(name), null, list);
        // performLongClick returns true only when a listener handled the press, so this fails if
        // the row's overall layout has no long-click handler.
        assertTrue(row.findViewById(R.id.listrow_mainlist_overall).performLongClick());
        CvaDialogFragment menu = topDialog();
        // Pins the menu at three entries, because callers pass the item index directly.
        assertEquals(3, menu.listView.getAdapter().getCount());
        // A null view and id 0 deliver just the position to the item listener. idle then runs the
        // posted work so the chosen action's dialog or fragment exists.
        menu.listView.performItemClick(null, index, 0);
        idle();
    }

    @Test
    public void editOpensTheFormOfThatKind() {
        long id = addCoupon(0, "Run", "Cake", 100, "km", 10, new double[] {20});
        startApp("Run");
        action("Run", 0);
        CouponFormFragment form = (CouponFormFragment) activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment");
        // The form's couponId is compared with the coupon's c_kindid, not its c_id.
        assertEquals(query("SELECT c_kindid FROM coupondatum WHERE c_id=?", "" + id).get(0), "" + form.couponId);
    }

    @Test
    public void deleteRemovesCouponStampsRowAlarmAndTheKindOnlyWhenEmpty() {
        long run = addCoupon(0, "Run", "Cake", 100, "km", 10, new double[] {20, 30});
        long tea = addCoupon(1, "Tea", "Free tea", 5, "", 1, new double[] {1});
        // A separate database handle adds Run's alarm and a second, finished coupon under Tea's
        // kind. Its helper is closed before startApp, so the app opens the database on its own.
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        db.insertAlarm(run, 2, "0900");
        long teaKind = Long.parseLong(query("SELECT c_kindid FROM coupondatum WHERE c_id=?", "" + tea).get(0));
        db.updateCouponStatus(db.insertCoupon(teaKind), "end");
        db.dbHelper.close();
        startApp("Run");

        action("Run", 1);
        // Delete first asks for confirmation, with the lan_redel text as the dialog message.
        assertEquals(activity.getString(R.string.lan_redel), topDialog().message.toString());
        press(topDialog().positiveButton);
        // The list updates after the confirm click rather than at once, so the test polls until
        // Run's row is gone before checking tables.
        waitUntil(() -> rowPosition("Run") < 0);
        String id = "" + run;
        assertEquals(0, query("SELECT c_id FROM coupondatum WHERE c_id=?", id).size());
        assertEquals(0, query("SELECT s_id FROM stampdatum WHERE s_couponid=?", id).size());
        assertEquals(0, query("SELECT n_id FROM couponnowdatum WHERE n_couponid=?", id).size());
        // The whole alarm table is checked, because Run held the only alarm.
        assertEquals(0, query("SELECT a_id FROM alarmdatum").size());
        // Run's kind disappears with its only coupon, while Tea's kind remains.
        assertEquals(Collections.singletonList("Tea"), query("SELECT k_name FROM couponkinddatum"));

        // Tea still has a finished coupon, so deleting its current one keeps the kind.
        action("Tea", 1);
        press(topDialog().positiveButton);
        waitUntil(() -> rowPosition("Tea") < 0);
        assertEquals(Collections.singletonList("Tea"), query("SELECT k_name FROM couponkinddatum"));
        assertEquals("only the finished coupon is left", Collections.singletonList("end"), query("SELECT c_status FROM coupondatum"));
    }

    @Test
    public void dragByTheHandleSavesTheNewOrderAndTheListReloadsInIt() {
        // Three coupons with no stamps, added in the order A, B, C, which is also their initial
        // sort order.
        for (String name : new String[] {"A", "B", "C"}) addCoupon(0, name, "r", 10, "", 1, new double[0]);
        startApp("A");
        assertEquals(Arrays.asList("A", "B", "C"), query(ORDER));

        action("B", 2);
        CvaDialogFragment dialog = topDialog();
        CSV_ListView_Reorder list = dialog.customView.findViewById(R.id.list_dialog_reorder);
        // Title button A opens a help dialog. It is dismissed, and idle is run, so the reorder
        // dialog is on top again before the drag.
        press(dialog.titleButtonA);
        assertTrue("help names the OK button", topDialog().message.toString().contains(activity.getString(android.R.string.ok)));
        topDialog().dismissDialog();
        idle();
        // Moves row 0 (A) onto row 2, so A B C becomes B C A. The adapter then shows B first.
        drag(list, 0, 2);
        assertEquals("the dialog shows the moved row", "B", ((ReorderItem) list.getAdapter().getItem(0)).name);
        press(dialog.positiveButton);
        // The order is saved as soon as OK is pressed, with no wait. The main list reloads
        // afterwards, hence the waitUntil.
        assertEquals(Arrays.asList("B", "C", "A"), query(ORDER));
        waitUntil(() -> rowPosition("A") == 2 && rowPosition("B") == 0);

        // A drag that is cancelled by Cancel saves nothing.
        action("C", 2);
        dialog = topDialog();
        // Moving C to the top would give C B A, but Cancel discards it.
        drag(dialog.customView.findViewById(R.id.list_dialog_reorder), 2, 0);
        press(dialog.negativeButton);
        assertEquals(Arrays.asList("B", "C", "A"), query(ORDER));
    }

    /** Touches the handle of row from, moves to the middle of row to and lifts. */
    private static void drag(CSV_ListView_Reorder list, int from, int to) {
        // getChildAt takes an index among visible children, so the row positions are shifted by
        // the first visible position, and both rows must be on screen.
        View handle = list.getChildAt(from - list.getFirstVisiblePosition()).findViewById(R.id.listrow_reorder_handle);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        // Converts the handle's own drawing rect into the list's coordinates, so the touch lands
        // on the handle's center as the list sees it.
        list.offsetDescendantRectToMyCoords(handle, r);
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        // The drop point is the vertical middle of the target row, in list coordinates.
        float y = (target.getTop() + target.getBottom()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        // A down event on the handle must start dragging at once, with no long press.
        assertEquals(CSV_ListView_Reorder.DRAG_STATE_DRAGGING, list.dragState);
        // An intermediate move, halfway to the target, comes before the final position, so the
        // list sees the drag travel rather than jump.
        touch(list, MotionEvent.ACTION_MOVE, r.centerX(), (r.centerY() + y) / 2);
        touch(list, MotionEvent.ACTION_MOVE, r.centerX(), y);
        touch(list, MotionEvent.ACTION_UP, r.centerX(), y);
        // Lifting must end the drag and return the state to idle.
        assertEquals(CSV_ListView_Reorder.DRAG_STATE_IDLE, list.dragState);
        idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. The event is recycled once
        // it has been dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
