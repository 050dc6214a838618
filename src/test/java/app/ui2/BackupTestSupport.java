/*
 * Test base that fakes the device document picker and network for the backup tests. The Docs
 * provider, registered under AUTHORITY, answers queries about files in the static docs folder.
 * pickDocument routes the content resolver's streams for a Uri to the same file and delivers the
 * picker's result to the activity. setUpBackup must run first, because it creates the folder,
 * registers the provider, clears static backup state and brings the network up. await pumps the
 * main looper while polling, and state() describes the screen when it times out.
 */
package app.ui2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the backup tests: the device's document picker is a content provider that
 * serves files of a folder (content://wcoupon.test.docs/NAME), the network is up unless a test
 * takes it down, and the static backup state starts empty.
 */
public abstract class BackupTestSupport extends CouponScreenTestBase {
    static final String AUTHORITY = "wcoupon.test.docs";
    /**
     * Static so that the provider instance, which Robolectric creates, reaches the same folder;
     * each setUpBackup assigns a new one.
     */
    static File docs;

    /** The picker's documents: query gives the display name and size (the streams are the file's). */
    public static class Docs extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = new File(docs, uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "_size"});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }

        @Override public String getType(Uri uri) { return "application/octet-stream"; }
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
        @Override public int delete(Uri uri, String s, String[] a) { throw new UnsupportedOperationException(); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { throw new UnsupportedOperationException(); }
    }

    protected void setUpBackup() throws Exception {
        // A new temporary folder per test keeps files written by earlier tests out of reach.
        docs = java.nio.file.Files.createTempDirectory("docs").toFile();
        Robolectric.setupContentProvider(Docs.class, AUTHORITY);
        // Static fields are cleared so that values set by an earlier test do not carry over.
        BackupPaths.driveService = null;
        BackupPaths.picker = null;
        BackupPaths.signInCallback = null;
        Timestamps.lastToastTime = 0;
        setNetwork(true);
    }

    protected static Uri doc(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    /** An internet connection (validated, Wi-Fi) or none. */
    protected void setNetwork(boolean up) {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    protected SettingsFragment openSettings() {
        FragmentNavigator.showFragment(activity, 100);
        // Idling lets the fragment transaction run, so the lookup by the "PrefFragment" tag finds
        // the new fragment.
        idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("PrefFragment");
    }

    /** The picker answers the request the app started with the given document. */
    protected Intent pickDocument(int requestCode, String name) {
        File file = new File(docs, name);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(doc(name), () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(doc(name), () -> {
            try {
                return new java.io.FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("the picker was started", started != null && started.requestCode == requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(doc(name)));
        return started.intent;
    }

    /** Runs the main looper until condition holds (background tasks post back to it). */
    protected void await(BooleanSupplier condition) {
        // Gives a 15,000 ms deadline. The condition is checked after each idle, so work already
        // posted to the main looper counts on the first pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() >= end) throw new AssertionError("timed out; " + state());
            try {
                // The 20 ms pause gives background threads time before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the screen shows, for a timeout message. */
    protected String state() {
        // Missing title or message views print as null, so the message can always be built.
        StringBuilder b = new StringBuilder("toast: ").append(ShadowToast.getTextOfLatestToast()).append("; dialogs:");
        for (CvaDialogFragment d : dialogs()) {
            b.append(" [").append(d.titleText == null ? null : d.titleText.getText()).append(" / ")
                    .append(d.messageText == null ? null : d.messageText.getText()).append(']');
        }
        return b.toString();
    }

    protected static boolean toastShows(String text) {
        // A substring match, so a toast that also carries other text such as a file name still
        // counts; with no toast yet it is false.
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text);
    }

    protected boolean dialogShows(int titleRes) {
        String title = activity.getString(titleRes);
        for (CvaDialogFragment d : dialogs()) {
            if (d.titleText != null && title.contentEquals(d.titleText.getText())) return true;
        }
        return false;
    }

    /**
     * Throws instead of returning null, so a missing dialog fails the test at this point.
     */
    protected CvaDialogFragment dialogTitled(CharSequence title) {
        for (CvaDialogFragment d : dialogs()) {
            if (d.titleText != null && title.toString().contentEquals(d.titleText.getText())) return d;
        }
        throw new AssertionError("no dialog titled " + title);
    }

    /** The coupon kind names stored in a database file. */
    protected static List<String> kindNames(File db) {
        List<String> names = new ArrayList<>();
        // Opens the file read-only, so reading a backup cannot change it.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = d.rawQuery("select k_name from couponkinddatum order by k_id", null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        d.close();
        return names;
    }
}
