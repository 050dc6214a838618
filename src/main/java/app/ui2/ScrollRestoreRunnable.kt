package app.ui2

/** DbInitTask under the name ActivityWC starts it by. */
typealias ScrollRestoreRunnable = DbInitTask
