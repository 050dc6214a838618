/*
 * Robolectric tests of the consent screen, the consent check when ActivityWC starts, the analytics
 * choice in settings, and the copying of remote config values into preferences. setUp installs
 * KeyStoreHarness, resets the static ad SDK and ad-preference state, and seeds one coupon kind,
 * "Tea". clearRemoteConfig runs after each test and removes the file property and every
 * FirebaseApp, so no test inherits another's remote config. Results are read back from the default
 * shared preferences, ConsentInformation, the activity's started intents and RemoteConfigHelper.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.braleria.wcoupon.ActivityConsent;
import com.braleria.wcoupon.KeyStoreHarness;
import com.braleria.wcoupon.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The consent screen, the consent check on start, the analytics switch and the remote
 * config, through ActivityConsent, ActivityWC and the settings screen with the stand-ins (consent
 * server answers only for a debug geography; remote config reads the file a setting names).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentConfigTest extends CouponScreenTestBase {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        KeyStoreHarness.install();
        // Static ad state would otherwise survive from one test to the next.
        AdManager.primarySdk = null;
        AdManager.secondarySdk = null;
        AdManager.primarySdkInitialized = false;
        AdManager.secondarySdkInitialized = false;
        AdPrefsHelper.currentState = null;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        addCoupon(1, "Tea", "Free tea", 5, "", 0, new double[] {1});
    }

    @After
    public void clearRemoteConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // Deleting every FirebaseApp lets a later test call initializeApp again.
        for (FirebaseApp f : FirebaseApp.getApps(app)) f.delete();
    }

    private ActivityConsent consentScreen(boolean force) {
        Intent i = new Intent(app, ActivityConsent.class).putExtra("ConsentForceShow", force);
        // setup() drives the activity through create, start and resume, so its views and click
        // handlers are ready.
        ActivityController<ActivityConsent> c = Robolectric.buildActivity(ActivityConsent.class, i).setup();
        return c.get();
    }

    private static void click(ActivityConsent a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted before the test inspects the result.
        idle();
    }

    // Accept is saved and applied to AdMob, MoPub and AppLovin; deny likewise; exit asks first.
    @Test
    public void consentScreenAcceptDenyAndExit() {
        ActivityConsent a = consentScreen(false);
        assertTrue(((TextView) a.findViewById(R.id.activity_consent_msg)).getText().toString()
                .contains(app.getString(R.string.con_lnk_adnetwork)));
        // The first OK only switches the screen to mode 1. The second OK confirms and finishes it.
        click(a, R.id.activity_consent_btn_ok);
        assertEquals(1, a.getMode());
        click(a, R.id.activity_consent_btn_ok);
        assertTrue(a.isFinishing());
        assertEquals("ACCEPT", prefs.getString("APPREFCONST_GPGV", ""));
        assertEquals("true", prefs.getString("CONSSTBNTWK_APLV", ""));
        assertEquals("true", prefs.getString("CONSSTBNTWK_ADMB", ""));
        assertEquals("true", prefs.getString("CONSSTBNTWK_MOPB", ""));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());

        a = consentScreen(false);
        click(a, R.id.activity_consent_btn_cancel);
        // Cancel switches to mode 2, and OK there saves the denial.
        assertEquals(2, a.getMode());
        click(a, R.id.activity_consent_btn_ok);
        assertEquals("DENY", prefs.getString("APPREFCONST_GPGV", ""));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());

        a = consentScreen(false);
        click(a, R.id.activity_consent_exit);
        assertFalse(a.isFinishing());
        CvaDialogFragment exit = null;
        // Takes the last CvaDialogFragment the activity's fragment manager holds, which is the
        // exit confirmation.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CvaDialogFragment) exit = (CvaDialogFragment) f;
        }
        assertEquals(app.getString(R.string.con_msg_exit_title), exit.titleText.getText().toString());
        exit.positiveButton.performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    // On start the consent info decides the region; in the EEA the consent screen opens.
    @Test
    public void startChecksConsentAndOpensTheScreenInTheEea() {
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        startApp("Tea");
        assertEquals("EU", ActivityConsent.ConsentHelper.getLocationCode(app));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityConsent.class.getName(), next.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, not only if it is true.
        assertFalse(next.getBooleanExtra("ConsentForceShow", true));
    }

    @Test
    public void startOutsideTheEeaStoresNoneuAndOpensNothing() {
        ConsentInformation.getInstance(app).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        startApp("Tea");
        assertEquals("NONEU", ActivityConsent.ConsentHelper.getLocationCode(app));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Settings (EU only) -> analytics checkbox -> the choice is saved.
    @Test
    public void analyticsSwitchIsSavedFromSettings() {
        // Storing "EU" as the region makes the EU-only analytics item appear in settings.
        prefs.edit().putString("APPREFCONST_GPLC", "EU").commit();
        startApp("Tea");
        shadowOf(activity).clickMenuItem(R.id.menu_mainlist_setting);
        idle();
        ListView list = activity.findViewById(R.id.cvapref_list);
        ListAdapter adapter = list.getAdapter();
        String title = app.getString(R.string.con_prf_anal_title);
        // Scans the adapter for the row whose title matches, then clicks a freshly inflated view
        // of that row.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView t = adapter.getView(i, null, list).findViewById(R.id.cvapref_list_item_title);
            if (t != null && title.contentEquals(t.getText())) {
                adapter.getView(i, null, list).findViewById(R.id.cvapref_list_item).performClick();
                break;
            }
        }
        idle();
        CvaDialogFragment d = topDialog();
        assertEquals(title, d.titleText.getText().toString());
        // Item 0 of the analytics choice dialog is the one saved as "DENY".
        pickItem(0);
        press(topDialog().positiveButton);
        assertEquals("DENY", prefs.getString("APPREFCONST_GPAN", ""));
    }

    // The fetched values are copied into the prefs as fbconfig_<key>; "null" removes one;
    // with no source the fetch fails and nothing changes.
    @Test
    public void remoteConfigIsCopiedIntoPrefsOnStart() throws IOException {
        File values = File.createTempFile("remote", ".properties");
        try (FileWriter w = new FileWriter(values)) {
            // The test writes three properties: a plain value, the literal "null" to remove the
            // older pref, and " 30 " with spaces, which is read back as "30" and as the long 30.
            w.write("and_banner_line=mopub/mopub\nand_promo_line=null\nand_inter_main_ratio= 30 \n");
        }
        // An older value is stored first, so its removal by the "null" entry can be seen.
        prefs.edit().putString("fbconfig_and_promo_line", "old").commit();
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, values.getPath());
        // FirebaseApp is initialized before startApp because the fetch runs when the app starts.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("wcoupon").build());
        startApp("Tea");
        assertEquals("mopub/mopub", prefs.getString("fbconfig_and_banner_line", ""));
        assertEquals("30", RemoteConfigHelper.INSTANCE.getString(app, "and_inter_main_ratio", "0"));
        assertEquals(30L, RemoteConfigHelper.INSTANCE.getPrefLong(app, "and_inter_main_ratio", -1L));
        assertFalse(prefs.contains("fbconfig_and_promo_line"));

        // With no file property set, the next fetch has no source and fails.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // Both flags are set by the callbacks, showing they are called even when the fetch fails.
        boolean[] done = {false, false};
        RemoteConfigHelper.INSTANCE.fetchRemoteConfig(activity, new ConfigCallback() {
            @Override public void onFetchComplete(boolean saved) { done[0] = true; }
            @Override public void onFinished() { done[1] = true; }
        });
        idle();
        assertTrue(done[0] && done[1]);
        // The value copied by the earlier fetch stays after the failed one.
        assertEquals("mopub/mopub", prefs.getString("fbconfig_and_banner_line", ""));
        values.delete();
    }
}
