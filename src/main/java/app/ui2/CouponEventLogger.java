/*
 * Sends Firebase Analytics events when a coupon or stamp is added, tagging each with a type name
 * taken from an integer code; the constructor only records its start time and creates two empty
 * lists.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public final class CouponEventLogger {

    public String currentDay;

    public SharedPreferences prefs;

    public long startTime;
    public ArrayList<String> storedDays;
    public ArrayList<Long> dayTimes;

    public CouponEventLogger() {
        startTime = System.currentTimeMillis();
        storedDays = new ArrayList<>();
        dayTimes = new ArrayList<>();
    }

    /**
     * Logs "user_action_add_coupon" with the mapped type; a null context skips logging.
     */
    public static final void logAddCoupon(Context context, int typeNo) {
        final String typeName = typeName(typeNo);
        // Blank type names are not logged
        if (context != null && !typeName.trim().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("Type", typeName);
            FirebaseAnalytics.getInstance(context).logEvent("user_action_add_coupon", bundle);
        }
    }

    /**
     * Same as logAddCoupon but logs "user_action_add_stamp".
     */
    public static final void logAddStamp(Context context, int typeNo) {
        final String typeName = typeName(typeNo);
        // Blank type names are not logged
        if (context != null && !typeName.trim().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("Type", typeName);
            FirebaseAnalytics.getInstance(context).logEvent("user_action_add_stamp", bundle);
        }
    }

    /**
     * Maps 0 to "numeric" and 1 to "count"; any other code, such as 2, gives "", which both log
     * methods treat as blank and drop.
     */
    public static final String typeName(int typeNo) {
        switch (typeNo) {
            case 0:
                return "numeric";
            case 1:
                return "count";
            default:
                return "";
        }
    }
}
