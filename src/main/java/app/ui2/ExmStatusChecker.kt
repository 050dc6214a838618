package app.ui2

/** BackgroundTask under the name StoreCheckClickListener starts it by: it checks for example ("exm") coupons. */
typealias ExmStatusChecker = BackgroundTask
