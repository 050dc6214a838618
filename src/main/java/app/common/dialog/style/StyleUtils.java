package app.common.dialog.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.common.DrawableFactory;
import app.ui2.CvaDialogFragment;

/**
 * The names the coupon form (CouponFormFragment) uses for the dialog-colour sequences of
 * {@link DrawableFactory}; each delegates with the same arguments.
 */
public final class StyleUtils {

    private StyleUtils() {
    }

    public static StateListDrawable messageSelector(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        return DrawableFactory.dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme,
                backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    public static StateListDrawable inputSelector(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int barTheme, Context ctx, int drawableTheme) {
        return DrawableFactory.inputDialogColors(dlg, titleTextColor, textTheme, textEnabled, barTheme, ctx, drawableTheme);
    }

    public static boolean applyBaseColors(CvaDialogFragment dlg, int titleTextColor, int backgroundTheme,
            boolean backgroundIsTitle, int pressedTheme, int normalRowColor, int textTheme, boolean textEnabled,
            int darkTheme) {
        return DrawableFactory.listDialogColors(dlg, titleTextColor, backgroundTheme, backgroundIsTitle, pressedTheme,
                normalRowColor, textTheme, textEnabled, darkTheme);
    }

    public static StateListDrawable listSelector(CvaDialogFragment dlg, int dividerColor, int barTheme, Context ctx,
            int drawableTheme) {
        return DrawableFactory.divider(dlg, dividerColor, barTheme, ctx, drawableTheme);
    }

    public static StateListDrawable positiveSelector(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    public static StateListDrawable negativeSelector(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }
}
