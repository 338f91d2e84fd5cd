/*
 * A custom View that draws a chart from mData in onDraw. Every frame runs prepare() (ranges,
 * content rectangle and y-mapping) before drawing the grid, the labels, the subclass's drawData,
 * the highlight line and the marker. The x-window, the part of the x-index range on screen, lives
 * in mViewPortHandler; setData, setVisibleXRange and moveViewToX recompute or move it, and
 * horizontal drags shift its low edge. A release without a drag picks the nearest on-screen value
 * and stores it as mHighlight, which onDraw then uses for the indicator line and the marker.
 * mTrans is built on mViewPortHandler and is given the y-range in prepare(), so value-to-pixel
 * results follow the latest prepare() call.
 */
package com.elnobex.phetam.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.elnobex.phetam.charting.components.AxisBase;
import com.elnobex.phetam.charting.components.Legend;
import com.elnobex.phetam.charting.components.MarkerView;
import com.elnobex.phetam.charting.components.XAxis;
import com.elnobex.phetam.charting.components.YAxis;
import com.elnobex.phetam.charting.data.ChartData;
import com.elnobex.phetam.charting.data.DataSet;
import com.elnobex.phetam.charting.data.Entry;
import com.elnobex.phetam.charting.listener.OnChartGestureListener;
import com.elnobex.phetam.charting.listener.OnChartValueSelectedListener;
import com.elnobex.phetam.charting.utils.Highlight;
import com.elnobex.phetam.charting.utils.Transformer;
import com.elnobex.phetam.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * What LineChart and ScatterChart share: the axes, the x-window (visible range, horizontal
 * dragging), selecting a value by touch and showing the MarkerView over it.
 * Subclasses draw their data sets in drawData(..).
 */
