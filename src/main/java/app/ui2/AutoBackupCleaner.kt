/*
 * Runs after a task whose result is a list of CouponInfo entries, and removes older automatic
 * backups from Drive. Qualifying names and creation times go into two parallel lists, and each
 * entry is then compared with all the others. Each deletion is a DriveDeleteTask on
 * BackupPaths.executor, started only when a drive service exists.
 */
package app.ui2

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object AutoBackupCleaner : Continuation<Any?, Any> {
    override fun then(task: Task<Any?>): Any {
        if (task.result != null) {
            val result = task.result as List<CouponInfo>
            val idList = ArrayList<String?>()
            val timeList = ArrayList<Long?>()

            idList.clear()
            timeList.clear()
            for (info in result)
                // Skips entries with no name, no file name, a zero creation time or a file name
                // not ending in "_auto.db".
                if (info.name != null && info.fileName != null && info.createdTime != 0L && info.fileName!!.endsWith("_auto.db")) {
                    idList.add(info.name)
                    timeList.add(info.createdTime)
                }

            // Delete every automatic backup that has at least five newer ones
            for (i in idList.indices) {
                var newerCount = 0
                for (j in timeList.indices)
                    // The comparison is strict. With times 1 to 7, times 1 and 2 have six and five
                    // newer entries and are deleted. Equal times never count each other, so ties
                    // can leave more than five.
                    if (timeList[j]!! > timeList[i]!!) newerCount++
                if (newerCount >= 5) {
                    BackupPaths.driveService?.let {
                        Tasks.call(BackupPaths.executor, DriveDeleteTask<Any>(it, idList[i]))
                    }
                }
            }
        }
        return Unit
    }
}
