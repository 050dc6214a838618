package app.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import app.ui2.CvaDialogFragment;

/**
 * The outline helper (app.common.DrawableFactory) under the names the files in this package's
 * callers use; each member calls the one it stands for, with the same arguments.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /** app.common.DrawableFactory.dialogColors. */
    public static StateListDrawable createSelector(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        return app.common.DrawableFactory.dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme,
                backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.listDialogColors. */
    public static boolean isBrightTheme(CvaDialogFragment dlg, int titleTextColor, int backgroundTheme,
            boolean backgroundIsTitle, int pressedTheme, int normalRowColor, int textTheme, boolean textEnabled,
            int darkTheme) {
        return app.common.DrawableFactory.listDialogColors(dlg, titleTextColor, backgroundTheme, backgroundIsTitle,
                pressedTheme, normalRowColor, textTheme, textEnabled, darkTheme);
    }

    /** app.common.DrawableFactory.divider. */
    public static StateListDrawable buildSelector(CvaDialogFragment dlg, int dividerColor, int barTheme, Context ctx,
            int drawableTheme) {
        return app.common.DrawableFactory.divider(dlg, dividerColor, barTheme, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.positiveButton (the inner one of the nested pair). */
    public static StateListDrawable applyPositiveStyle(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.positiveButton (the inner one of the nested pair). */
    public static StateListDrawable buildItemBackground(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.neutralButton (the outer one of the nested pair). */
    public static StateListDrawable applyNegativeStyle(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.neutralButton (the outer one of the nested pair). */
    public static StateListDrawable buildNegativeBackground(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.newStringBuilder. */
    public static StringBuilder builderOf(String s) {
        return app.common.DrawableFactory.newStringBuilder(s);
    }

    /** app.common.DrawableFactory.notifyAdFailed. */
    public static void notifyAdFailed(int code, String message, String domain, CustomEventBannerListener listener) {
        app.common.DrawableFactory.notifyAdFailed(code, message, domain, listener);
    }
}
