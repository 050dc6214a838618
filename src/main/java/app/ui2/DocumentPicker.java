package app.ui2;

/**
 * Marks that the document picker (ACTION_CREATE_DOCUMENT / ACTION_OPEN_DOCUMENT) has been set up:
 * BackupPaths.ensurePicker creates it once, and the picker results in ActivityWC are handled only
 * while it is set. It holds nothing else.
 */
public final class DocumentPicker {
}
