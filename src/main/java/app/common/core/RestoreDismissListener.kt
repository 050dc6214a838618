package app.common.core

/** The restore dismiss listener: CacheFileDeleter under the name SwitchRunnable 10 uses. */
typealias RestoreDismissListener = app.ui2.CacheFileDeleter
