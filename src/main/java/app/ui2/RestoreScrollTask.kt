package app.ui2

/** ScrollRestoreTask under the name MainListFragment posts it by. */
typealias RestoreScrollTask = ScrollRestoreTask
