package app.ui2;

/**
 * ColorUtil under the name the coupon form uses (ThemeUtils = ColorUtil): every static member of
 * ColorUtil is reached through this name as well.
 */
public abstract class ThemeUtils extends ColorUtil {
}
