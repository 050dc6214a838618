package app.common.core

/**
 * Whether the reminder data is known to be current. Every path that changes the stored data
 * clears it before WCReminder.refreshAlarms runs.
 */
object ReminderState {
    @JvmField
    var loaded: Boolean = false
}
