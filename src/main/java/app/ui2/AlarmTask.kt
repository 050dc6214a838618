package app.ui2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.braleria.wcoupon.WCReminder
import kotlin.jvm.internal.Ref

/**
 * Runs when the reminder alarm fires (WCReminder hands it every broadcast but BOOT_COMPLETED).
 * The coupons that alarm was set for (etc NearAlarmIDs, written by WCReminder.refreshAlarms) join
 * the due list IngAlarmIDs, which keeps at most 30 ids, the oldest dropped first. Then
 * NotificationTask is posted to the main thread: titled with the kind names of those coupons, or
 * with the default texts when the app lock is on, so no coupon shows outside the app.
 */
class AlarmTask(@JvmField val context: Context?) : Runnable {
    override fun run() {
        val ctx = context ?: return
        val db = CouponDatabase(ctx)
        db.open(1)

        val due = WCReminder.loadIngAlarmIds(db)
        val names = ArrayList<String>()
        val near = db.getEtc("NearAlarmIDs", "")
        if (!isEmptyText(near)) {
            for (part in splitToArray(near.trim(), ' ', 30)) {
                val id = part.trim().toLongOrNull() ?: continue
                // Only a coupon that still exists and is current ("ing") is due.
                val coupon = db.getCoupon(id) ?: continue
                var kindId = -1L
                if (coupon.count > 0 && coupon.getString(coupon.getColumnIndex("c_status")) == "ing") {
                    kindId = coupon.getLong(coupon.getColumnIndex("c_kindid"))
                }
                coupon.close()
                if (kindId == -1L) continue
                due.remove(id)
                due.add(id)
                db.getCouponKind(kindId)?.run {
                    if (count > 0) names.add(getString(getColumnIndex("k_name")) ?: "")
                    close()
                }
            }
        }
        while (due.size > 30) due.removeAt(0)

        db.database.beginTransaction()
        try {
            db.putEtc("IngAlarmIDs", due.joinToString(" "))
            db.database.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            db.database.endTransaction()
        }
        db.dbHelper.close()

        val title = Ref.ObjectRef<String?>()
        title.element = names.filter { !isBlank(it) }.joinToString(", ")
        val message = Ref.ObjectRef<String?>()
        message.element = null
        val useDefault = PasswordFragment.hasStoredPassword(ctx)
        Handler(Looper.getMainLooper()).post(NotificationTask(this, useDefault, title, message))
    }
}
