package app.ui2

/** NavigationDrawerFragment under the name its callers use (tag "MenuFragment"). */
typealias MenuFragment = NavigationDrawerFragment
