package app.ui2;

/**
 * ColorUtil under the name ReorderDialogTask uses (ThemeHelper = ColorUtil): every static member of
 * ColorUtil is reached through this name as well.
 */
public abstract class ThemeHelper extends ColorUtil {
}
