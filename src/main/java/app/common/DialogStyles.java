package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.ui2.CvaDialogFragment;

/**
 * The outline helper (DrawableFactory) under the names CouponActionHandler uses; each member calls
 * the one it stands for, with the same arguments.
 */
public final class DialogStyles {

    private DialogStyles() {
    }

    /** DrawableFactory.dialogColors. */
    public static StateListDrawable createButtonSelector(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        return DrawableFactory.dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme,
                backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    /** DrawableFactory.positiveButton (the inner one of the nested pair). */
    public static StateListDrawable addButtonSelector(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** DrawableFactory.neutralButton (the outer one of the nested pair). */
    public static StateListDrawable finishButtonSelector(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }
}
