package app.ui2

/*
 * The automatic-backup listener under the name AutoBackupDialog takes it by (shared/GAPS.md
 * section 4 names AccountSelectListener; MainActivityListener is that listener).
 */

/** The automatic-backup dialog's listener from the settings screen. */
typealias AccountSelectListener = MainActivityListener
