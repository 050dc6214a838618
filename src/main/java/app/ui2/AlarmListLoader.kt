package app.ui2

/**
 * What ReminderDialogTask case 1 is handed with the freshly loaded rows: it fills the rows of
 * [outer] and refreshes that list. MainListFragment.loadCoupons passes the fragment itself.
 */
interface AlarmListLoader {
    val outer: MainListFragment
}
