package unnamed

/**
 * TaskRunnable under the name some callers post it by (unnamed.DispatchRunnable =
 * unnamed.TaskRunnable): running it runs the TaskRunnable case of the same type and payload.
 */
class DispatchRunnable(val taskType: Int, val payload: Any) : Runnable {
    override fun run() = TaskRunnable(taskType, payload).run()
}
