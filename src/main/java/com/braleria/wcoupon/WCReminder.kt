/*
 * Handles broadcasts and makes the thread that calls onReceive wait for background work to finish.
 * A boot-completed broadcast goes through refreshAlarms, which runs TaskRunnable, and every other
 * action runs AlarmTask. The companion also reads the stored in-progress coupon ids back from the
 * database.
 */
package com.braleria.wcoupon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import app.ui2.AlarmTask
import app.ui2.isEmptyText
import app.ui2.splitToArray
import app.ui2.CouponDatabase
import unnamed.TaskRunnable

class WCReminder : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a null action takes the AlarmTask branch.
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            refreshAlarms(context)
        } else {
            val task = AlarmTask(context)
            val thread = Thread(task)
            thread.start()
            try {
                // Joining blocks onReceive until the task ends, so the work finishes before the
                // receiver returns; an interrupt only stops the wait.
                thread.join()
            } catch (e: InterruptedException) {
                // no op
            }
        }
    }

    companion object {
        /**
         * Keeps only tokens that parse as numbers and whose coupon row has c_status "ing". An
         * empty stored string gives an empty list.
         */
        fun loadIngAlarmIds(db: CouponDatabase): ArrayList<Long> {
            val idsStr = db.getEtc("IngAlarmIDs", "")
            val numericIds = ArrayList<Long>()
            numericIds.clear()
            if (!isEmptyText(idsStr)) {
                // The stored ids are space separated, at most 30 of them
                var idArray = splitToArray(idsStr.trim(), ' ', 30)
                var checkId: Long
                var cursor: Cursor
                for (i in 0..29) {
                    checkId = -1
                    try {
                        // Non-numeric tokens throw here and leave checkId at -1, so they are
                        // skipped. Indexes past the end of a shorter array are caught and skipped
                        // the same way.
                        checkId = java.lang.Long.parseLong(idArray[i])
                    } catch (e: Exception) {
                        // no op
                    }
                    if (checkId != -1L) {
                        // A null cursor skips the id; any returned cursor is closed whether or not
                        // it matched.
                        cursor = db.getCoupon(checkId) ?: continue
                        if (cursor.count > 0 && cursor.getString(cursor.getColumnIndex("c_status")) == "ing") {
                            numericIds.add(checkId)
                        }
                        cursor.close()
                    }
                }
            }
            return numericIds
        }

        fun refreshAlarms(context: Context?) {
            // A null context does nothing.
            if (context != null) {
                val task = TaskRunnable(15, context)
                val thread = Thread(task)
                thread.start()
                try {
                    thread.join()
                } catch (e: InterruptedException) {
                    // no op
                }
            }
        }
    }
}
