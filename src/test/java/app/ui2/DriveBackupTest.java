/*
 * Runs Google Drive sign-in, backup, restore, automatic backup and account release from the
 * settings screen with the real Drive client. Before each test, setUp signs everyone out and
 * starts a loopback Drive server. It points the app at that server through the
 * wcoupon.drive.rootUrl system property, which is cleared afterwards, then seeds a Coffee coupon
 * and starts the app. signInFrom taps a settings item, accepts the explanation and answers the
 * sign-in activity with a signed-in result. Drive work finishes off the main thread, so the
 * helpers await dialogs, toasts and preferences. stored() filters the server's files by name
 * suffix to check uploads.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.braleria.wcoupon.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.model.File;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drivestub.DriveStubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import signinstub.ShadowGoogleAuthUtil;
import signinstub.ShadowGooglePlayServicesUtilLight;
import signinstub.SignInStandIn;

/**
 * Google Drive sign-in, backup, restore, automatic backup and release, from the
 * settings screen of ActivityWC, with the real Drive client against the loopback Drive stand-in
 * and the sign-in stand-in (nobody signed in until the test signs in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGooglePlayServicesUtilLight.class, ShadowGoogleAuthUtil.class})
public class DriveBackupTest extends BackupTestSupport {
    private static final String EMAIL = "ann@example.com";
    // A new server is started for each test, so stored files and request counts never carry over.
    private DriveStubServer server;

    @Before
    public void setUp() throws Exception {
        setUpBackup();
        SignInStandIn.signOut(org.robolectric.RuntimeEnvironment.getApplication());
        server = new DriveStubServer().start();
        // Setting this before any Drive action sends the client's requests to the local server.
        System.setProperty("wcoupon.drive.rootUrl", server.rootUrl());
        addCoupon(0, "Coffee", "Free cup", 10, "cups", 1, new double[]{2});
        startApp("Coffee");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps the next test class from picking up a stopped server's
        // address.
        System.clearProperty("wcoupon.drive.rootUrl");
    }

    /** Taps a Drive item with nobody signed in, accepts the explanation and signs in. */
    private void signInFrom(String item) throws Exception {
        openSettings().onItemClick(item);
        press(dialogTitled(activity.getString(R.string.pre_dbt)).positiveButton);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Sign-in is started for result with request code 0; returning RESULT_OK with the
        // signed-in data completes it.
        assertEquals(0, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, SignInStandIn.signIn(activity, EMAIL));
    }

    /** The backup-name dialog, once Drive has answered the folder lookup. */
    private CvaDialogFragment awaitNameDialog() {
        // The array carries the match out of the lambda; each poll rescans all dialogs, and the
        // last one with the name field wins.
        CvaDialogFragment[] found = new CvaDialogFragment[1];
        await(() -> {
            for (CvaDialogFragment d : dialogs()) {
                if (d.customView != null && d.customView.findViewById(R.id.dialog_setting_gdbackup_edit) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void backUpAs(String name) {
        CvaDialogFragment dialog = awaitNameDialog();
        ((EditText) dialog.customView.findViewById(R.id.dialog_setting_gdbackup_edit)).setText(name);
        press(dialog.positiveButton);
        String saved = activity.getString(R.string.dhb_buv);
        // Waits until the top dialog's message reads the saved-backup text, which means the upload
        // has finished.
        await(() -> !dialogs().isEmpty() && saved.contentEquals(topDialog().messageText.getText()));
    }

    private List<DriveStubServer.StoredFile> stored(String suffix) {
        List<DriveStubServer.StoredFile> out = new ArrayList<>();
        // Only the name suffix is matched, so "mine.db" and "_auto.db" select backups and "Habiti"
        // selects the folder.
        for (DriveStubServer.StoredFile f : server.storedFiles()) if (f.name.endsWith(suffix)) out.add(f);
        return out;
    }

    @Test
    public void signInSetsUpDriveWithTheAccount() throws Exception {
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        signInFrom("DM_GD_Backup");
        awaitNameDialog();
        assertNotNull(BackupPaths.driveService);
        assertEquals(EMAIL, GoogleSignIn.getLastSignedInAccount(activity).getEmail());
        // Signing in alone creates exactly one "Habiti" entry, with the folder MIME type.
        assertEquals(1, stored("Habiti").size());
        assertEquals(DriveStubServer.FOLDER_MIME, stored("Habiti").get(0).mimeType);
    }

    @Test
    public void backupUploadsTheDatabaseIntoTheAppFolder() throws Exception {
        signInFrom("DM_GD_Backup");
        backUpAs("mine");
        DriveStubServer.StoredFile backup = stored("mine.db").get(0);
        // The backup's only parent is that folder.
        assertEquals(Collections.singletonList(stored("Habiti").get(0).id), backup.parents);
        java.io.File copy = new java.io.File(docs, "copy.db");
        // The uploaded bytes are written to a file so kindNames can open them as a database.
        Files.write(copy.toPath(), backup.content);
        assertEquals(Collections.singletonList("Coffee"), kindNames(copy));
    }

    @Test
    public void restoreDownloadsTheChosenBackupAndCopiesItBack() throws Exception {
        signInFrom("DM_GD_Backup");
        backUpAs("mine");
        // Wiping the local database means only the restore can bring Coffee back.
        CouponDatabase db = new CouponDatabase(activity).open(1);
        db.deleteAll();
        db.putEtc("isUsed", "true");
        db.dbHelper.close();
        closeDialogs();

        openSettings().onItemClick("DM_GD_Restore");
        String choose = activity.getString(R.string.dhb_ubr);
        await(() -> !dialogs().isEmpty() && choose.contentEquals(topDialog().titleText.getText()));
        // The single backup made above is the only choice offered.
        assertEquals(1, topDialog().listView.getAdapter().getCount());
        pickItem(0);
        await(() -> !dialogs().isEmpty() && "mine.db".contentEquals(topDialog().titleText.getText()));
        Timestamps.lastToastTime = 0;
        press(topDialog().positiveButton);
        // the database is read once the copy is done (the restored toast), not while it is written
        await(() -> toastShows(activity.getString(R.string.dhb_rss)));
        assertEquals(Collections.singletonList("Coffee"), query("select k_name from couponkinddatum"));
    }

    @Test
    public void automaticBackupUploadsWhenDueAndKeepsTheFiveNewest() throws Exception {
        signInFrom("DM_GD_Auto");
        String title = activity.getString(R.string.dhb_gar);
        await(() -> !dialogs().isEmpty() && title.contentEquals(topDialog().titleText.getText()));
        CvaDialogFragment auto = topDialog();
        // Item 1 of the cycle picker is saved as the preference value "1".
        auto.customView.findViewById(R.id.dialog_setting_gdauto_cycle).performClick();
        idle();
        pickItem(1);
        press(auto.positiveButton);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        await(() -> "1".equals(prefs.getString("gd_autobackup_cycle", "")));

        // five older automatic backups are already in the app folder
        String folder = BackupPaths.driveService.drive.files().create(new File().setName("Habiti")
                .setMimeType(DriveStubServer.FOLDER_MIME).setParents(Collections.singletonList("root"))).execute().getId();
        // Five older automatic backups are uploaded through the app's own client; the 2 ms sleeps
        // give them distinct creation times, so old0 is the oldest.
        for (int i = 0; i < 5; i++) {
            BackupPaths.driveService.drive.files().create(new File().setName("old" + i + "_auto.db")
                    .setParents(Collections.singletonList(folder)), new ByteArrayContent("application/octet-stream", new byte[]{1})).execute();
            Thread.sleep(2);
        }

        // Marking data as changed and then pausing and resuming is what makes the app check
        // whether an automatic backup is due.
        PrefsHolder.dataChanged = true;
        controller.pause().resume();
        await(() -> prefs.getString("gd_autobackup_lastbackup", null) != null);
        // The new upload makes six automatic backups; pruning to five deletes old0, leaving four
        // old ones and the new one.
        await(() -> stored("_auto.db").size() == 5);
        // The pending flag is removed once the backup succeeds.
        assertFalse(prefs.contains("gd_autobackup_need"));
        assertTrue(stored("old0_auto.db").isEmpty());
        assertEquals(4, stored("_auto.db").stream().filter(f -> f.name.startsWith("old")).count());
    }

    @Test
    public void releaseSignsTheAccountOut() throws Exception {
        signInFrom("DM_GD_Backup");
        // titleButtonA on the name dialog starts the release, which must then be confirmed.
        awaitNameDialog().titleButtonA.performClick();
        idle();
        press(dialogTitled(activity.getString(R.string.dhb_cga)).positiveButton);
        await(() -> GoogleSignIn.getLastSignedInAccount(activity) == null);
    }

    @Test
    public void aServerErrorOffersToReleaseTheAccount() throws Exception {
        // Every Drive request fails with status 500, so the setup ends in the dialog that offers
        // to release the account.
        server.setFailureStatus(500);
        signInFrom("DM_GD_Backup");
        await(() -> dialogShows(R.string.dhb_gdg));
        assertEquals(activity.getString(R.string.dhb_rel), dialogTitled(activity.getString(R.string.dhb_gdg)).messageText.getText().toString());
    }

    @Test
    public void automaticBackupWithoutAnAccountSendsNothing() throws Exception {
        // A cycle is set but nobody is signed in: the server sees zero requests and
        // gd_autobackup_need is saved as true.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("gd_autobackup_cycle", "1").apply();
        PrefsHolder.dataChanged = true;
        controller.pause().resume();
        idle();
        assertEquals(0, server.requestCount());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("gd_autobackup_need", false));
    }

    @Test
    public void withoutNetworkNothingStarts() throws Exception {
        // With no network only a toast appears; no dialog opens and no sign-in activity is
        // started.
        setNetwork(false);
        openSettings().onItemClick("DM_GD_Backup");
        assertTrue(toastShows(activity.getString(R.string.ads_inn)));
        assertTrue(dialogs().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
