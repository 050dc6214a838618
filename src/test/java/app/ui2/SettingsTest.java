/*
 * Drives the settings screens as a user would, starting from the main list's settings menu. setUp
 * installs the keystore harness, adds one coupon, starts the app and opens the settings fragment.
 * rows and clickRow read and click the preference list by label. type presses the PIN keypad, and
 * awayFor shifts the pause time ActivityWC recorded. The tests cover PIN setup and locking, PIN
 * rules, data reset, app info and the external intents.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.KeyStoreHarness;
import com.braleria.wcoupon.R;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.wcstub.keystore.AndroidKeyStoreProvider;

/**
 * App lock, settings, reset, app info, open-source screen and the maker's links, each reached
 * from the main list's settings menu as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CouponScreenTestBase {
    /**
     * Indexed by digit, so KEYS[0] is the key for 0 and type("1234") presses KEYS[1] through
     * KEYS[4].
     */
    private static final int[] KEYS = {R.id.passwordinput_buj, R.id.passwordinput_bua, R.id.passwordinput_bub,
            R.id.passwordinput_buc, R.id.passwordinput_bud, R.id.passwordinput_bue, R.id.passwordinput_buf,
            R.id.passwordinput_bug, R.id.passwordinput_buh, R.id.passwordinput_bui};

    @Before
    public void setUp() {
        // Installed before the app starts, so the encrypted prefs can be opened.
        KeyStoreHarness.install();
        addCoupon(1, "Tea", "Free tea", 5, "", 0, new double[] {1});
        startApp("Tea");
        shadowOf(activity).clickMenuItem(R.id.menu_mainlist_setting);
        idle();
        assertTrue(visible("PrefFragment"));
    }

    private boolean visible(String tag) {
        // idle first so pending fragment transactions commit. A fragment counts only if it is
        // found and visible.
        idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    private List<String> rows() {
        ListView list = activity.findViewById(R.id.cvapref_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((PrefListFragment.Item) list.getAdapter().getItem(i)).getLabel());
        }
        return out;
    }

    private void clickRow(String label) {
        idle();
        ListView list = activity.findViewById(R.id.cvapref_list);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (label.equals(((PrefListFragment.Item) a.getItem(i)).getLabel())) {
                // Clicks the item view inside a freshly built row, not the list's item-click path,
                // so the row's own click listener is what runs.
                a.getView(i, null, list).findViewById(R.id.cvapref_list_item).performClick();
                idle();
                return;
            }
        }
        // The failure message lists the labels actually present.
        fail("no settings row " + label + " in " + rows());
    }

    private void type(String pin) {
        for (char c : pin.toCharArray()) {
            // Reset before every key press, so no toast time from the previous key carries over.
            // The tests read the latest toast after typing.
            Timestamps.lastToastTime = 0;
            // Only digits are expected. Any other character indexes outside KEYS and throws.
            activity.findViewById(KEYS[c - '0']).performClick();
            idle();
        }
    }

    /** Moves the time ActivityWC recorded in onPause back, as if the app had been away that long. */
    private void awayFor(long millis) throws Exception {
        // pausedAtMillis is private, so it is read and written by reflection. The call belongs
        // between pause and resume.
        java.lang.reflect.Field paused = ActivityWC.class.getDeclaredField("pausedAtMillis");
        paused.setAccessible(true);
        paused.setLong(activity, paused.getLong(activity) - millis);
    }

    private String title() {
        // Reads the title shown in the support action bar.
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void settingsScreenShowsItsItemsAndSubScreens() {
        assertEquals("Settings", title());
        assertTrue(rows().containsAll(List.of("App lock", "Lock with a PIN", "Change PIN", "Data",
                "Reset all data", "App info", "Sample Apps Ltd.")));
        // Opening the data row changes the title and shows that sub-screen's rows in place of the
        // top-level ones.
        clickRow(activity.getString(R.string.pre_dbt));
        assertEquals(activity.getString(R.string.pre_dbt), title());
        assertTrue(rows().contains("Back up to a file"));
        assertFalse(rows().contains("Reset all data"));
        ((SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("PrefFragment")).navigateUp();
        idle();
        assertEquals("Settings", title());
        assertTrue(rows().contains("Reset all data"));
    }

    @Test
    public void pinIsSetThenLocksAfterTwentySecondsAway() throws Exception {
        clickRow("Lock with a PIN");
        assertTrue(visible("PasswordFragment"));
        // The new PIN is entered twice. A match saves it and returns to settings.
        type("1234");
        type("1234");
        assertEquals("PIN saved", ShadowToast.getTextOfLatestToast());
        assertTrue(PasswordFragment.Companion.hasStoredPassword(activity));
        assertTrue(visible("PrefFragment"));
        PrefsHolder.prefs = null; // as after a restart: the encrypted prefs are opened again
        // After the cached prefs are dropped, the PIN must still be found, so it was written to
        // the store and not only cached.
        assertTrue(PasswordFragment.Companion.hasStoredPassword(activity));

        controller.pause();
        // 21 seconds is just past the 20-second limit the test name states.
        awayFor(21000);
        controller.resume();
        assertTrue("the lock screen opens", visible("PasswordFragment"));
        // A wrong PIN shows a toast and keeps the lock.
        type("9999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(visible("PasswordFragment"));
        type("1234");
        assertFalse(visible("PasswordFragment"));

        // The encrypted store can't be opened on the next return: the lock stays and takes no PIN.
        controller.pause();
        awayFor(21000);
        controller.resume();
        PrefsHolder.prefs = null;
        // Keeps the provider so it can be added back. Removing it together with the cached prefs
        // makes the encrypted store fail to open.
        Provider keyStore = Security.getProvider(AndroidKeyStoreProvider.NAME);
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        // There is no awayFor here. The lock is already showing from the previous resume and must
        // stay.
        controller.pause().resume();
        assertTrue("the lock stays", visible("PasswordFragment"));
        type("0000");
        assertTrue(visible("PasswordFragment"));
        // With the provider restored, the next pause and resume can open the store, so the real
        // PIN unlocks again.
        Security.addProvider(keyStore);
        controller.pause().resume();
        type("1234");
        assertFalse(visible("PasswordFragment"));
    }

    @Test
    public void pinRules() {
        clickRow("Lock with a PIN");
        type("1234");
        // A second entry that differs from the first rejects both and asks again, storing nothing.
        type("4321");
        assertEquals("The PINs do not match. Enter the new PIN again.", ShadowToast.getTextOfLatestToast());
        assertFalse(PasswordFragment.Companion.hasStoredPassword(activity));
        type("5555");
        type("5555");
        assertTrue(PasswordFragment.Companion.hasStoredPassword(activity));

        // changing asks for the old PIN first
        clickRow("Change PIN");
        // Change first checks the old PIN. A wrong one is refused before any new PIN is taken.
        type("1111");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        type("5555");
        // Old PIN accepted, then the new PIN twice.
        type("2468");
        type("2468");
        assertTrue(visible("PrefFragment"));

        // the switch turns the lock off
        clickRow("Lock with a PIN");
        assertFalse(PasswordFragment.Companion.hasStoredPassword(activity));
        assertFalse(visible("PasswordFragment"));
    }

    private void answerResetPrompt(String word) {
        clickRow("Reset all data");
        // The first dialog confirms the reset. Its OK opens a second dialog with a text field for
        // the confirm word.
        topDialog().positiveButton.performClick();
        idle();
        CvaDialogFragment input = topDialog();
        ((EditText) input.customView.findViewById(R.id.initdialog_edit)).setText(word);
        input.positiveButton.performClick();
        idle();
    }

    @Test
    public void resetNeedsTheConfirmWordAndEmptiesTheDatabase() {
        // The lowercase word is refused: the pre_dby message is shown and the coupon stays.
        answerResetPrompt("delete");
        assertEquals(activity.getString(R.string.pre_dby), topDialog().message.toString());
        assertEquals(List.of("1"), query("SELECT COUNT(*) FROM coupondatum"));
        closeDialogs();

        // Cleared so the success toast is not held back by an earlier toast time.
        Timestamps.lastToastTime = 0;
        // The uppercase word padded with spaces is accepted.
        answerResetPrompt(" DELETE ");
        // The reset completes after the click, so the test polls until the coupon table is empty.
        waitUntil(() -> query("SELECT COUNT(*) FROM coupondatum").equals(List.of("0")));
        idle();
        assertEquals(List.of("0"), query("SELECT COUNT(*) FROM stampdatum"));
        assertEquals("All data has been reset.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInfoShowsVersionUpdateNoteAndOpenSourcePage() {
        clickRow("App info");
        assertTrue(visible("AppInfoFragment"));
        assertTrue(text(activity.findViewById(R.id.txt_appinfo_version)).startsWith("Version "));
        // Clicking the version text opens the update-notes dialog.
        activity.findViewById(R.id.txt_appinfo_version).performClick();
        CvaDialogFragment update = topDialog();
        assertEquals("What's new", update.title.toString());
        assertTrue(update.message.toString().endsWith("]\nBug fixes\nSmall improvements"));
        closeDialogs();

        activity.findViewById(R.id.txt_appinfo_opensource).performClick();
        assertTrue(visible("OSLFragment"));
        WebView web = activity.findViewById(R.id.frag_wbv_osl);
        // Only checks that the open-source screen's WebView loaded some URL.
        assertNotNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void makersLinksAndMenuOpenTheirIntents() {
        clickRow("Sample Apps Ltd.");
        CvaDialogFragment menu = topDialog();
        // Item 0 of the maker's menu starts a mail intent with no address.
        menu.listView.performItemClick(null, 0, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        closeDialogs();

        shadowOf(activity).clickMenuItem(R.id.menu_pref_otherapp);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        // The other-apps menu item opens a store search through ACTION_VIEW.
        assertTrue(other.getDataString().startsWith("market://search"));
        shadowOf(activity).clickMenuItem(R.id.menu_pref_recommend);
        // Only checks that the recommend item starts some activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
