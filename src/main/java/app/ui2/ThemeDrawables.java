package app.ui2;

/**
 * ColorUtil under the name many callers use (ThemeDrawables = ColorUtil): every static member of
 * ColorUtil is reached through this name as well.
 */
public abstract class ThemeDrawables extends ColorUtil {
}
