package app.common.core

/** app.ui2.ProgressDialog under the name its callers use. */
typealias ProgressDialog = app.ui2.ProgressDialog
