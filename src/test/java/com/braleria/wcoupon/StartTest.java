/*
 * Starts ActivityWC with Robolectric and drives it as a user would, through clicks, menu items,
 * back-key presses and FragmentNavigator calls. It then checks the visible fragments, the
 * CvaDialogFragment on screen and the rows in CouponDatabase. start() builds the activity and
 * blocks until MainListFragment has rows, since they arrive after setup; every other helper
 * assumes this has happened. App statics survive from one activity to the next, so they are reset
 * before each test and the activity is destroyed after it. Time rules read the wall clock, so
 * tests sleep for real where a window must pass.
 */
package com.braleria.wcoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.ui2.BackgroundTask;
import app.ui2.CouponDatabase;
import app.ui2.CvaDialogFragment;
import app.ui2.FragmentNavigator;
import app.ui2.MainListFragment;
import app.ui2.NavigationDrawerFragment;
import app.ui2.PrefsHolder;
import app.ui2.Timestamps;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: each job through ActivityWC as the app runs it (first run, main list,
 * navigation, back key, the add-coupon button with its licence check).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * start() replaces both fields, so after a restart they refer to the new instance.
     */
    private ActivityController<ActivityWC> controller;
    private ActivityWC activity;

    @Before
    public void resetStatics() {
        // These statics outlive any single activity, so a value left by an earlier test would
        // carry into this one.
        Timestamps.lastToastTime = 0;
        PrefsHolder.dataChanged = false;
        MainListFragment.savedFirstVisible = 0;
        MainListFragment.savedTopOffset = 0;
    }

    @After
    public void tearDown() {
        // Skipped when start() never ran or the current activity is already destroyed.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    // Theme, toolbar and drawer; the first run seeds the examples and shows the welcome.
    @Test
    public void firstRunSeedsExamplesAndWelcomes() {
        start();
        assertNotNull(activity.getSupportActionBar());
        // The drawer is found by its fragment tag. Its toggle must exist, and it must start
        // closed.
        NavigationDrawerFragment menu = (NavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MenuFragment");
        assertNotNull(menu);
        assertNotNull(menu.getMDrawerToggle());
        assertFalse(menu.isMenuOpen());
        // Opens a second connection to the app's database, closed through dbHelper once the counts
        // are read.
        CouponDatabase db = new CouponDatabase(activity).open(0);
        // The first run records isUsed as "true" (the read defaults to "false" when the key is
        // missing) and seeds two rows with c_status 'exm'.
        assertEquals("true", db.getEtc("isUsed", "false"));
        assertEquals(2, count(db, "coupondatum", "c_status='exm'"));
        db.dbHelper.close();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("App_Execute_First", "").isEmpty());
        // The welcome is recognised by its title text, mlt_smt.
        CvaDialogFragment welcome = dialog();
        assertNotNull("welcome dialog", welcome);
        assertEquals(activity.getString(R.string.mlt_smt), text(welcome, R.id.cvadialog_layout_title_text));
    }

    // A later start neither seeds the examples again nor shows the welcome.
    @Test
    public void secondStartKeepsDataWithoutWelcome() {
        start();
        // Destroying and starting again within one test keeps the database and preferences, as a
        // relaunch would.
        controller.pause().stop().destroy();
        start();
        assertNull(dialog());
        CouponDatabase db = new CouponDatabase(activity).open(0);
        // A null where counts every coupon, so the second start added no further examples.
        assertEquals(2, count(db, "coupondatum", null));
        db.dbHelper.close();
        assertEquals(2, mainList().rows.size());
    }

    // The current coupons with their progress; rows expand and collapse.
    @Test
    public void mainListShowsCouponsAndTogglesRows() {
        start();
        MainListFragment list = mainList();
        ListView listView = activity.findViewById(R.id.list_mainlist);
        assertEquals(2, listView.getAdapter().getCount());
        int open = -1;
        // Picks the last row whose progress is below its goal, and requires every row to be an
        // example.
        for (int i = 0; i < list.rows.size(); i++) {
            MainListFragment.CouponRow row = list.rows.get(i);
            assertTrue(row.isExam());
            if (row.getProgress() < row.getGoal()) open = i;
        }
        assertTrue("an unfinished example", open >= 0);
        MainListFragment.CouponRow row = list.rows.get(open);
        View view = listView.getAdapter().getView(open, null, listView);
        assertEquals(row.name, text(view, R.id.listrow_mainlist_name));
        // The expanded part is a different view depending on the row's kind: a for kind 0, b
        // otherwise.
        int expanded = row.getKind() == 0 ? R.id.listrow_mainlist_a : R.id.listrow_mainlist_b;
        assertEquals(View.VISIBLE, view.findViewById(expanded).getVisibility());
        view.findViewById(expanded).performClick();
        idle();
        assertFalse(row.getExpanded());
        // The view is rebuilt from the adapter so it reflects the row's new collapsed state.
        view = listView.getAdapter().getView(open, null, listView);
        assertEquals(View.GONE, view.findViewById(expanded).getVisibility());
        // The collapsed part, c, shows a percentage; clicking it expands the row again.
        assertTrue(text(view, R.id.listrow_mainlist_c_percent).endsWith("%"));
        view.findViewById(R.id.listrow_mainlist_c).performClick();
        idle();
        assertTrue(row.getExpanded());
    }

    // The saved scroll position is restored once and then cleared.
    @Test
    public void scrollPositionIsRestoredOnce() {
        start();
        MainListFragment list = mainList();
        // A nonzero saved position makes the next refresh restore it, and the refresh then resets
        // it to 0.
        MainListFragment.savedFirstVisible = 1;
        MainListFragment.refreshRows(list);
        idle();
        assertEquals(0, MainListFragment.savedFirstVisible);
    }

    // The menu and FragmentNavigator open each screen, and 1 goes back to the main list.
    @Test
    public void navigatorOpensEachScreen() {
        start();
        closeDialogs();
        // The finished-list menu item shows DoneListFragment. Each code passed to
        // FragmentNavigator below is paired with the fragment tag it must show.
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_mainlist_finished);
        idle();
        assertVisible("DoneListFragment");
        FragmentNavigator.showFragment(activity, 100);
        idle();
        assertVisible("PrefFragment");
        FragmentNavigator.showFragment(activity, 930);
        idle();
        assertVisible("AppInfoFragment");
        FragmentNavigator.showFragment(activity, 900);
        idle();
        assertVisible("OSLFragment");
        FragmentNavigator.showFragment(activity, 1);
        idle();
        assertVisible("MainListFragment");
    }

    // Back closes the drawer first, then leaves the finished list.
    @Test
    public void backClosesDrawerThenLeavesScreen() {
        start();
        closeDialogs();
        NavigationDrawerFragment menu = (NavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MenuFragment");
        // With false, the drawer opens without animation, so it is open at once.
        menu.getDrawerLayout().openDrawer(menu.getMenuLayout(), false);
        assertTrue(menu.isMenuOpen());
        back();
        // The press goes to the drawer (its closing animation needs drawing, which this host
        // does not do): no exit hint, still on the main list.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertVisible("MainListFragment");
        // Closed the same way, without animation, since the back press could not complete the
        // closing.
        menu.getDrawerLayout().closeDrawer(menu.getMenuLayout(), false);
        FragmentNavigator.showFragment(activity, 5);
        idle();
        assertVisible("DoneListFragment");
        // Back from DoneListFragment returns to the main list instead of exiting.
        back();
        assertVisible("MainListFragment");
    }

    // On the main list a first press toasts app_exit, a second within 2 s exits.
    @Test
    public void doubleBackOnMainListExits() {
        start();
        // A restart avoids the first-run welcome and tip, which would change what the back presses
        // do.
        controller.pause().stop().destroy();
        start();
        // Without this wait, both presses would fall in the launch window and be swallowed.
        pastLaunchWindow();
        back();
        assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes well within 2 s of the first, so the activity finishes.
        back();
        assertTrue(activity.isFinishing());
    }

    // After the welcome of a first run, the second press shows the help tip once instead of exiting.
    @Test
    public void firstRunShowsTipBeforeExit() {
        start();
        // On a first run, once the welcome is dismissed, the second press shows the hlp_gtt tip
        // instead of finishing.
        closeDialogs();
        pastLaunchWindow();
        back();
        back();
        assertFalse(activity.isFinishing());
        CvaDialogFragment tip = dialog();
        assertNotNull(tip);
        assertEquals(activity.getString(R.string.hlp_gtt), text(tip, R.id.cvadialog_layout_message));
    }

    // The licence check stays in force; failing, the add button shows its dialog.
    @Test
    public void addButtonLicenceCheckFails() {
        start();
        closeDialogs();
        // The add button runs the licence check. Here it fails, leaving the ADS_NEV_TIT dialog and
        // no form.
        activity.findViewById(R.id.fab_mainlist).performClick();
        idle();
        CvaDialogFragment check = dialog();
        assertNotNull(check);
        assertEquals(activity.getString(R.string.ADS_NEV_TIT), text(check, R.id.cvadialog_layout_title_text));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment"));
    }

    // Behind the check, the examples are cleared on confirmation, then the form opens.
    @Test
    public void behindCheckExamplesAreClearedThenFormOpens() {
        start();
        closeDialogs();
        // Runs BackgroundTask on the test thread against the main list, reaching the confirmation
        // without the button and its check.
        new BackgroundTask(mainList()).run();
        idle();
        CvaDialogFragment confirm = dialog();
        assertEquals(activity.getString(R.string.mlt_smn), text(confirm, R.id.cvadialog_layout_message));
        confirm.getView().findViewById(R.id.cvadialog_layout_button_posi).performClick();
        // The form appears some time after confirming, so the test polls for its fragment.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment") != null);
        CouponDatabase db = new CouponDatabase(activity).open(0);
        assertEquals(0, count(db, "coupondatum", "c_status='exm'"));
        // The confirmation clears both the example coupons and every coupon kind.
        assertEquals(0, count(db, "couponkinddatum", null));
        db.dbHelper.close();
    }

    // Without examples the plain confirmation opens the form and deletes nothing.
    @Test
    public void behindCheckWithoutExamplesOnlyConfirms() {
        // Seeds the database before the activity exists, through the application context. isUsed
        // is already "true", so start() adds no examples.
        CouponDatabase seed = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        seed.putEtc("isUsed", "true");
        long kind = seed.insertCouponKind(1, "Coffee", "Free cup", 10, "", 0, 0, 0);
        long coupon = seed.insertCoupon(kind);
        // Puts the coupon in the current list, so start(), which waits for a main-list row, finds
        // one.
        seed.insertNowCoupon(coupon, 1);
        seed.dbHelper.close();
        start();
        closeDialogs();
        new BackgroundTask(mainList()).run();
        idle();
        CvaDialogFragment confirm = dialog();
        // Without examples, the confirmation carries coupon_aaz instead of mlt_smn.
        assertEquals(activity.getString(R.string.coupon_aaz), text(confirm, R.id.cvadialog_layout_message));
        confirm.getView().findViewById(R.id.cvadialog_layout_button_posi).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("NewCouponFragment") != null);
        CouponDatabase db = new CouponDatabase(activity).open(0);
        assertEquals(1, count(db, "coupondatum", null));
        db.dbHelper.close();
    }

    private void start() {
        controller = Robolectric.buildActivity(ActivityWC.class).setup();
        activity = controller.get();
        // Setup returns before the rows are filled, so start() polls until MainListFragment has at
        // least one.
        waitUntil(() -> {
            MainListFragment list = (MainListFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("MainListFragment");
            return list != null && !list.rows.isEmpty();
        });
    }

    private MainListFragment mainList() {
        return (MainListFragment) activity.getSupportFragmentManager().findFragmentByTag("MainListFragment");
    }

    /** Back presses within 1.5 s of onCreate are swallowed (ActivityWC.onKeyUp, wall clock). */
    private static void pastLaunchWindow() {
        try {
            // 1600 ms clears the 1.5 s window with 100 ms to spare.
            Thread.sleep(1600);
        } catch (InterruptedException ignored) {
        }
    }

    private void back() {
        // Sends an ACTION_UP back event straight to onKeyUp, then runs whatever the handler
        // posted.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void assertVisible(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        // isVisible also needs the fragment to be added, not hidden and attached to a view, so a
        // fragment behind another fails here.
        assertTrue(tag + " visible", f.isVisible());
    }

    /** The newest CvaDialogFragment still on screen, or null. */
    private CvaDialogFragment dialog() {
        // Idling first commits pending fragment transactions, so a dialog that was just shown is
        // found.
        idle();
        CvaDialogFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last match wins, and dialogs flagged dismissed are passed over.
            if (f instanceof CvaDialogFragment && f.isAdded() && !((CvaDialogFragment) f).dismissed) {
                found = (CvaDialogFragment) f;
            }
        }
        return found;
    }

    private void closeDialogs() {
        CvaDialogFragment d;
        // dialog() idles on each call, so the loop ends only when no undismissed dialog remains
        // after each dismissal is processed.
        while ((d = dialog()) != null) {
            d.dismissDialog();
            idle();
        }
    }

    private static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(CouponDatabase db, String table, String where) {
        // Queries all columns; a null where counts every row in the table.
        Cursor c = db.database.query(table, null, where, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Up to 300 rounds of 10 ms sleep plus a looper idle, about 3 s in all.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            idle();
        }
        // Turns a timeout into a test failure instead of a silent return.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
