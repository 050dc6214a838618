package unnamed

/** The dialog rows' long-click listener under the name CvaDialogFragment imports it by. */
typealias CouponLongClickListener = LongClickListener
