package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import app.ui2.CvaDialogFragment;

/**
 * The names that files importing app.util.DrawableFactory call the outline helper by. Each one is
 * app.common.DrawableFactory's method of the same arguments (OUTLINE: old name -> new method).
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    public static StateListDrawable styleWithSelector(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        return app.common.DrawableFactory.dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme,
                backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    public static StateListDrawable styleInputSelector(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int barTheme, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.inputDialogColors(dlg, titleTextColor, textTheme, textEnabled, barTheme, ctx,
                drawableTheme);
    }

    public static boolean styleAndCheckTheme(CvaDialogFragment dlg, int titleTextColor, int backgroundTheme,
            boolean backgroundIsTitle, int pressedTheme, int normalRowColor, int textTheme, boolean textEnabled,
            int darkTheme) {
        return app.common.DrawableFactory.listDialogColors(dlg, titleTextColor, backgroundTheme, backgroundIsTitle,
                pressedTheme, normalRowColor, textTheme, textEnabled, darkTheme);
    }

    public static StateListDrawable styleWithBackgroundSelector(CvaDialogFragment dlg, int dividerColor, int barTheme,
            Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.divider(dlg, dividerColor, barTheme, ctx, drawableTheme);
    }

    /** The inner button of the nested pair. */
    public static StateListDrawable applyListSelector(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** The outer button of the nested pair. */
    public static StateListDrawable applyButtonSelector(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return app.common.DrawableFactory.neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    /** app.common.DrawableFactory.applyDimension (ColorUtil, app.ui.AppUtils). */
    public static float applyDimension(Context ctx, int unit, float value) {
        return app.common.DrawableFactory.applyDimension(ctx, unit, value);
    }

    public static StringBuilder stringBuilderOf(String s) {
        return app.common.DrawableFactory.newStringBuilder(s);
    }

    public static void notifyAdFailedToLoad(int code, String message, String domain, CustomEventBannerListener listener) {
        app.common.DrawableFactory.notifyAdFailed(code, message, domain, listener);
    }
}
