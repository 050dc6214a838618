package app.ui2

/** CouponFormFragment under the name its callers use (tag "NewCouponFragment"). */
typealias NewCouponFragment = CouponFormFragment
