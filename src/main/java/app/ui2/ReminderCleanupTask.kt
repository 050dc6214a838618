package app.ui2

import android.content.Context
import com.braleria.wcoupon.WCReminder

class ReminderCleanupTask(val context: Context?, val alarmId: Long) : Runnable {
    override fun run() {
        val tempWC = CouponDatabase(context)
        tempWC.open(1)
        
        val alarms = WCReminder.loadIngAlarmIds(tempWC)
        // This removes every occurrence of alarmId. For example, [3, 7, 9] minus 7 is stored as "3
        // 9".
        alarms.removeAll { it == alarmId }
        
        var ingAlarms = ""
        for (i in alarms.indices) {
            ingAlarms += "${alarms[i]} "
        }

        tempWC.database.beginTransaction()
        try {
            tempWC.putEtc("IngAlarmIDs", ingAlarms.trim())
            tempWC.database.setTransactionSuccessful()
        } catch (e: Exception) {
        } finally {
            tempWC.database.endTransaction()
        }
        tempWC.dbHelper.close()
    }
}
