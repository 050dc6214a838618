/*
 * Colors and background drawables for a theme keyed by an int color mode, where only 1 counts as
 * dark. The apply methods build solid rounded GradientDrawable shapes with a stroke. They put a
 * pressed shape in a StateListDrawable for pressed, selected or focused states and a plain shape
 * as the default. They then set it on the view with new padding. Sizes come from dp through
 * DrawableFactory.applyDimension or from the mar_micro dimension, with fixed pixel values when no
 * Context is given.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;

import com.braleria.wcoupon.R;
import app.common.DrawableFactory;

import java.util.Arrays;

public abstract class ColorUtil {

    /**
     * Only mode 1 is dark. Zero and every other value count as light here, though some methods
     * below branch on colorMode != 0 instead.
     */
    public static final boolean isDarkMode(int colorMode) {
        return colorMode == 1;
    }

    public static final int defaultColor(int colorMode) {
        return isDarkMode(colorMode) ? 0xFF3F51B5 : 0xFF222222;
    }

    /**
     * Both branches give the same pair, so only enabled decides: black when enabled, grey
     * 0xFF909090 when not.
     */
    public static final int borderColor(int colorMode, boolean enabled) {
        int color;
        if (colorMode != 0) {
            color = enabled ? 0xFF000000 : 0xFF909090;
        } else {
            color = enabled ? 0xFF000000 : 0xFF909090;
        }
        return color;
    }

    public static final int backgroundColor(int colorMode) {
        return isDarkMode(colorMode) ? 0xFF0A353D : 0xFFECECEC;
    }

    /**
     * Gives the same blue for any mode.
     */
    public static final int iconColor(int colorMode) {
        return 0xFF0082BE;
    }

    public static final int strokeColor(int colorMode, boolean button) {
        return button ? 0xFFF2F4FF : 0xFFFFFFFF;
    }

    /**
     * Gives the view a rounded outline with a white default fill and the translucent dimColor fill
     * when focused. Pressed and selected get that fill too, but only when selectable. The stroke
     * is 0xFF222222 in dark mode and 0xFFD6D6D6 otherwise, and padding is reset to zero.
     */
    public static final void applyOutlineBackground(Context context, View button, int colorMode, boolean selectable) {
        int[] colors = {
                dimColor(colorMode),
                0xFFFFFFFF,
                isDarkMode(colorMode) ? 0xFF222222 : 0xFFD6D6D6,
        };

        // Dark mode uses a 2dp stroke and light mode 1dp. Without a Context the dp value is simply
        // tripled as pixels, so 2dp becomes 6px.
        float dp = isDarkMode(colorMode) ? 2F : 1F;
        float strokeWidth = context == null ? dp * 3F : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp);
        // The same factor of 3 applies here: a 12dp radius falls back to 36px.
        float radius = context == null ? 36F : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 12F);

        StateListDrawable sld = new StateListDrawable();

        GradientDrawable gdPress = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colors[0], colors[0]});
        GradientDrawable gdDef = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colors[1], colors[1]});

        // Gradient radius only affects radial gradients. These are linear with two equal colors,
        // so each shape is a solid fill.
        gdPress.setGradientRadius(90F);
        gdDef.setGradientRadius(90F);

        gdPress.setCornerRadius(radius);
        gdDef.setCornerRadius(radius);

        // The cast truncates, so a converted width such as 2.625px draws as 2px.
        gdPress.setStroke((int) strokeWidth, colors[2]);
        gdDef.setStroke((int) strokeWidth, colors[2]);

        // StateListDrawable uses the first matching entry, and the empty set matches every state.
        // It must therefore be added after the pressed, selected and focused entries, or they
        // would never show.
        if (selectable) {
            sld.addState(new int[]{android.R.attr.state_pressed}, gdPress);
            sld.addState(new int[]{android.R.attr.state_selected}, gdPress);
        }
        sld.addState(new int[]{android.R.attr.state_focused}, gdPress);
        sld.addState(new int[]{}, gdDef);

        // A null view is accepted: the drawable is built and then dropped.
        if (button != null) button.setBackground(sld);
        if (button != null) button.setPaddingRelative(0, 0, 0, 0);
    }

    /**
     * Card background with fixed light colors whatever colorMode is. The radius comes from
     * mar_micro, or 9px without a Context. The stroke is 1dp, or 3px without a Context. Padding is
     * set from the caller's relative values. With ripple false, only the default shape is added,
     * so the card shows no pressed or focused change.
     */
    public static final void applyCardBackground(Context context, View button, int colorMode, int begin, int top, int end, int bottom, boolean ripple) {
        int pressedColor = 0xFFF2F4FF;
        int normalColor = 0xFFFFFFFF;
        int edgeColor = 0xFFD6D6D6;

        Resources res;
        int radius;
        // res is assigned inside the condition, so getResources runs only for a non-null context.
        if (context != null && (res = context.getResources()) != null) {
            radius = res.getDimensionPixelSize(R.dimen.mar_micro);
        } else {
            radius = 9;
        }

        GradientDrawable gdPress = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{pressedColor, pressedColor});
        GradientDrawable gdDef = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{normalColor, normalColor});

        gdPress.setGradientRadius(90F);
        gdDef.setGradientRadius(90F);
        gdPress.setCornerRadius(radius);
        gdDef.setCornerRadius(radius);

        float strokeWidth = context == null ? 3F : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 1F);
        gdPress.setStroke((int) strokeWidth, edgeColor);
        gdDef.setStroke((int) strokeWidth, edgeColor);

        StateListDrawable sld = new StateListDrawable();
        if (ripple) {
            sld.addState(new int[]{android.R.attr.state_pressed}, gdPress);
            sld.addState(new int[]{android.R.attr.state_selected}, gdPress);
            sld.addState(new int[]{android.R.attr.state_focused}, gdPress);
            sld.addState(new int[]{}, gdDef);
        } else {
            sld.addState(new int[]{}, gdDef);
        }

        if (button != null) button.setBackground(sld);
        if (button != null) button.setPaddingRelative(begin, top, end, bottom);
    }


    /**
     * Raised button background. In light mode, a LayerDrawable puts the state layer over a solid
     * 0xFFD6D6D6 layer. The top layer is inset 2dp at the bottom, or 6px without a Context, so a
     * strip of the darker layer shows as an edge. In dark mode the state layer alone is used, with
     * a 1dp edge-colored stroke instead.
     */
    public static final void applyButtonBackground(Context context, View button, int colorMode, int begin, int top, int end, int bottom) {
        int[] colors = {
                0xFFF2F4FF,
                0xFFFFFFFF,
                0xFFD6D6D6,
        };

        Resources res;
        int radius;
        if (context != null && (res = context.getResources()) != null) {
            radius = res.getDimensionPixelSize(R.dimen.mar_micro);
        } else {
            radius = 9;
        }

        GradientDrawable[] gd = {
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colors[0], colors[0]}),
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colors[1], colors[1]}),
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colors[2], colors[2]})
        };
        for (GradientDrawable d : gd) {
            d.setGradientRadius(90F);
            d.setCornerRadius(radius);
        }
        // Only dark mode gets a stroke; in light mode the inset bottom layer draws the edge.
        if (isDarkMode(colorMode)) {
            gd[0].setStroke((int) (context == null ? 3F : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 1F)), colors[2]);
            gd[1].setStroke((int) (context != null ? DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 1F) : 3F), colors[2]);
        }

        StateListDrawable[] sld = {new StateListDrawable(), new StateListDrawable()};
        sld[0].addState(new int[]{}, gd[2]);
        sld[1].addState(new int[]{android.R.attr.state_pressed}, gd[0]);
        sld[1].addState(new int[]{android.R.attr.state_selected}, gd[0]);
        sld[1].addState(new int[]{android.R.attr.state_focused}, gd[0]);
        sld[1].addState(new int[]{}, gd[1]);

        // Layer 0 is sld[0] (the edge) and layer 1 is sld[1] (the states), so the inset is applied
        // to the state layer.
        LayerDrawable ld = new LayerDrawable(sld);
        ld.setLayerInset(1, 0, 0, 0, (int) (context == null ? 6F : DrawableFactory.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2F)));

        if (button != null) button.setBackground(isDarkMode(colorMode) ? sld[1] : ld);

        if (button != null) button.setPaddingRelative(begin, top, end, bottom);
    }

    public static final int borderColor(int colorMode) {
        return 0xFF222222;
    }

    /**
     * Maps a percentage to one of five colors in 20-point bands after clamping to 0..100. Band
     * edges fall into the lower band: 80 gives index 3, 80.5 gives 4, 20 gives 0, and -5 clamps to
     * 0. Both colorMode branches fill the same colors.
     */
    public static final int levelColor(int colorMode, double level) {
        Integer[] color = {null, null, null, null, null};
        // Filling with 0 first means no slot holds null at unboxing; all five are overwritten
        // below anyway.
        Arrays.fill(color, 0);

        if (level < 0F) level = 0F;
        else if (level > 100F) level = 100F;
        int colIdx = level > 80F ? 4 : level > 60F ? 3 : level > 40F ? 2 : level > 20 ? 1 : 0;

        if (colorMode != 0) {
            color[0] = (int) 0xFFF04040L;
            color[1] = (int) 0xFFF08028L;
            color[2] = (int) 0xFFF0A810L;
            color[3] = (int) 0xFF209050L;
            color[4] = (int) 0xFF4048D0L;
        } else {
            color[0] = (int) 0xFFF04040L;
            color[1] = (int) 0xFFF08028L;
            color[2] = (int) 0xFFF0A810L;
            color[3] = (int) 0xFF209050L;
            color[4] = (int) 0xFF4048D0L;
        }
        return color[colIdx];
    }

    /**
     * Without inverseFilter this returns opaque white. Otherwise it mixes grey 0x22 into white
     * channel by channel and truncates.
     */
    public static final int blendColor(int colorMode, boolean inverseFilter) {
        if (!inverseFilter) return (int) 0xFFFFFFFFL;
        int darkColor = (int) 0xFF222222L;
        int whiteColor = (int) 0xFFFFFFFFL;

        // In dark mode each channel is (int)(0.5*34 + 0.5*255) = 144, giving 0xFF909090. In light
        // mode it is (int)(0.15*34 + 0.85*255) = 221, giving 0xFFDDDDDD.
        float alpha = (isDarkMode(colorMode) ? 0.5F : 0.15F);
        float beta = 1F - alpha;

        int r = (int) (alpha * Color.red(darkColor) + beta * Color.red(whiteColor));
        int g = (int) (alpha * Color.green(darkColor) + beta * Color.green(whiteColor));
        int b = (int) (alpha * Color.blue(darkColor) + beta * Color.blue(whiteColor));

        return Color.rgb(r, g, b);
    }

    /**
     * Returns the state drawable instead of applying it. Pressed, selected and focused use the
     * pressed shape, and the empty set is added last as the default. context is dereferenced
     * directly, so it must be non-null; the 9px fallback only covers null Resources.
     */
    public static final StateListDrawable createStateDrawable(Context context, int colorMode) {
        // & binds tighter than |, so dark mode keeps the RGB of 0xFF222222 and replaces its alpha
        // with 0x6F, a translucent dark fill.
        int pressedColor = isDarkMode(colorMode) ? (int) 0xFF222222L & 0x00FFFFFF | 0x6F000000 : (int) 0xFFF2F4FFL;
        int normalColor = (int) (!isDarkMode(colorMode) ? 0xFFFFFFFFL : 0xFF222222L);

        GradientDrawable pressedShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{pressedColor, pressedColor});
        GradientDrawable normalShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{normalColor, normalColor});
        Resources res = context.getResources();
        int radius = res != null ? res.getDimensionPixelSize(R.dimen.mar_micro) : 9;

        pressedShape.setGradientRadius(90F);
        normalShape.setGradientRadius(90F);
        pressedShape.setCornerRadius(radius);
        normalShape.setCornerRadius(radius);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        sld.addState(new int[]{android.R.attr.state_selected}, pressedShape);
        sld.addState(new int[]{android.R.attr.state_focused}, pressedShape);
        sld.addState(new int[]{}, normalShape);

        return sld;
    }

    /**
     * Dark mode uses one color for titles and body alike. Light mode gives titles 0xFFECECEC and
     * other text white.
     */
    public static final int textColor(int colorMode, boolean isTitle) {
        return isDarkMode(colorMode) ? 0xFF002C35 : isTitle ? 0xFFECECEC : 0xFFFFFFFF;
    }

    public static final int accentColor(int colorMode) {
        return 0xFFE51C23;
    }

    /**
     * Both modes use alpha 0x18, about 9% opacity: white in dark mode, and the RGB of 0xFF222222
     * in light mode.
     */
    public static final int dimColor(int colorMode) {
        return isDarkMode(colorMode) ? 0x18FFFFFF : 0xFF222222 & 0x00FFFFFF | 0x18000000;
    }

}
