/*
 * Robolectric tests run the backup, restore and e-mail items of the settings screen from start to
 * finish, starting from one seeded coupon kind, "Coffee". Each test answers the document picker
 * through pickDocument with a file in the temporary docs folder. It then polls with await until
 * the background work shows its toast or dialog, and checks the backup file, the live tables or
 * the chooser intent. backupTo is the shared first step that writes a fresh backup. The restore
 * tests then change the live data so that a restore can be seen.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braleria.wcoupon.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Back up to a device file, restore from one, e-mail a backup, each started from the
 * settings screen of ActivityWC, with the device picker answered by a content Uri backed by a file.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupFileTest extends BackupTestSupport {

    @Before
    public void setUp() throws Exception {
        setUpBackup();
        // The single "Coffee" kind is what every backup is later expected to contain.
        addCoupon(0, "Coffee", "Free cup", 10, "cups", 1, new double[]{2});
        startApp("Coffee");
    }

    /**
     * Creates the target empty first, so the picked Uri points at an existing file. It confirms
     * the backup dialog, answers the request with code 2, and returns once the backup toast shows.
     */
    private File backupTo(String name) throws Exception {
        File target = new File(docs, name);
        Files.write(target.toPath(), new byte[0]);
        openSettings().onItemClick("DM_SD_Backup");
        press(topDialog().positiveButton);
        // Zeroed right before the step whose toast is awaited, as setUpBackup does at the start.
        Timestamps.lastToastTime = 0;
        Intent create = pickDocument(2, name);
        // A backup must ask the picker to create a document, not to open one.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        await(() -> toastShows(activity.getString(R.string.dhb_buv)));
        return target;
    }

    @Test
    public void backupCopiesTheDatabaseIntoThePickedFile() throws Exception {
        File target = backupTo("mine.db");
        // The success toast also names the picked document.
        assertTrue(toastShows("mine.db"));
        // Opening the target as SQLite proves the backup is a full database copy holding exactly
        // the seeded kind.
        assertEquals(Collections.singletonList("Coffee"), kindNames(target));
    }

    @Test
    public void restoreFromFileBringsBackTheBackedUpCoupons() throws Exception {
        backupTo("mine.db");
        // Replaces the live data with a different kind, "Tea", so a successful restore shows up as
        // "Coffee" coming back; the helper is closed before the app reopens the database.
        CouponDatabase db = new CouponDatabase(activity).open(1);
        db.deleteAll();
        db.putEtc("isUsed", "true");
        db.insertCouponKind(1, "Tea", "Free pot", 5, "", 0, 0, 0);
        db.dbHelper.close();

        openSettings().onItemClick("DM_SD_Restore");
        pickDocument(1, "mine.db");
        // After the pick, the app copies the document and asks for confirmation in a dialog titled
        // with the document's name.
        await(() -> !dialogs().isEmpty() && "mine.db".contentEquals(topDialog().titleText.getText()));
        Timestamps.lastToastTime = 0;
        press(topDialog().positiveButton);
        // the database is read once the copy is done (the restored toast), not while it is written
        await(() -> toastShows(activity.getString(R.string.dhb_rss)));
        assertEquals(Collections.singletonList("Coffee"), query("select k_name from couponkinddatum"));
        // The temporary copy is removed once the restore is done.
        await(() -> !new File(BackupPaths.INSTANCE.getTempFilePath(activity)).exists());
    }

    @Test
    public void restoreWhoseCopyFailsSaysSoAndKeepsTheData() throws Exception {
        backupTo("mine.db");
        openSettings().onItemClick("DM_SD_Restore");
        pickDocument(1, "mine.db");
        await(() -> !dialogs().isEmpty() && "mine.db".contentEquals(topDialog().titleText.getText()));
        // Deleting the temporary copy while the confirm dialog is up makes the confirmed restore
        // fail. The test then expects the failure toast and unchanged data.
        assertTrue(new File(BackupPaths.INSTANCE.getTempFilePath(activity)).delete());
        Timestamps.lastToastTime = 0;
        press(topDialog().positiveButton);
        await(() -> toastShows(activity.getString(R.string.dhb_rsf)));
        assertEquals(Collections.singletonList("Coffee"), query("select k_name from couponkinddatum"));
    }

    @Test
    public void restoreOfAFileThatIsNoCouponDatabaseIsRefused() throws Exception {
        // A plain text file is refused with the dhb_gdr dialog, no temporary copy is left, and the
        // live data stays.
        Files.write(new File(docs, "notes.txt").toPath(), "just text".getBytes());
        openSettings().onItemClick("DM_SD_Restore");
        pickDocument(1, "notes.txt");
        await(() -> dialogShows(R.string.dhb_gdr));
        assertFalse(new File(BackupPaths.INSTANCE.getTempFilePath(activity)).exists());
        assertEquals(Collections.singletonList("Coffee"), query("select k_name from couponkinddatum"));
    }

    @Test
    public void cancellingTheRestoreKeepsTheDataAndDropsTheCopy() throws Exception {
        backupTo("mine.db");
        CouponDatabase db = new CouponDatabase(activity).open(1);
        // Adding "Tea" next to "Coffee" makes any restore visible, because a restore would drop
        // "Tea" again.
        db.insertCouponKind(1, "Tea", "Free pot", 5, "", 0, 0, 0);
        db.dbHelper.close();
        openSettings().onItemClick("DM_SD_Restore");
        pickDocument(1, "mine.db");
        await(() -> !dialogs().isEmpty() && "mine.db".contentEquals(topDialog().titleText.getText()));
        press(topDialog().negativeButton);
        assertFalse(new File(BackupPaths.INSTANCE.getTempFilePath(activity)).exists());
        // Both kinds remain, in k_id order, so cancelling changed nothing.
        assertEquals(Arrays.asList("Coffee", "Tea"), query("select k_name from couponkinddatum order by k_id"));
    }

    @Test
    public void emailSendsThePickedBackupAsAttachment() throws Exception {
        // The backup written here becomes the attachment that the e-mail step picks with request
        // code 3.
        File target = backupTo("mail.db");
        openSettings().onItemClick("DM_SD_Email");
        pickDocument(3, "mail.db");
        // A one-slot array lets the await lambda hand the chooser back to the test.
        Intent[] found = new Intent[1];
        await(() -> (found[0] = startedChooser()) != null);
        Intent chooser = found[0];
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        // The picked content Uri is attached unchanged as the stream.
        assertEquals(doc("mail.db"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));
        assertTrue(target.length() > 0);
    }

    @Test
    public void emailOfAFileThatIsNoCouponDatabaseIsRefused() throws Exception {
        Files.write(new File(docs, "notes.txt").toPath(), "just text".getBytes());
        openSettings().onItemClick("DM_SD_Email");
        pickDocument(3, "notes.txt");
        await(() -> !dialogs().isEmpty());
        // Once the refusal dialog is up, no chooser has been started.
        assertEquals(null, startedChooser());
    }

    /** The chooser among the activities started since the last look, or null. */
    private Intent startedChooser() {
        // Each call takes intents off the shadow's started-activity queue and drops any that are
        // not choosers, so a later call sees only activities started after this one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) return i;
        }
        return null;
    }
}
