/*
 * Fills the shared CouponFormFragment state for state.couponId from the database, or blanks it
 * when couponId is 0. A coupon-kind row supplies the goal type, name, reward, goal and unit, and a
 * separate alarm lookup supplies the alarm fields. Database and cursors are closed before the
 * refresh task is posted, so the UI step never touches them.
 */
package app.ui2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

/**
 * Fills the form state for couponId, then always posts a FormButtonsRefreshTask to the main looper so the UI
 * is updated on the main thread.
 */
public class CouponLoadTask implements Runnable {
    /**
     * Serves as both input (couponId, context) and output (every form field written below).
     */
    public final CouponFormFragment state;
    public CouponLoadTask(CouponFormFragment state) {
        this.state = state;
    }

    @Override
    public void run() {
        // Bound to the main looper, so the posted refresh runs on the main thread whatever thread
        // calls run().
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        int kind;
        CouponDatabase database;
        Cursor cursor, alarm;

        // A couponId of 0 means a new coupon, so goalType gets -1 and alarmType gets 0 instead of
        // values read from a row.
        if (state.couponId == 0) {
            state.goalType = -1;
            state.couponName = "";
            state.rewardName = "";
            state.unitName = "";
            state.goalValue = "";
            state.alarmType = 0;
            state.alarmValue = "";
        } else {
            database = new CouponDatabase(state.context);
            database.open(0);
            cursor = database.getCouponKind(state.couponId);
            // If the cursor is null or empty, the form fields keep whatever values they already
            // had, and the refresh is still posted.
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    String kindText = cursor.getString(cursor.getColumnIndex("k_kind"));
                    try {
                        // A kind that is null or not a number falls back to 0, so "x" becomes kind
                        // 0 and "3" becomes kind 3.
                        kind = Integer.parseInt(kindText);
                    } catch (Exception e) {
                        kind = 0;
                    }
                    state.goalType = kind;
                    state.couponName = cursor.getString(cursor.getColumnIndex(
                            "k_name")).trim();
                    state.rewardName = cursor.getString(cursor.getColumnIndex(
                            "k_reward")).trim();
                    state.goalValue = cursor.getString(cursor.getColumnIndex(
                            "k_goal")).trim();
                    state.unitName = cursor.getString(cursor.getColumnIndex(
                            "k_unit")).trim();
                    // The alarm is looked up by the same couponId. When none is found, the alarm
                    // fields are reset to 0 and "".
                    alarm = database.findAlarmForKind(state.couponId);
                    if (alarm != null) {
                        String modeText = alarm.getString(alarm.getColumnIndex("a_mode"));
                        try {
                            // Reuses kind for the alarm mode. It follows the same fallback to 0 on
                            // unparsable text.
                            kind = Integer.parseInt(modeText);
                        } catch(Exception e) {
                            kind = 0;
                        }
                        state.alarmType = kind;
                        state.alarmValue = alarm.getString(alarm.getColumnIndex(
                                "a_when"));
                        alarm.close();
                    } else {
                        state.alarmType = 0;
                        state.alarmValue = "";
                    }
                }
                cursor.close();
            }
            // The helper is closed whether or not a row was found.
            database.dbHelper.close();
        }
        // Posted on every path, including the blank new-coupon case.
        uiHandler.post(new FormButtonsRefreshTask(this));
    }
}
