/*
 * Saves the coupon form held by owner.owner into the coupon database, then posts a PostSaveTask
 * with the outcome to the main thread. A couponId of 0 means a new coupon: a kind row, a coupon
 * row and a now-coupon row are inserted, but only while fewer than 200 now-coupons exist. Any
 * other couponId edits that kind's name, reward and unit, and adds, updates or deletes its alarm.
 * The database is opened at the start and its helper closed before the result is posted.
 */
package app.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.common.DrawableFactory;
import kotlin.jvm.internal.Intrinsics;

public class CouponSaveTask implements Runnable {
    public final BackgroundThreadListener owner;
    public final CvaDialogFragment dialog;

    public CouponSaveTask(BackgroundThreadListener owner, CvaDialogFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Stays false only when the new-coupon path writes nothing, either because of the limit or
        // because the count query returned null; PostSaveTask uses it to choose between leaving
        // the form and showing a dialog.
        boolean success = false;

        // Created up front so the result can be posted to the main looper from this background
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        CouponDatabase db = new CouponDatabase(owner.owner.context);
        db.open(1);

        String idText;

        if (owner.owner.couponId == 0L) {
            Cursor cursor = db.getAllNowCoupons();
            long couponId = 0;
            boolean belowLimit = false;

            if (cursor != null) {
                // Example: 199 existing rows allow one more coupon; 200 block the insert.
                belowLimit = cursor.getCount() < 200;
                cursor.close();
            }

            if (belowLimit) {
                double goal = 0.0;
                // An unparsable goal string leaves goal at 0.0 rather than failing the save.
                try {
                    goal = Double.parseDouble(owner.owner.goalValue);
                } catch (Exception e) {}
                // The kind row is inserted first so its returned id can create the coupon row,
                // whose id then links the now-coupon row and any alarm.
                couponId = db.insertCoupon(
                        db.insertCouponKind(
                                owner.owner.goalType,
                                owner.owner.couponName, owner.owner.rewardName,
                                goal, owner.owner.unitName,
                                0, 0, 0));
                db.insertNowCoupon(couponId, 0);
                // Example coupons skip both analytics calls.
                if (!owner.owner.isExample) {
                    Context context = owner.owner.context; int goalTypeCode = owner.owner.goalType; String typeName;
                    // Goal type 0 is logged as "numeric" and 1 as "count"; any other code gives an
                    // empty name.
                    switch (goalTypeCode) {
                        case 0:
                            typeName = "numeric";
                            break;
                        case 1:
                            typeName = "count";
                            break;
                        default:
                            typeName = "";
                    }
                    if (context != null) {
                        String text = typeName; boolean startFound = false; int start = 0; int end = text.length() - 1;
                        // Skip leading and trailing whitespace
                        while (start <= end) {
                            // Until the first non-blank char is found, start moves right; after
                            // that, end moves left until it reaches a non-blank char. Chars at or
                            // below code 32 count as blank. For "  count ", start stops at 2 and
                            // end at 6.
                            boolean isBlank = Intrinsics.compare(!startFound ? text.charAt(start) : text.charAt(end), 32) <= 0;
                            if (!startFound) {
                                if (!isBlank) startFound = true; else start++;
                            } else {
                                if (!isBlank) break;
                                end--;
                            }
                        }
                        if ((DrawableFactory.spanLength(end, 1, text, start) != 0)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Type", typeName);
                            FirebaseAnalytics.getInstance(context).logEvent("user_action_add_kind", bundle);
                        }
                    }
                    CouponEventLogger.logAddCoupon(owner.owner.context, owner.owner.goalType);
                }
                // Alarm types 1 and 2 create an alarm tied to the new coupon; other values add
                // none.
                if (owner.owner.alarmType == 1 || owner.owner.alarmType == 2)
                    db.insertAlarm(couponId, owner.owner.alarmType, owner.owner.alarmValue);
                success = true;
            }
        }
        else {
            // Picks rows of this kind whose c_status is 'ing', newest c_id first, and takes the
            // first one's c_id as the coupon an alarm belongs to.
            Cursor cursor = db.database.query(true, "coupondatum",
                    new String[]{"c_id", "c_kindid", "c_status"}, DrawableFactory.concat("c_kindid='",
                            owner.owner.couponId, "' AND c_status='ing'"), null, null, null, "c_id DESC", null);
            long couponId = 0;

            if (cursor != null) {
                cursor.moveToFirst();
                // With no matching row or an unparsable c_id, couponId stays 0, which later stops
                // any alarm insert or update.
                if (cursor.getCount() != 0) {
                    idText = cursor.getString(cursor.getColumnIndex("c_id"));
                    try {
                        couponId = Long.parseLong(idText);
                    } catch (Exception e) {}
                }
                cursor.close();
            }

            Cursor alarmCursor = db.findAlarmForKind(owner.owner.couponId);
            long alarmId = 0;

            ContentValues values = new ContentValues();
            values.put("k_name", owner.owner.couponName);
            values.put("k_reward", owner.owner.rewardName);
            values.put("k_unit", owner.owner.unitName);
            // On edit only the name, reward and unit are written; goal type and goal value keep
            // their stored values.
            db.database.update("couponkinddatum", values, DrawableFactory.concat("k_id=\"",
                    owner.owner.couponId, "\""), null);

            if (alarmCursor != null) {
                idText = alarmCursor.getString(alarmCursor.getColumnIndex("a_id"));
                try {
                    alarmId = Long.parseLong(idText);
                } catch (Exception e) {}
                alarmCursor.close();
            }

            // Alarm type 0 removes an existing alarm. Types 1 and 2 insert an alarm when none
            // exists or rewrite it in place. Other values leave the alarm as it is.
            if (owner.owner.alarmType == 0) {
                if (alarmId != 0)
                    db.database.delete("alarmdatum", DrawableFactory.concat("a_id=\"",
                            alarmId, "\""), null);
            }
            else if (owner.owner.alarmType == 1 || owner.owner.alarmType == 2) {
                if (couponId != 0) {
                    if (alarmId == 0)
                        db.insertAlarm(couponId, owner.owner.alarmType, owner.owner.alarmValue);
                    else {
                        ContentValues alarmValues = new ContentValues();
                        alarmValues.put("a_couponid", String.valueOf(couponId));
                        alarmValues.put("a_mode", String.valueOf(owner.owner.alarmType));
                        alarmValues.put("a_when", owner.owner.alarmValue);
                        db.database.update("alarmdatum", alarmValues, DrawableFactory.concat("a_id=\"",
                                alarmId, "\""), null);
                    }
                }
            }
            // The edit path reports success even when no alarm change could be made.
            success = true;
        }

        db.dbHelper.close();
        // The changed flag is set on both paths, including when the limit blocked the insert.
        PrefsHolder.dataChanged = true;
        handler.post(new PostSaveTask(this, success));
    }
}
