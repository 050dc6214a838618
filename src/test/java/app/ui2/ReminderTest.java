/*
 * Tests WCReminder's scheduling and notifications through Robolectric's shadow AlarmManager and
 * NotificationManager. Each test writes coupons, alarm rows and stamps directly through
 * CouponDatabase, then triggers scheduling with startApp, refreshAlarms or a boot broadcast. It
 * then reads the earliest scheduled alarm and the etc values NearAlarmIDs and IngAlarmIDs. daily
 * and wholeMinute compute expected times from the clock at test time, so the assertions hold at
 * any time of day.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.braleria.wcoupon.ActivityWC;
import com.braleria.wcoupon.KeyStoreHarness;
import com.braleria.wcoupon.WCReminder;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminders: the alarm WCReminder schedules, the notification its broadcast posts, reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends CouponScreenTestBase {
    private static final long MINUTE = 60000L;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A count coupon with its reminder; stampAt 0 means no stamp. */
    private static long couponWithAlarm(String name, int mode, String when, long stampAt) {
        // The coupon starts without stamps. A stamp is added afterwards only when stampAt is
        // non-zero.
        long id = addCoupon(1, name, "Free " + name, 5, "", 0, new double[0]);
        // Each helper opens its own handle and closes the helper before returning, so handles
        // never stay open across app actions.
        CouponDatabase db = new CouponDatabase(app()).open(1);
        db.insertAlarm(id, mode, when);
        if (stampAt != 0) db.insertStamp(id, stampAt, 1, "");
        db.dbHelper.close();
        return id;
    }

    private static String etc(String name) {
        CouponDatabase db = new CouponDatabase(app()).open(1);
        // Returns "" when the key has no value.
        String v = db.getEtc(name, "");
        db.dbHelper.close();
        return v;
    }

    private static ShadowAlarmManager alarms() {
        // The shadow records the alarms the app sets, so tests can read the type, trigger time and
        // PendingIntent.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Today's or, once that minute has come, tomorrow's hh:mm, as WCReminder's mode 2 counts it. */
    private static long daily(Calendar at) {
        Calendar now = Calendar.getInstance();
        // Example: at 10:00 with at set to 09:30, today's 09:30 is not after now, so the result is
        // 09:30 tomorrow. Seconds and milliseconds are zeroed, so the current minute itself also
        // rolls to tomorrow.
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!c.after(now)) c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    private static String hhmm(Calendar c) {
        // No zero padding, so 9:05 is written "9:5". The tests rely on WCReminder reading this
        // form.
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    private static long wholeMinute(long t) {
        // Drops the part below a minute, for example 125000 ms becomes 120000 ms.
        return t - t % MINUTE;
    }

    @Test
    public void startSchedulesTheReminder() {
        Calendar in2h = Calendar.getInstance();
        in2h.add(Calendar.HOUR_OF_DAY, 2);
        long id = couponWithAlarm("Tea", 2, hhmm(in2h), 0);
        startApp("Tea");

        // peekNextScheduledAlarm returns the earliest alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull("an alarm is set on start", alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(daily(in2h), alarm.triggerAtTime);
        // The coupon whose alarm was set is recorded under NearAlarmIDs.
        assertEquals(String.valueOf(id), etc("NearAlarmIDs"));
    }

    @Test
    public void firedAlarmPostsTheNotificationAndMarksTheCouponDue() {
        Calendar in2h = Calendar.getInstance();
        in2h.add(Calendar.HOUR_OF_DAY, 2);
        long id = couponWithAlarm("Tea", 2, hhmm(in2h), 0);
        WCReminder.Companion.refreshAlarms(app());
        // Takes the Intent saved in the scheduled PendingIntent and replays it into a new
        // receiver, standing in for the alarm going off.
        Intent fired = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        new WCReminder().onReceive(app(), fired);
        idle();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull("notification 1 is posted", n);
        assertEquals("notiData", n.getChannelId());
        assertTrue("it vibrates", nm.getNotificationChannel("notiData").shouldVibrate());
        assertEquals("Tea", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("It is time to use your coupon.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(ActivityWC.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The fired coupon is now listed under IngAlarmIDs.
        assertEquals(String.valueOf(id), etc("IngAlarmIDs"));
        // Handling the alarm also schedules the following one.
        assertNotNull("the next alarm is set again", alarms().peekNextScheduledAlarm());

        // With a PIN set, the coupon names stay hidden behind the default title and message.
        KeyStoreHarness.install();
        // The return value is ignored. The call runs before PrefsHolder.prefs is edited directly
        // on the next line.
        PasswordFragment.Companion.hasStoredPassword(app());
        // Turns the lock on by writing the flag and a stored PIN value straight into the prefs.
        PrefsHolder.prefs.edit().putBoolean("ispassword", true).putString("EncryptMainPass", "MTIzNA==").commit();
        new WCReminder().onReceive(app(), fired);
        idle();
        PrefsHolder.prefs = null; // the next test starts without the PIN
        n = shadowOf(nm).getNotification(1);
        // With the lock on, the title falls back to the generic text instead of the coupon name.
        assertEquals("Coupon reminder", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("It is time to use your coupon.", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void bootCompletedReschedules() {
        Calendar in3h = Calendar.getInstance();
        in3h.add(Calendar.HOUR_OF_DAY, 3);
        couponWithAlarm("Tea", 2, hhmm(in3h), 0);
        // A boot broadcast alone, with no app start, must schedule the same daily time.
        new WCReminder().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(daily(in3h), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void modesTimeRulesAndEarliestWins() {
        // Stamp times and expected times are taken on whole minutes so that they compare exactly.
        long now = wholeMinute(Calendar.getInstance().getTimeInMillis());
        // mode 1: 90 minutes after the newest stamp, then daily
        long soon = couponWithAlarm("Soon", 1, "90", now - 60 * MINUTE);
        // Late was stamped 120 minutes ago, so its 90-minute mark is already 30 minutes past and
        // moves a day ahead.
        long late = couponWithAlarm("Late", 1, "90", now - 120 * MINUTE);
        // mode 2: an hour ago today means tomorrow
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        long daily = couponWithAlarm("Daily", 2, hhmm(hourAgo), 0);

        WCReminder.Companion.refreshAlarms(app());
        // Soon at now + 30 minutes beats Daily, which is about 23 hours away, and Late, which is
        // about 23.5 hours away.
        assertEquals(now + 30 * MINUTE, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(String.valueOf(soon), etc("NearAlarmIDs"));

        CouponDatabase db = new CouponDatabase(app()).open(1);
        db.deleteAlarm(soon);
        db.dbHelper.close();
        WCReminder.Companion.refreshAlarms(app());
        // Without Soon, Daily (about 23 hours) beats Late (about 23.5 hours).
        assertEquals(daily(hourAgo), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(String.valueOf(daily), etc("NearAlarmIDs"));

        db = new CouponDatabase(app()).open(1);
        db.deleteAlarm(daily);
        db.dbHelper.close();
        WCReminder.Companion.refreshAlarms(app());
        // Only Late is left: its passed time of now − 30 minutes plus one day.
        assertEquals(now - 30 * MINUTE + 86400000L, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(String.valueOf(late), etc("NearAlarmIDs"));
    }

    @Test
    public void openingADueCouponClearsItFromTheDueList() {
        long tea = couponWithAlarm("Tea", 2, "12:00", 0);
        long cake = couponWithAlarm("Cake", 2, "12:00", 0);
        CouponDatabase db = new CouponDatabase(app()).open(1);
        // Seeds the due list with both ids, separated by a space.
        db.putEtc("IngAlarmIDs", tea + " " + cake);
        db.dbHelper.close();
        startApp("Tea");
        openFromMainList("Tea", "CPCountFragment");
        // The due list is updated after the coupon screen opens, so the test polls until only Cake
        // remains.
        waitUntil(() -> etc("IngAlarmIDs").equals(String.valueOf(cake)));
        CouponDatabase db2 = new CouponDatabase(app()).open(1);
        // loadIngAlarmIds parses the stored text into a list of ids. The long cake is boxed to
        // match.
        assertEquals(List.of(cake), WCReminder.Companion.loadIngAlarmIds(db2));
        db2.dbHelper.close();
    }
}
