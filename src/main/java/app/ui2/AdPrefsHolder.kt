package app.ui2

/** The shared TrialPrefsHelper of AdPrefsHelper under the name MainListFragment reads. */
object AdPrefsHolder {
    val adPrefsHelper: TrialPrefsHelper get() = AdPrefsHelper.helper
}
