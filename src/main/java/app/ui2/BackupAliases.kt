package app.ui2

/*
 * Other names the backup code uses for classes and members defined elsewhere (shared/GAPS.md
 * section 3); each one stands for the defined one and adds nothing of its own.
 */

/** The Drive dialogs' done-callback. */
typealias DriveCallback = Callback

/** The release confirmation's OK listener. */
typealias ClearCacheCallbackHolder = ClearCacheCallback

/** The search icon of the Drive restore dialog: opens the device picker. */
typealias SearchIconListener = EnableCallback

/** The cancel button of the Drive restore dialog: sets the shared cancelled flag. */
typealias CancelListener = EnableFlagCallback

/** The automatic-backup dialog's listener from the settings screen. */
typealias AccountSelectListener = MainActivityListener

/** The settings screen the automatic-backup listener belongs to. */
val MainActivityListener.host: SettingsFragment
    get() = owner

/** The automatic-backup options: first is the Wi-Fi flag (1 or 0), second the cycle (0, 1, 7). */
typealias AutoBackupOptions = IntPair

var IntPair.cycle: Int
    get() = second
    set(value) {
        second = value
    }

var IntPair.wifi: Int
    get() = first
    set(value) {
        first = value
    }

/** The automatic-backup dialog's listeners. */
typealias WifiToggleListener = CheckBoxToggleListener
typealias CycleClickListener = OptionsClickListener
typealias BackupSaveListener = LaunchSyncCallback
typealias BackupOffListener = SaveCallback

/** The data-changed flag under the name the restore writes it by (PrefsHolder.init). */
object AppState {
    var sampleDataAdded: Boolean
        get() = PrefsHolder.init
        set(value) {
            PrefsHolder.init = value
        }
}

/** Zero-padded numbers for the backup file name (formatPadded). */
object TextUtil {
    fun zeroPad(locale: java.util.Locale, value: Int, width: Int): String = formatPadded(locale, value, width)
    // The text helpers AdNetworkParser calls through this name.
    fun isEmptyText(s: CharSequence?): Boolean = app.ui2.isEmptyText(s)
    fun splitToArray(s: String?, delimiter: Char, size: Int): Array<String> = app.ui2.splitToArray(s, delimiter, size)
    fun splitToList(s: String?, delimiter: Char): ArrayList<String> = s.splitToList(delimiter)
}