public abstract class BaseChart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /** How far (dp) from a value a tap still selects it. */
    private static final float TOUCH_RADIUS_DP = 30f;

    protected T mData;

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mTrans = new Transformer(mViewPortHandler);

    private String mDescription = "";
    private String mNoDataText = "Aucune donnée à afficher.";
    private String mNoDataTextDescription = "";

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mHighlightIndicatorEnabled = true;
    private boolean mDrawGridBackground = true;
    private int mBorderColor = Color.BLACK;
    private float mBorderWidth = 0f;
    /**
     * 0 or less means no limit: calcMinMax then makes the window the whole x range.
     */
    private float mVisibleXRange = 0f;

    private MarkerView mMarkerView;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;

    /**
     * Pixels per dp; dp() multiplies by it, so every size given in dp is scaled through it.
     */
    protected final float mDensity;
    /**
     * Pixels a finger must move horizontally before a touch becomes a drag; getScaledTouchSlop
     * already returns pixels.
     */
    private final int mTouchSlop;
    /**
     * Where the touch began, used only for the slop test; mLastX and mLastY hold the previous
     * event's position for per-move deltas.
     */
    private float mDownX;
    private float mLastX;
    private float mLastY;
    private boolean mDragging = false;

    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mGridPaint.setColor(Color.rgb(210, 210, 210));
        mGridPaint.setStrokeWidth(dp(0.7f));
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setColor(Color.GRAY);
        mHighlightPaint.setStrokeWidth(dp(1f));
        mInfoPaint.setColor(Color.GRAY);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    public void setData(T data) {
        this.mData = data;
        // Cleared because the old highlight's data set or x-index may not exist in the new data.
        this.mHighlight = null;
        calcMinMax();
        invalidate();
    }

    /**
     * Call after changing mData in place, so that the axis ranges and the x-window follow the
     * change.
     */
    public void notifyDataSetChanged() {
        calcMinMax();
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Text drawn in the bottom right corner. */
    public void setDescription(String desc) {
        // null is stored as "", which prepare() and drawDescription treat as no description.
        this.mDescription = desc == null ? "" : desc;
        invalidate();
    }

    /** Text drawn under the "no data" text while the chart has no values. */
    public void setNoDataTextDescription(String desc) {
        this.mNoDataTextDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.mDragEnabled = enabled;
    }

    /** Stored only: the chart has no pinch zoom. */
    public void setScaleEnabled(boolean enabled) {
        this.mScaleEnabled = enabled;
    }

    /** If false, taps select nothing. */
    public void setHighlightEnabled(boolean enabled) {
        this.mHighlightEnabled = enabled;
    }

    /** If true, a vertical line is drawn through the selected value. */
    public void setHighlightIndicatorEnabled(boolean enabled) {
        this.mHighlightIndicatorEnabled = enabled;
        invalidate();
    }

    /** If true, the content area is filled with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        this.mDrawGridBackground = enabled;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.mBorderColor = color;
        invalidate();
    }

    /** Width (dp) of the border drawn around the content area; 0 draws none. */
    public void setBorderWidth(float width) {
        this.mBorderWidth = width;
        invalidate();
    }

    public void setMarkerView(MarkerView v) {
        this.mMarkerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        this.mGestureListener = l;
    }

    /**
     * Shows at most this many x-index units at once; the rest is reached by dragging.
     */
    public void setVisibleXRange(float xRange) {
        this.mVisibleXRange = xRange;
        // The window span depends on this value, so it is recomputed at once.
        calcMinMax();
        invalidate();
    }

    /** Scrolls so that the given x-index is at the left side of the chart. */
    public void moveViewToX(float xIndex) {
        // calcMinMax runs first, so the window span reflects the current data and range before its
        // low edge is set.
        calcMinMax();
        mViewPortHandler.setLowX(xIndex);
        invalidate();
    }

    /**
     * Selects the value the highlight points to and reports it to the
     * OnChartValueSelectedListener; null, or a highlight matching no value, clears the selection
     * and reports onNothingSelected().
     */
    public void highlightTouch(Highlight h) {
        // A null highlight skips the lookup, which would read h.
        Entry e = h == null ? null : getEntryForHighlight(h);
        if (e == null) {
            mHighlight = null;
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = h;
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
    }

    protected boolean hasValues() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Updates the y-ranges of both axes and the x-window from the data. */
    private void calcMinMax() {
        if (mData == null) {
            return;
        }
        // deltaX is at least 1, so data with a single x-index (xMax 0) still gets a window one
        // unit wide. Example: xMax 30 with a visible range of 7 gives setXWindow(7, 23); with no
        // range set it gives (30, 0).
        float deltaX = Math.max(1f, mData.getXMax());
        float span = mVisibleXRange > 0f ? Math.min(mVisibleXRange, deltaX) : deltaX;
        mViewPortHandler.setXWindow(span, deltaX - span);
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        // Both axes get the same data range.
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    /** Computes the content rectangle from the view size and labels, and the value-to-pixel mapping. */
    private void prepare() {
        // Runs on every draw and before every hit test, so size changes and new data are picked up
        // without other calls.
        calcMinMax();
        // Starts from fixed insets of 10dp on each side, 15dp at the top and 5dp at the bottom,
        // then takes off room for the y-labels, the x-labels and the description.
        float left = getPaddingLeft() + dp(10f);
        float right = getWidth() - getPaddingRight() - dp(10f);
        float top = getPaddingTop() + dp(15f);
        float bottom = getHeight() - getPaddingBottom() - dp(5f);
        if (mAxisLeft.isEnabled()) {
            left += maxYLabelWidth(mAxisLeft) + dp(5f);
        }
        if (mAxisRight.isEnabled()) {
            right -= maxYLabelWidth(mAxisRight) + dp(5f);
        }
        if (mXAxis.isEnabled()) {
            setLabelPaint(mXAxis);
            bottom -= mLabelPaint.getFontSpacing() + dp(4f);
        }
        if (mDescription.length() > 0) {
            mInfoPaint.setTextSize(dp(9f));
            bottom -= mInfoPaint.getFontSpacing();
        }
        // The Math.max calls keep the rectangle at least 1px wide and tall, so a very small view
        // never gets an inverted area.
        mViewPortHandler.setContentRect(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
        // Only the left axis range is given to mTrans, so values are mapped with the left axis
        // scale.
        mTrans.prepareY(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
    }

    private void setLabelPaint(AxisBase axis) {
        mLabelPaint.setTextSize(dp(axis.getTextSize()));
        mLabelPaint.setColor(axis.getTextColor());
    }

    private float maxYLabelWidth(YAxis axis) {
        setLabelPaint(axis);
        float max = 0f;
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Measures the same formatted text drawYLabels draws, so the reserved width fits the
            // widest label.
            max = Math.max(max, mLabelPaint.measureText(formatYLabel(yLabelValue(axis, i))));
        }
        return max;
    }

    private float yLabelValue(YAxis axis, int i) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        // Labels are evenly spaced from the axis minimum to its maximum; min 0, max 100 and 5
        // labels give 0, 25, 50, 75, 100.
        return min + (max - min) * i / (axis.getLabelCount() - 1);
    }

    private String formatYLabel(float value) {
        // Whole values print without decimals and others with one decimal in the default locale:
        // 7.0 gives "7", 2.75 gives "2.8".
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format("%.1f", value);
    }

    /** Pixel y of a value on the given axis. */
    private float yPixel(YAxis axis, float value) {
        RectF content = mViewPortHandler.getContentRect();
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        // Linear mapping with min at content.bottom and max at content.top; for a range of 0 to
        // 100 on a 200px-tall area, 25 sits 50px above the bottom.
        return content.bottom - (value - min) / (max - min) * content.height();
    }

    /** Pixel distance between two neighbouring x-indexes. */
    private float xIndexWidth() {
        // A 300px-wide content area with a visible range of 6 gives 50px per index.
        return mViewPortHandler.getContentRect().width() / mViewPortHandler.getVisibleXRange();
    }

    /** Draw every n-th x-label so that they do not overlap. */
    private int xLabelStep() {
        setLabelPaint(mXAxis);
        float max = 0f;
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < mData.getXValCount(); i++) {
            String label = xVals.get(i);
            if (label != null) {
                max = Math.max(max, mLabelPaint.measureText(label));
            }
        }
        float width = xIndexWidth();
        if (width <= 0f) {
            return 1;
        }
        // With a widest label of 60px, 4dp = 4px at density 1, and 50px per index, ceil(64 / 50) =
        // 2, so every second label is drawn.
        return Math.max(1, (int) Math.ceil((max + dp(4f)) / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            drawNoData(canvas);
            return;
        }
        prepare();
        RectF content = mViewPortHandler.getContentRect();

        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        drawGrid(canvas, content);
        if (mBorderWidth > 0f) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(dp(mBorderWidth));
            canvas.drawRect(content, mBorderPaint);
        }
        drawYLabels(canvas, mAxisLeft, true);
        drawYLabels(canvas, mAxisRight, false);
        drawXLabels(canvas, content);

        int save = canvas.save();
        float margin = dp(10f);
        // The clip reaches 10dp past both content sides, so shapes at the first and last visible
        // index are not cut in half while the rest outside is hidden during drags.
        canvas.clipRect(content.left - margin, 0, content.right + margin, getHeight());
        drawData(canvas);
        drawHighlightIndicator(canvas, content);
        canvas.restoreToCount(save);

        drawDescription(canvas);
        // Drawn after the clip is restored, so the marker can extend beyond the content rectangle.
        drawMarker(canvas, content);
    }

    /**
     * Draws the data sets; values are turned into pixels with mTrans.
     */
    protected abstract void drawData(Canvas canvas);

    private void drawNoData(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        mInfoPaint.setTextSize(dp(12f));
        canvas.drawText(mNoDataText, x, y, mInfoPaint);
        if (mNoDataTextDescription.length() > 0) {
            canvas.drawText(mNoDataTextDescription, x, y + mInfoPaint.getFontSpacing(), mInfoPaint);
        }
    }

    private void drawGrid(Canvas canvas, RectF content) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            int step = xLabelStep();
            float lowX = mViewPortHandler.getLowX();
            float highX = lowX + mViewPortHandler.getVisibleXRange();
            float[] pts = new float[2];
            // Lines sit at the same multiples of step as the x-labels, from the first one at or
            // after lowX up to the window's right edge.
            for (int i = firstStepIndex(lowX, step); i <= highX; i += step) {
                pts[0] = i;
                pts[1] = 0f;
                mTrans.pointValuesToPixel(pts);
                canvas.drawLine(pts[0], content.top, pts[0], content.bottom, mGridPaint);
            }
        }
        YAxis[] axes = { mAxisLeft, mAxisRight };
        for (YAxis axis : axes) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                for (int i = 0; i < axis.getLabelCount(); i++) {
                    float y = yPixel(axis, yLabelValue(axis, i));
                    canvas.drawLine(content.left, y, content.right, y, mGridPaint);
                }
            }
        }
    }

    private int firstStepIndex(float lowX, int step) {
        int first = (int) Math.ceil(lowX);
        // Rounds up to the next multiple of step: lowX 3.2 gives first 4, then 4 for step 2 and 6
        // for step 3.
        return ((first + step - 1) / step) * step;
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        setLabelPaint(axis);
        mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - dp(5f) : content.right + dp(5f);
        // Offset from the text's middle to its baseline, so each label is centred vertically on
        // its grid line.
        float centre = (mLabelPaint.descent() - mLabelPaint.ascent()) / 2f - mLabelPaint.descent();
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float value = yLabelValue(axis, i);
            canvas.drawText(formatYLabel(value), x, yPixel(axis, value) + centre, mLabelPaint);
        }
    }

    private void drawXLabels(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int step = xLabelStep();
        setLabelPaint(mXAxis);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is placed so the top of the text sits 4dp below the content, matching the
        // 4dp reserved in prepare().
        float y = content.bottom + dp(4f) - mLabelPaint.ascent();
        List<String> xVals = mData.getXVals();
        float lowX = mViewPortHandler.getLowX();
        float highX = lowX + mViewPortHandler.getVisibleXRange();
        float[] pts = new float[2];
        // Also bounded by the x-value count, because the window can reach past the last label.
        for (int i = firstStepIndex(lowX, step); i <= highX && i < mData.getXValCount(); i += step) {
            String label = xVals.get(i);
            if (label == null || label.length() == 0) {
                continue;
            }
            pts[0] = i;
            pts[1] = 0f;
            mTrans.pointValuesToPixel(pts);
            float x = pts[0];
            // Only the first and last labels are clamped half their width inside the content
            // edges, so they are not cut at the sides.
            if (mXAxis.isAvoidFirstLastClippingEnabled()
                    && (i == 0 || i == mData.getXValCount() - 1)) {
                float half = mLabelPaint.measureText(label) / 2f;
                x = Math.max(content.left + half, Math.min(x, content.right - half));
            }
            canvas.drawText(label, x, y, mLabelPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription.length() == 0) {
            return;
        }
        mInfoPaint.setTextSize(dp(9f));
        mInfoPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10f),
                getHeight() - getPaddingBottom() - mInfoPaint.descent(), mInfoPaint);
        // The alignment is set back to CENTER, which drawNoData relies on.
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawHighlightIndicator(Canvas canvas, RectF content) {
        // The entry lookup also skips a highlight that no longer matches any value after the data
        // changed.
        if (!mHighlightIndicatorEnabled || mHighlight == null || getEntryForHighlight(mHighlight) == null) {
            return;
        }
        float[] pts = { mHighlight.getXIndex(), 0f };
        mTrans.pointValuesToPixel(pts);
        canvas.drawLine(pts[0], content.top, pts[0], content.bottom, mHighlightPaint);
    }

    private void drawMarker(Canvas canvas, RectF content) {
        if (mMarkerView == null || mHighlight == null) {
            return;
        }
        Entry e = getEntryForHighlight(mHighlight);
        if (e == null) {
            return;
        }
        float[] pts = { e.getXIndex(), e.getVal() };
        mTrans.pointValuesToPixel(pts);
        // No marker is drawn once the selected value has scrolled out of the window.
        if (pts[0] < content.left - 1f || pts[0] > content.right + 1f) {
            return;
        }
        mMarkerView.refreshContent(e, mHighlight.getDataSetIndex());
        // Visibility is read after refreshContent, so anything refreshContent sets applies to this
        // frame.
        if (mMarkerView.getVisibility() == VISIBLE) {
            mMarkerView.draw(canvas, pts[0], pts[1]);
        }
    }

    private Entry getEntryForHighlight(Highlight h) {
        // An out-of-range data-set index gives null instead of throwing; for an unmatched x-index,
        // the data set's getEntryForXIndex decides the result.
        if (mData == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        return mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    /**
     * The shown value nearest to a pixel position, within TOUCH_RADIUS_DP; null if none.
     */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasValues()) {
            return null;
        }
        // Recomputes the layout so that hit positions match what is on screen for the current size
        // and window.
        prepare();
        RectF content = mViewPortHandler.getContentRect();
        Highlight best = null;
        // Starts at the radius, so only values closer than 30dp qualify; the nearest wins, and on
        // a tie the strict < keeps the first one found.
        float bestDist = dp(TOUCH_RADIUS_DP);
        float[] pts = new float[2];
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            List<? extends Entry> entries = mData.getDataSetByIndex(d).getYVals();
            for (int i = 0; entries != null && i < entries.size(); i++) {
                Entry e = entries.get(i);
                pts[0] = e.getXIndex();
                pts[1] = e.getVal();
                mTrans.pointValuesToPixel(pts);
                // Values scrolled out of the window cannot be picked.
                if (pts[0] < content.left - 1f || pts[0] > content.right + 1f) {
                    continue;
                }
                float dist = (float) Math.hypot(pts[0] - x, pts[1] - y);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getXIndex(), d);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to View's own handling, so the chart does not consume the touch.
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = false;
                // Returning true on DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled) {
                    // Only horizontal movement counts toward the slop, so a vertical swipe never
                    // starts a drag.
                    if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                        mDragging = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            // Once dragging starts, the parent can no longer take over the
                            // gesture, for example to scroll.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (mDragging) {
                        float dX = event.getX() - mLastX;
                        float dY = event.getY() - mLastY;
                        float width = mViewPortHandler.getContentRect().width();
                        if (width > 0f) {
                            // Converts pixels to x-index units: with a 300px-wide area and a range
                            // of 6, dragging right by 50px moves lowX back by 1.
                            mViewPortHandler.setLowX(mViewPortHandler.getLowX()
                                    - dX * mViewPortHandler.getVisibleXRange() / width);
                        }
                        mLastX = event.getX();
                        mLastY = event.getY();
                        if (mGestureListener != null) {
                            mGestureListener.onChartTranslate(event, dX, dY);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap; a tap that hits no value clears the
                // selection through highlightTouch(null).
                if (!mDragging) {
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                    if (mHighlightEnabled) {
                        highlightTouch(getHighlightByTouchPoint(event.getX(), event.getY()));
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
