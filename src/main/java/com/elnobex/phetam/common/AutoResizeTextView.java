/*
 * Keeps a maximum text size and a needsResize flag. Changes to the text, the view size, the text
 * size or the typeface set the flag. The next onLayout then measures the text with a StaticLayout
 * at the maximum size and, if it is too tall, binary-searches the largest size that fits.
 */
package com.elnobex.phetam.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to MIN_TEXT_SIZE_SP, until it fits in the view's height. The
 * size set on it (in the layout or with setTextSize) is the largest one used.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private boolean needsResize;

    public AutoResizeTextView(Context context) {
        super(context);
        // Whatever size the layout or style gave, in pixels, becomes the upper bound.
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        needsResize = true;
        // requestLayout makes onLayout run even when the view's bounds stay the same.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Read back after super converts the unit, so maxTextSize is always in pixels.
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        needsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // changed covers new bounds; needsResize covers new text or a new style at the same
        // bounds.
        if (changed || needsResize) {
            // Compound padding covers drawables as well as padding, leaving only the area the text
            // may use.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Works on a copy, so trying sizes does not alter the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // The text stays at the maximum if it fits there; the search runs only otherwise.
        if (textHeight(text, paint, width, size) > height) {
            // Largest size that fits, to half a pixel.
            float low = Math.min(minTextSize, maxTextSize);
            float high = maxTextSize;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2f;
                if (textHeight(text, paint, width, mid) <= height) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
        }
        // Calling super skips this class's override, so the fitted size does not replace
        // maxTextSize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        needsResize = false;
    }

    private int textHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        paint.setTextSize(textSize);
        // Wraps at the given width with the view's line spacing and includepad on; the total
        // height is then compared with the limit.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight();
    }
}
