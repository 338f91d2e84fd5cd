/*
 * onSizeChanged sizes the three paints and the arc bounds, and onDraw paints the rim, the bar and
 * the text from them. The setters therefore only store a value and invalidate.
 */
package com.elnobex.phetam.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress wheel: a grey rim with a coloured arc over it, drawn clockwise from the top, and a
 * text in its centre. The progress is the arc's angle in degrees, 0 to 360.
 */
public class ProgressWheel extends View {

    private static final int BAR_COLOR = Color.parseColor("#47DF52");
    private static final int RIM_COLOR = Color.parseColor("#DDDDDD");
    private static final int TEXT_COLOR = Color.BLACK;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private float progress = 0;
    private String text = "";

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint.setColor(BAR_COLOR);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.BUTT);
        rimPaint.setColor(RIM_COLOR);
        rimPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The wheel is the largest square inside the padding. Its stroke is a tenth of the side
        // and its text 0.4 of it. The bounds are inset by half a stroke so the stroke stays
        // inside: for 200 by 300 with no padding, the stroke is 20 and the bounds run from 10,60
        // to 190,240.
        float diameter = Math.min(contentWidth, contentHeight);
        float barWidth = diameter / 10f;
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStrokeWidth(barWidth);
        textPaint.setTextSize(diameter * 0.4f);
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f + barWidth / 2f;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f + barWidth / 2f;
        circleBounds.set(left, top, left + diameter - barWidth, top + diameter - barWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full grey circle is drawn first so the bar covers it. The bar starts at -90 degrees,
        // which is the top, since 0 degrees is the three o'clock position.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        // Moving the baseline down by half of ascent plus descent (ascent is negative) centres the
        // text's glyph box vertically in the circle.
        float textY = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, circleBounds.centerX(), textY, textPaint);
    }

    /** Sets the arc's angle in degrees (0 to 360) and redraws. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** Sets the text shown in the centre and redraws. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }
}
