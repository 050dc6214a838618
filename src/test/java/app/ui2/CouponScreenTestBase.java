package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared steps of the coupon-screen tests: the database is filled before ActivityWC starts (the
 * sample seeding is marked done unless a test wants the examples), the screen is opened by a
 * click on its main-list row, and dialogs are found and pressed as the user would.
 */
public abstract class CouponScreenTestBase {
    protected ActivityController<ActivityWC> controller;
    protected ActivityWC activity;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A coupon kind with one current coupon (status "ing") on the main list; returns the coupon id. */
    protected static long addCoupon(int kind, String name, String reward, double goal, String unit,
            double shortA, double[] stampFigures) {
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        db.putEtc("isUsed", "true");
        long kindId = db.insertCouponKind(kind, name, reward, goal, unit, shortA, 0, 0);
        long couponId = db.insertCoupon(kindId);
        for (int i = 0; i < stampFigures.length; i++) {
            db.insertStamp(couponId, 1600000000000L + i * 86400000L, stampFigures[i], "memo " + (i + 1));
        }
        db.insertNowCoupon(couponId, (int) couponId);
        db.dbHelper.close();
        return couponId;
    }

    /** Starts the app and waits until the main list shows a row named name. */
    protected void startApp(String name) {
        controller = Robolectric.buildActivity(ActivityWC.class).setup();
        activity = controller.get();
        waitUntil(() -> rowPosition(name) >= 0);
        closeDialogs();
    }

    /** Opens the coupon screen of the main-list row named name, as a tap on the row does. */
    protected Fragment openFromMainList(String name, String tag) {
        ListView list = activity.findViewById(R.id.list_mainlist);
        View row = list.getAdapter().getView(rowPosition(name), null, list);
        row.findViewById(R.id.listrow_mainlist_overall).performClick();
        idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " opened", screen);
        return screen;
    }

    protected int rowPosition(String name) {
        idle();
        ListView list = activity.findViewById(R.id.list_mainlist);
        if (list == null || list.getAdapter() == null) return -1;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(R.id.listrow_mainlist_name);
            if (text != null && name.contentEquals(text.getText())) return i;
        }
        return -1;
    }

    protected static void idle() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper();
    }

    protected static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(); // what a worker thread posted back runs
        }
    }

    /**
     * Presses button while another connection holds the database's write lock, as a long write
     * would: the press returns without waiting for the work, which goes on once the lock is free.
     */
    protected void pressWhileTheDatabaseIsBusy(View button) {
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        db.database.beginTransaction();
        long start = System.currentTimeMillis();
        button.performClick();
        long took = System.currentTimeMillis() - start;
        db.database.endTransaction();
        db.dbHelper.close();
        assertTrue("the press waited " + took + " ms for the database", took < 1000);
    }

    /** The CvaDialogFragments now showing, oldest first. */
    protected List<CvaDialogFragment> dialogs() {
        idle();
        List<CvaDialogFragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CvaDialogFragment && f.isAdded() && !((CvaDialogFragment) f).dismissed
                    && ((CvaDialogFragment) f).getDialog() != null && ((CvaDialogFragment) f).getDialog().isShowing()) {
                shown.add((CvaDialogFragment) f);
            }
        }
        return shown;
    }

    protected CvaDialogFragment topDialog() {
        List<CvaDialogFragment> shown = dialogs();
        assertTrue("a dialog is showing", !shown.isEmpty());
        return shown.get(shown.size() - 1);
    }

    protected void closeDialogs() {
        for (CvaDialogFragment d : dialogs()) d.dismissDialog();
        idle();
    }

    protected void press(View button) {
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
    }

    /** Picks row index of the top dialog's item list. */
    protected void pickItem(int index) {
        CvaDialogFragment d = topDialog();
        View row = d.listView.getAdapter().getView(index, null, d.listView);
        row.findViewById(R.id.cvadialog_listrow_layout).performClick();
        idle();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** One column of every row the query gives, as text. */
    protected static List<String> query(String sql, String... args) {
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(0);
        List<String> out = new ArrayList<>();
        Cursor c = db.database.rawQuery(sql, args);
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        db.dbHelper.close();
        return out;
    }
}
