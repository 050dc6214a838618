package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.common.DrawableFactory;

/**
 * ColorUtil under the name many callers use (ThemeDrawables = ColorUtil): every static member of
 * ColorUtil is reached through this name as well.
 */
public abstract class ThemeDrawables extends ColorUtil {

    // The outline helper's dialog steps under the names ReorderHelpListener calls them by.

    /** DrawableFactory.dialogColors. */
    public static StateListDrawable set(CvaDialogFragment dlg, int titleTextColor, int textTheme, boolean textEnabled,
            int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx, int drawableTheme) {
        return DrawableFactory.dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme,
                backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    /** DrawableFactory.positiveButton (the inner one of the nested pair). */
    public static StateListDrawable tr(int textTheme, boolean textEnabled, CvaDialogFragment dlg, Drawable background,
            Context ctx, int drawableTheme) {
        return DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** DrawableFactory.neutralButton (the outer one of the nested pair). */
    public static StateListDrawable create(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }
}
