package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import app.ui2.ColorUtil;
import app.ui2.CvaDialogFragment;
import unnamed.PickerValueListener;

/**
 * The shared sequences that the code repeats around its dialogs, strings, dimensions, number
 * pickers and ad adapters, written once. Each dialog method applies one part of a dialog's colours
 * and, where the code goes on to style the next button, returns a fresh state drawable for it
 * (ColorUtil.createStateDrawable), so the calls nest: the caller hands the result to the next
 * method or to setNegativeStyle.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /**
     * Message-dialog colours: title text, message text (ColorUtil.borderColor), message background
     * (ColorUtil.textColor) and button bar (ColorUtil.backgroundColor). Returns a state drawable for the
     * first button.
     */
    public static StateListDrawable dialogColors(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        dlg.setTitleTextColor(titleTextColor);
        dlg.setMessageTextColor(ColorUtil.borderColor(textTheme, textEnabled));
        dlg.setMessageBackgroundColor(ColorUtil.textColor(backgroundTheme, backgroundIsTitle));
        dlg.setButtonBarColor(ColorUtil.backgroundColor(barTheme));
        return ColorUtil.createStateDrawable(ctx, drawableTheme);
    }

    /**
     * Input-dialog colours (the content is a custom view, so there is no message background):
     * title text, text colour and button bar. Returns a state drawable for the first button.
     */
    public static StateListDrawable inputDialogColors(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int barTheme, Context ctx, int drawableTheme) {
        dlg.setTitleTextColor(titleTextColor);
        dlg.setMessageTextColor(ColorUtil.borderColor(textTheme, textEnabled));
        dlg.setButtonBarColor(ColorUtil.backgroundColor(barTheme));
        return ColorUtil.createStateDrawable(ctx, drawableTheme);
    }

    /**
     * List-dialog colours: title text, list background (ColorUtil.textColor), row pressed colour
     * (ColorUtil.dimColor) and normal colour, row text (ColorUtil.borderColor). Returns whether
     * darkTheme is the dark theme; callers pick the divider from it (0xFF0A353D dark, 0xFFD6D6D6
     * light) and pass it to {@link #divider}.
     */
    public static boolean listDialogColors(CvaDialogFragment dlg, int titleTextColor, int backgroundTheme,
            boolean backgroundIsTitle, int pressedTheme, int normalRowColor, int textTheme, boolean textEnabled,
            int darkTheme) {
        dlg.setTitleTextColor(titleTextColor);
        dlg.setMessageBackgroundColor(ColorUtil.textColor(backgroundTheme, backgroundIsTitle));
        dlg.setItemColors(ColorUtil.dimColor(pressedTheme), normalRowColor);
        dlg.setItemTextColor(ColorUtil.borderColor(textTheme, textEnabled));
        return ColorUtil.isDarkMode(darkTheme);
    }

    /**
     * List divider and button bar (ColorUtil.backgroundColor). Returns a state drawable for the first
     * button.
     */
    public static StateListDrawable divider(CvaDialogFragment dlg, int dividerColor, int barTheme, Context ctx,
            int drawableTheme) {
        dlg.setDividerColor(dividerColor);
        dlg.setButtonBarColor(ColorUtil.backgroundColor(barTheme));
        return ColorUtil.createStateDrawable(ctx, drawableTheme);
    }

    /**
     * Positive button: the given background, text ColorUtil.borderColor(textTheme, textEnabled).
     * Returns a fresh state drawable for the next button.
     */
    public static StateListDrawable positiveButton(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        dlg.setPositiveStyle(background, ColorUtil.borderColor(textTheme, textEnabled));
        return ColorUtil.createStateDrawable(ctx, drawableTheme);
    }

    /**
     * Neutral button: the given background, text ColorUtil.borderColor(textTheme, textEnabled).
     * Returns a fresh state drawable, which callers give to setNegativeStyle.
     */
    public static StateListDrawable neutralButton(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        dlg.setNeutralStyle(background, ColorUtil.borderColor(textTheme, textEnabled));
        return ColorUtil.createStateDrawable(ctx, drawableTheme);
    }

    /** new StringBuilder(s). */
    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder(s);
    }

    /** a + b + c. */
    public static String concat(String a, Object b, String c) {
        return a + b + c;
    }

    /** Length of s.subSequence(start, end + offset). */
    public static int spanLength(int end, int offset, CharSequence s, int start) {
        return s.subSequence(start, end + offset).length();
    }

    /** TypedValue.applyDimension(unit, value) with the context's display metrics. */
    public static float applyDimension(Context ctx, int unit, float value) {
        return TypedValue.applyDimension(unit, value, ctx.getResources().getDisplayMetrics());
    }

    /** Hands the number picker's value changes to PickerValueListener(kind, picker). */
    public static void setPickerListener(int kind, Object picker, NumberPicker numberPicker) {
        numberPicker.setOnValueChangedListener(new PickerValueListener(kind, picker));
    }

    /** Reports a failed load to the mediation listener. */
    public static void notifyAdFailed(int code, String message, String domain, CustomEventBannerListener listener) {
        listener.onAdFailedToLoad(new AdError(code, message, domain));
    }

    // The names StoreCheckClickListener calls the methods above by (same arguments, same order).
    public static StateListDrawable dialogBackground(CvaDialogFragment dlg, int titleTextColor, int textTheme,
            boolean textEnabled, int backgroundTheme, boolean backgroundIsTitle, int barTheme, Context ctx,
            int drawableTheme) {
        return dialogColors(dlg, titleTextColor, textTheme, textEnabled, backgroundTheme, backgroundIsTitle, barTheme, ctx, drawableTheme);
    }

    public static StateListDrawable dialogButtonBackground(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return positiveButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }

    public static StateListDrawable dialogListBackground(int textTheme, boolean textEnabled, CvaDialogFragment dlg,
            Drawable background, Context ctx, int drawableTheme) {
        return neutralButton(textTheme, textEnabled, dlg, background, ctx, drawableTheme);
    }
}
