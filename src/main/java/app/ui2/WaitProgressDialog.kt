package app.ui2

/** ProgressDialog under the name MainListFragment uses. */
typealias WaitProgressDialog = ProgressDialog
