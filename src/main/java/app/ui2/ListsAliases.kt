package app.ui2

// Other names that callers give this area's classes (shared/GAPS.md section 3).

/** DoneCouponListFragment under the name CouponActionListener gives it. */
typealias CouponCache = DoneCouponListFragment

/** TaskCallback (delete a kind's finished coupons) under the name CouponActionListener gives it. */
typealias DeleteConfirmListener = TaskCallback

/** CacheLoadTask (the reissue check) under the name CouponActionListener gives it. */
typealias ReissueTask = CacheLoadTask
