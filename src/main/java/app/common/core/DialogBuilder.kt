package app.common.core

/** CvaDialogFragment under the name its callers use (DialogBuilder = CvaDialogFragment). */
typealias DialogBuilder = app.ui2.CvaDialogFragment
