package com.braleria.wcoupon;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line TextView that shrinks its text size until the text fits its width, never below
 * a minimum size; the size set from XML or code is the largest it uses.
 */
public class CSV_TextView_AutoFit extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private boolean fitting;

    public CSV_TextView_AutoFit(Context context) {
        this(context, null);
    }

    public CSV_TextView_AutoFit(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CSV_TextView_AutoFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            maxTextSize = getTextSize();
            refit(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        refit(getMeasuredWidth());
    }

    /**
     * Sets the largest size, from maxTextSize down in 0.5px steps, at which the text fits the
     * given view width less the padding. A width of 0 (not laid out yet) keeps the largest size.
     */
    private void refit(int viewWidth) {
        if (maxTextSize <= 0) {
            return;
        }
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        float size = maxTextSize;
        if (available > 0 && text != null && text.length() > 0) {
            float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                    getResources().getDisplayMetrics());
            Paint paint = new Paint(getPaint());
            paint.setTextSize(size);
            while (size > min && paint.measureText(text, 0, text.length()) > available) {
                size -= 0.5f;
                paint.setTextSize(size);
            }
            size = Math.max(size, min);
        }
        if (size != getTextSize()) {
            fitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fitting = false;
        }
    }
}
