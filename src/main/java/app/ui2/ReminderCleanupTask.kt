/*
 * Removes one alarm id from the space-separated IngAlarmIDs list kept in CouponDatabase and writes
 * the shortened list back inside a transaction. Example: stored ids 3, 7 and 9 with alarmId 7 are
 * written back as "3 9".
 */
package app.ui2

import android.content.Context
import com.braleria.wcoupon.WCReminder

class ReminderCleanupTask(val context: Context?, val alarmId: Long) : Runnable {
    override fun run() {
        val db = CouponDatabase(context)
        db.open(1)
        
        val alarms = WCReminder.loadIngAlarmIds(db)
        // Removes every occurrence, so duplicate ids are all dropped.
        alarms.removeAll { it == alarmId }
        
        var ingAlarms = ""
        for (i in alarms.indices) {
            ingAlarms += "${alarms[i]} "
        }

        db.database.beginTransaction()
        try {
            db.putEtc("IngAlarmIDs", ingAlarms.trim())
            db.database.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            db.database.endTransaction()
        }
        // Closed in all cases, because exceptions from putEtc are caught above.
        db.dbHelper.close()
    }
}
