/*
 * Drives CSV_TextView_AutoFit through a real measure and layout pass at a fixed width of 120 px
 * and checks that its text size follows the length of the text it holds.
 */
package com.braleria.wcoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The auto-fit text (automatic-backup cycle button): long text shrinks to the width, short text keeps its size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CSV_TextView_AutoFitTest {
    /**
     * Sets the text, measures at exactly 120 px wide and at most 100 px tall, lays out at that
     * width, and returns the text size the view settled on.
     */
    private static float layOut(CSV_TextView_AutoFit view, String text) {
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 120, view.getMeasuredHeight());
        return view.getTextSize();
    }

    @Test
    public void longTextShrinksToTheWidthAndShortTextGetsTheFullSizeBack() {
        CSV_TextView_AutoFit view = new CSV_TextView_AutoFit(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);
        float shrunk = layOut(view, "Every week, only over Wi-Fi");
        assertTrue(shrunk < 40f);
        // The shrunk text must fit the inner width, which is 120 px minus the left and right
        // compound paddings.
        assertTrue(view.getPaint().measureText(view.getText().toString())
                <= 120 - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight());
        // The same view, given short text, must return to the 40 px set earlier rather than keep
        // the shrunk size.
        assertEquals(40f, layOut(view, "Off"), 0.01f);
    }
}
