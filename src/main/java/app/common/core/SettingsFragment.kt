package app.common.core

/** app.ui2.SettingsFragment under the name its callers use. */
typealias SettingsFragment = app.ui2.SettingsFragment
