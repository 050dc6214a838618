package app.common.core

/** The restore cancel listener: CacheDeleteCallback under the name SwitchRunnable 10 uses. */
typealias RestoreCancelListener = app.ui2.CacheDeleteCallback
