package app.shared.outline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.ui2.CvaDialogFragment;

/**
 * The outline helper (app.common.DrawableFactory) under the names CouponActionListener uses; each
 * member calls the one it stands for, with the same arguments.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /** app.common.DrawableFactory.dialogColors. */
    public static StateListDrawable createStateDrawable(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        return app.common.DrawableFactory.dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme,
                backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.positiveButton (the inner one of the nested pair). */
    public static StateListDrawable getDrawable(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.neutralButton (the outer one of the nested pair). */
    public static StateListDrawable getStateDrawable(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }
}
