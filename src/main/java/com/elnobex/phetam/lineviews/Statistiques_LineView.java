/*
 * Draws one or more series of float values as an animated line chart with a grid, bottom labels,
 * left row labels, ring-shaped dots and value popups. Bottom labels must be set first, since
 * setBottomTextList builds the x positions and setDataList checks each series against the label
 * count. setDataList then derives the row count and gridline spacing and gives each value a Dot
 * with a target position, which the animator runnable moves frame by frame. onMeasure supplies the
 * height that the y positions need, onDraw paints from the Dots' current positions, and a tapped
 * Dot gets its popup drawn on top.
 */
package com.elnobex.phetam.lineviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elnobex.phetam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Statistiques_LineView extends View {
    /**
     * One list of values per plotted series; the outer index k is also the index into
     * drawDotLists.
     */
    private ArrayList<ArrayList<Float>> dataLists;
    private ArrayList<Float> dataList;
    public boolean showPopup = true;

    private int bottomTextHeight = 0;
    private int leftTextHeight = 0;
    private int bottomTextDescent;
    private int leftTextDescent;
    private static final int bottomTriangleHeight = 12;
    /**
     * Top margin above row 0. refreshTopLineLength replaces it, with MIN_TOP_LINE_LENGTH or a
     * popup-sized margin, on every data or size change.
     */
    private int topLineLength = MyUtils.dip2px(getContext(), 12);

    /**
     * Gives the x of the first column and the room left of it. Integer division divides the
     * converted 50dp by 4 before doubling it, and setBottomTextList raises it to half the widest
     * bottom label so that centred label fits.
     */
    private int sideLineLength    =  MyUtils.dip2px(getContext(), 50) / 4 * 2;
    /**
     * Pixel spacing between columns, also the side of each dot's square touch area;
     * setBottomTextList widens it when a label is wider.
     */
    private int backgroundGridWidth = MyUtils.dip2px(getContext(), 30);

    private int popupTopPadding = MyUtils.dip2px(getContext(), 3);
    private int popupBottomMargin = MyUtils.dip2px(getContext(), 1);

    private int bottomTextTopMargin = MyUtils.sp2px(getContext(), 5);
    private int bottomLineLength = MyUtils.sp2px(getContext(), 22);
    private int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 2);
    private int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
    private int MIN_TOP_LINE_LENGTH = MyUtils.dip2px(getContext(), 50);

    private boolean autoSetDataOfGird = true;
    private boolean autoSetGridWidth = true;

    /**
     * Rows between labelled horizontal gridlines, set by the band table in setDataList.
     */
    private int dataOfAGird = 1;
    /** Data units per grid row, from getDataOfARow(); 1 here. */
    private float dataOfARow = 1;
    /**
     * Least row count; getVerticalGridlNum raises it to the largest value in rows plus one.
     */
    private float MIN_VERTICAL_GRID_NUM = 5;
    /**
     * Least column count; getHorizontalGridNum sets it to 10 once fewer than 10 bottom labels are
     * seen, and nothing lowers it again.
     */
    private int MIN_HORIZONTAL_GRID_NUM = 1;
    private int BACKGROUND_LINE_COLOR = 0xffCCCCCC;
    private int BOTTOM_TEXT_COLOR = Color.DKGRAY;

    private ArrayList<String> bottomTextList = new ArrayList<String>();
    private ArrayList<Integer> leftTextList = new ArrayList<Integer>();

    /**
     * Pixel x of each column boundary, one more entry than columns, built from sideLineLength and
     * backgroundGridWidth.
     */
    private ArrayList<Float> xCoordinateList = new ArrayList<Float>();
    /**
     * Pixel y of each row boundary, from row 0 at the top downward; a value v is placed at index
     * (int)(rows - v/dataOfARow).
     */
    private ArrayList<Float> yCoordinateList = new ArrayList<Float>();
    /**
     * Scratch copy of yCoordinateList, reversed on each draw so its index counts rows up from the
     * bottom.
     */
    private ArrayList<Float> tempyCoordinateList = new ArrayList<Float>();

    /**
     * Animated Dots, one list per series in the same order as dataLists; entries are reused across
     * data changes so points glide to their new places.
     */
    private ArrayList<ArrayList<Dot>> drawDotLists = new ArrayList<ArrayList<Dot>>();
    private ArrayList<Dot> drawDotList = new ArrayList<Dot>();
    public static int SHOW_POPUPS_NONE = 3;
    public int SHOW_POPUPS_All = 1;
    public int SHOW_POPUPS_MAXMIN_ONLY = 2;
    /**
     * Defaults to none; only SHOW_POPUPS_All or SHOW_POPUPS_MAXMIN_ONLY make onDraw draw per-point
     * popups.
     */
    private int showPopupType = SHOW_POPUPS_NONE;
    /**
     * Set only in onMeasure and 0 until the first measure, so y positions computed earlier are
     * redone there.
     */
    private int mViewHeight;
    private Paint bottomTextPaint = new Paint();
    private Paint leftTextPaint = new Paint();
    private Paint popupTextPaint = new Paint();
    /**
     * Dot hit on ACTION_DOWN, promoted to selectedDot on ACTION_UP.
     */
    private Dot pointToSelect;
    private Dot selectedDot;
    /**
     * When true, the horizontal gridlines and left labels are not drawn.
     */
    private Boolean drawDotLine = false;

    /**
     * Backgrounds indexed by getPopupColor; drawPopup casts each drawable to NinePatchDrawable, so
     * every entry must be a nine-patch.
     */
    private int[] popupColorArray = {
            R.drawable.marker, R.drawable.orange_marker, R.drawable.purple_marker,
            R.drawable.red_marker, R.drawable.black_marker
    };

    /**
     * Shared Point filled by Dot.setupPoint for each popup; drawPopup reads it at once, before the
     * next popup refills it.
     */
    private final Point tmpPoint = new Point();
    /**
     * Tab name compared by getDotColor and getPopupColor; only "IMC" switches to banded colours.
     */
    protected String selTabValue = "POIDS";

    public void setShowPopup(int showPopup) {
        showPopupType = showPopup;
    }

    public void setDrawDotLine(Boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
    }


    public void setSelectedTab(String selTabValue) {
        this.selTabValue = selTabValue;
    }

    /**
     * Data units per grid row for a largest value of biggestData. One row per unit here; views
     * holding large values override it so that the grid keeps a few dozen rows.
     */
    protected float getDataOfARow(float biggestData) {
        return 1;
    }

    /**
     * Text of a left label for the value of its row.
     */
    protected String getLeftText(float rowValue) {
        return "" + (int) rowValue;
    }

    /**
     * Colour of a dot's outer ring and of the segment that starts at it. Colour 0 is fully
     * transparent and hides -0.1f points. On the "IMC" tab the colour follows the BMI bands,
     * otherwise it is green.
     */
    protected int getDotColor(float value) {
        // The cast makes the compare match values stored as -0.1f exactly. Example on the IMC tab:
        // 22.0 lies in 18.5 to 25 and is green, 17.0 is violet, and 31.0 is violet as well.
        if (value == (float) -0.1) {
            return 0;
        }
        if (selTabValue.equals("IMC")) {
            if (value < 16.5) {
                return getResources().getColor(R.color.red);
            } else if ((value >= 16.5) && (value < 18.5)) {
                return getResources().getColor(R.color.violet);
            } else if ((value >= 18.5) && (value < 25)) {
                return getResources().getColor(R.color.green);
            } else if ((value >= 25) && (value < 30)) {
                return getResources().getColor(R.color.orange);
            } else if ((value >= 30) && (value < 35)) {
                return getResources().getColor(R.color.violet);
            } else if ((value >= 35) && (value < 40)) {
                return getResources().getColor(R.color.red);
            } else {
                return getResources().getColor(R.color.black);
            }
        }
        return getResources().getColor(R.color.green);
    }

    /**
     * Popup background (a nine-patch drawable id) of a point. The value bands map to
     * popupColorArray indices; each band includes its lower bound and excludes its upper bound.
     */
    protected int getPopupColor(float value) {
        // Example: 27.0 lies in 25 to 30 and takes index 1; outside the IMC tab every value takes
        // index 0.
        if (selTabValue.equals("IMC")) {
            if (value < 16.5) {
                return popupColorArray[3];
            } else if ((value >= 16.5) && (value < 18.5)) {
                return popupColorArray[2];
            } else if ((value >= 18.5) && (value < 25)) {
                return popupColorArray[0];
            } else if ((value >= 25) && (value < 30)) {
                return popupColorArray[1];
            } else if ((value >= 30) && (value < 35)) {
                return popupColorArray[2];
            } else if ((value >= 35) && (value < 40)) {
                return popupColorArray[3];
            } else {
                return popupColorArray[4];
            }
        }
        return popupColorArray[0];
    }

    public Statistiques_LineView(Context context) {
        this(context, null);
    }

    /**
     * Both label paints centre text on the x they are given, so bottom labels sit centred under
     * their column lines.
     */
    public Statistiques_LineView(Context context, AttributeSet attr) {
        super(context, attr);
        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setColor(Color.WHITE);
        popupTextPaint.setTextSize(MyUtils.sp2px(getContext(), 10));
        popupTextPaint.setStrokeWidth(5);
        popupTextPaint.setTextAlign(Align.CENTER);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 9));
        bottomTextPaint.setTextAlign(Align.CENTER);
        bottomTextPaint.setStyle(Style.FILL);
        bottomTextPaint.setColor(BOTTOM_TEXT_COLOR);
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setTextSize(MyUtils.sp2px(getContext(), 9));
        leftTextPaint.setTextAlign(Align.CENTER);
        leftTextPaint.setStyle(Style.FILL);
        leftTextPaint.setColor(BOTTOM_TEXT_COLOR);
    }

    /**
     * Stores the bottom labels and sizes the grid to them. It keeps the tallest label height and
     * the deepest descent and, with autoSetGridWidth on, widens the columns and side margin for
     * the widest label before rebuilding the x positions. bottomTextHeight is never reset, so a
     * later set of shorter labels keeps the old height.
     */
    public void setBottomTextList(ArrayList<String> bottomTextList) {
        try {
            dataList = null;

            this.bottomTextList = bottomTextList;
            Rect r = new Rect();
            int longestWidth = 0;
            String longestStr = "";
            bottomTextDescent = 0;

            for (String s : bottomTextList) {
                bottomTextPaint.getTextBounds(s, 0, s.length(), r);
                if (bottomTextHeight < r.height())
                    bottomTextHeight = r.height();
                if (autoSetGridWidth && longestWidth < r.width()) {
                    longestWidth = r.width();
                    longestStr = s;
                }
                if (bottomTextDescent < Math.abs(r.bottom))
                    bottomTextDescent = Math.abs(r.bottom);
            }

            if (autoSetGridWidth) {
                if (backgroundGridWidth < longestWidth) {
                    // Widening adds the width of the widest label's first character as a gap; for
                    // example, a 70 px label over a 60 px grid with a 9 px first character gives
                    // 79 px columns.
                    backgroundGridWidth = longestWidth + (int) bottomTextPaint.measureText(longestStr, 0, 1);
                }
                if (sideLineLength < longestWidth / 2)
                    sideLineLength = longestWidth / 2;
            }
            // The x positions are rebuilt only here and in nothing setDataList calls, so
            // setDataList and findPointAt depend on this having run for the current labels.
            refreshXCoordinateList(getHorizontalGridNum());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the y labels and keeps their tallest height and deepest descent; the left text drawn
     * on the chart comes from getLeftText, not from this list.
     */
    public void setLeftTextList(ArrayList<Integer> yLabelsList) {

        leftTextList = yLabelsList;
        Rect r = new Rect();
        int longestWidth = 0;
        String longestStr = "";
        leftTextDescent = 0;

        for (Integer yLabel : leftTextList) {
            leftTextPaint.getTextBounds(String.valueOf(yLabel), 0, String.valueOf(yLabel).length(), r);
            if (leftTextHeight < r.height())
                leftTextHeight = r.height();
            if (autoSetGridWidth && longestWidth < r.width()) {
                longestWidth = r.width();
                longestStr = String.valueOf(yLabel);
            }
            if (leftTextDescent < Math.abs(r.bottom))
                leftTextDescent = Math.abs(r.bottom);
        }
    }

    /**
     * Takes new series and checks that none is longer than the bottom labels. It derives the rows
     * per unit and the gridline spacing from the largest value, then recomputes the rows, y
     * positions and Dot targets and starts the animation.
     */
    public void setDataList(ArrayList<ArrayList<Float>> dataLists) {
        try {
            // The old selection is dropped, so no selected popup survives a data change.
            selectedDot = null;
            this.dataLists = dataLists;
            // Starts at 0, so series holding only negative values, or no values, leave it at 0,
            // which falls in the smallest band.
            float biggestData = 0;

            // A throw here lands in the catch below, so nothing after it runs: dataLists already
            // holds the new lists, but the Dots and rows stay as they were.
            for (ArrayList<Float> list : dataLists) {
                if (list.size() > bottomTextList.size()) {
                    throw new RuntimeException("dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
                }
            }

            for (ArrayList<Float> list : dataLists) {
                if (autoSetDataOfGird) {
                    for (Float i : list)
                        if (biggestData < i)
                            biggestData = i;
                }

                dataOfAGird = 1;
                Log.d("biggestData =>>>>>>>>>> ", "" + biggestData);

                while (biggestData / 10 > dataOfAGird) {
                    Log.d("biggestData/10 =>>>>>>>>>> ", "" + biggestData / 10);
                    dataOfAGird = dataOfAGird * 5;
                }
            }
            // The bands below count grid rows, so the largest value is turned into rows first.
            dataOfARow = getDataOfARow(biggestData);
            biggestData = biggestData / dataOfARow;
            // Example: a largest value of 72 with one unit per row is 72 rows, in the 50 to 100
            // band, so every 15th row gets a gridline and a label; 20 rows gives 5.
            if(biggestData <= 25){
                dataOfAGird = 5;
            }else if(biggestData > 25 && biggestData <= 50){
                dataOfAGird = 10;
            }else if(biggestData > 50 && biggestData <= 100){
                dataOfAGird = 15;
            }else if(biggestData > 100 && biggestData <= 150){
                dataOfAGird = 20;
            }else if(biggestData > 150 && biggestData <= 200){
                dataOfAGird = 30;
            }else if(biggestData > 200 && biggestData <= 250){
                dataOfAGird = 30;
            }else if(biggestData > 250 && biggestData <= 300){
                dataOfAGird = 35;
            }else dataOfAGird = 35;


            Log.d("dataOfAGird =>>>>>>>>>> ", "" + dataOfAGird);

            // Uses the current mViewHeight; before the first measure that is 0, and onMeasure
            // repeats this refresh with the real height.
            refreshAfterDataChanged();
            // Setting showPopup back to true lets the next tapped Dot show its popup.
            showPopup = true;
            setMinimumWidth(0);
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the y positions are spread below topLineLength, so the top margin is
     * refreshed first, and the Dot targets then read those y positions.
     */
    private void refreshAfterDataChanged() {
        float verticalGridNum = getVerticalGridlNum();
        refreshTopLineLength(verticalGridNum);
        refreshYCoordinateList(verticalGridNum);
        refreshDrawDotList(verticalGridNum);
    }

    /**
     * The row count is the larger of MIN_VERTICAL_GRID_NUM and, for each value, value/dataOfARow +
     * 1, so the largest value sits one row below the top. Example: values 3 and 5 with one unit
     * per row give max(5, 6) = 6; values up to 3 keep 5.
     */
    private float getVerticalGridlNum() {
        float verticalGridNum = MIN_VERTICAL_GRID_NUM;
        if (dataLists != null && !dataLists.isEmpty()) {
            for (ArrayList<Float> list : dataLists) {
                for (Float integer : list) {
                    if (verticalGridNum < integer / dataOfARow + 1)
                        verticalGridNum = integer / dataOfARow + 1;
                }
            }
        }
        return verticalGridNum;
    }

    /**
     * The column count is the number of labels minus one, raised to MIN_HORIZONTAL_GRID_NUM.
     * Example: 4 labels give 3, raised to 10, for 11 x positions; 15 labels give 14.
     */
    private int getHorizontalGridNum() {
        int horizontalGridNum = bottomTextList.size() - 1;
        if (bottomTextList.size() < 10){
            MIN_HORIZONTAL_GRID_NUM = 10;
        }
        if (horizontalGridNum < MIN_HORIZONTAL_GRID_NUM)
            horizontalGridNum = MIN_HORIZONTAL_GRID_NUM;
        return horizontalGridNum;
    }

    /**
     * Example: side length 50 and grid width 60 give x = 50, 110, 170 and so on. The list never
     * has fewer entries than there are labels, so each series that passed setDataList's size check
     * has an x for every point.
     */
    private void refreshXCoordinateList(int horizontalGridNum) {
        xCoordinateList.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            xCoordinateList.add((float) (sideLineLength + backgroundGridWidth * i));
        }
    }

    /**
     * Spreads the rows evenly between topLineLength and mViewHeight - bottomLineLength. Example:
     * height 600, top 100, bottom 60 and 6 rows give y = 100, 173.3, ... 540. A fractional count
     * such as 73.4 yields 74 entries, indices 0 to 73.
     */
    private void refreshYCoordinateList(Float verticalGridNum) {
        yCoordinateList.clear();
        for (int i = 0; i <= verticalGridNum; i++) {
            float yValue = topLineLength + (mViewHeight - topLineLength - bottomLineLength) * i / verticalGridNum;
            yCoordinateList.add(yValue);
        }
    }

    /**
     * Turns each value into a Dot target at its column's x and its row's y. Existing Dots are
     * reused in place, new ones start at y 0 and fall into place, and surplus Dots are trimmed
     * when a series got shorter; the animator is then restarted.
     */
    private void refreshDrawDotList(Float verticalGridNum) {
        try {
            if (dataLists != null && !dataLists.isEmpty()) {
                // Dot lists are created only while drawDotLists is empty, one per series present
                // at that time.
                if (drawDotLists.size() == 0) {
                    for (int k = 0; k < dataLists.size(); k++) {
                        ArrayList<Dot> tempList = new ArrayList<Dot>();
                        drawDotLists.add(tempList);
                    }
                }
                for (int k = 0; k < dataLists.size(); k++) {
                    int drawDotSize;
                    if (drawDotLists.get(k).isEmpty())
                        drawDotSize = 0;
                    else
                        drawDotSize = drawDotLists.get(k).size();
                    for (int i = 0; i < dataLists.get(k).size(); i++) {
                        float x = xCoordinateList.get(i);
                        // The row index is (int)(verticalGridNum - value), so the largest value
                        // lands on row 1 and smaller values lie further down the view. For
                        // example, with 6 rows a value of 5 maps to index 1, and -0.1 maps to 6.1,
                        // truncated to 6, the last row.
                        // With rows smaller than 1, -0.1 could fall past the last row: it is kept there.
                        float y = yCoordinateList.get(Math.min((int) (verticalGridNum - dataLists.get(k).get(i) / dataOfARow), yCoordinateList.size() - 1));
                        // Past the old Dots, a new Dot starts at its column at the top edge;
                        // otherwise the old Dot keeps its current position and only gets new
                        // targets and data.
                        if (i > drawDotSize - 1)
                            drawDotLists.get(k).add(new Dot(x, 0, x, y, dataLists.get(k).get(i), k));
                        else
                            drawDotLists.get(k).set(i, drawDotLists.get(k).get(i).setTargetData(x, y, dataLists.get(k).get(i), k));

                    }

                    // Drops surplus Dots from the end so that the Dot count matches the series
                    // length.
                    int temp = drawDotLists.get(k).size() - dataLists.get(k).size();
                    for (int i = 0; i < temp; i++) {
                        drawDotLists.get(k).remove(drawDotLists.get(k).size() - 1);
                    }
                }
            }
            // Removing before posting keeps a single animation loop running, even when data
            // changes mid-animation.
            removeCallbacks(animator);
            post(animator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the drawable height into the row count plus 2 and compares one share with the popup
     * height. When rows are too tight for a popup, the margin becomes just tall enough for a popup
     * over a dot; otherwise the fixed minimum is used. The test reads the current topLineLength,
     * so the result can depend on the previous call.
     */
    private void refreshTopLineLength(Float verticalGridNum) {
        if ((mViewHeight - topLineLength - bottomTextHeight - bottomTextTopMargin) / (verticalGridNum + 2) < getPopupHeight())
            topLineLength = getPopupHeight() + DOT_OUTER_CIR_RADIUS + DOT_INNER_CIR_RADIUS + 2;
        else
            topLineLength = MIN_TOP_LINE_LENGTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            drawBackgroundLines(canvas);
            drawLines(canvas);
            drawDots(canvas);

            // Popups come after the grid, lines and dots, so they sit on top; max and min are
            // taken over each series' raw values.
            for (int k = 0; k < drawDotLists.size(); k++) {
                Float MaxValue = Collections.max(dataLists.get(k));
                Float MinValue = Collections.min(dataLists.get(k));
                for (Dot d : drawDotLists.get(k)) {
                    float imc_check = d.data;
                    int colorCode = getPopupColor(imc_check);
                    // In SHOW_POPUPS_All mode, -0.1f points get popups too; only the max/min and
                    // selected popups skip them.
                    if (showPopupType == SHOW_POPUPS_All)
                        drawPopup(canvas, String.valueOf(d.data), d.setupPoint(tmpPoint), colorCode);
                    else if (showPopupType == SHOW_POPUPS_MAXMIN_ONLY) {
                        if (d.data == MaxValue && imc_check != (float) -0.1)
                            drawPopup(canvas, String.valueOf(d.data), d.setupPoint(tmpPoint), colorCode);
                        if (d.data == MinValue && imc_check != (float) -0.1)
                            drawPopup(canvas, String.valueOf(d.data), d.setupPoint(tmpPoint), colorCode);
                    }
                }
            }
            // The selected popup is drawn last, over any per-point popup at the same Dot.
            if (showPopup && selectedDot != null) {
                float imc_check = selectedDot.data;
                int colorCode = getPopupColor(imc_check);
                if(imc_check != (float) -0.1)
                    drawPopup(canvas, String.valueOf(selectedDot.data), selectedDot.setupPoint(tmpPoint), colorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a box centred on the dot's x, whose bottom sits popupTopPadding plus
     * popupBottomMargin below a point 5dp above the dot, and whose top rises by the text height,
     * two triangle heights and three top paddings. The nine-patch fills the box, and the value is
     * written with two decimals in the default locale.
     */
    private void drawPopup(Canvas canvas, String num, Point point, int PopupColor) {
        try {
            // A one-character value gets wider side padding, 10dp instead of 7dp.
            boolean singularNum = (num.length() == 1) ? true : false;
            int sidePadding = MyUtils.dip2px(getContext(), singularNum ? 10 : 7);
            int x = point.x;
            int y = point.y - MyUtils.dip2px(getContext(), 5);

            Rect popupTextRect = new Rect();
            popupTextPaint.getTextBounds(num, 0, num.length(), popupTextRect);
            int left   = (int) ((int) x - popupTextRect.width() / 2 - sidePadding * 1.5);
            int top    = (int) y       - popupTextRect.height() - bottomTriangleHeight * 2 - popupTopPadding * 3;
            int right  = (int) ((int) x + popupTextRect.width() / 2 + sidePadding * 1.5);
            int bottom = popupTopPadding + y + popupBottomMargin;
            Rect r = new Rect(left, top, right, bottom);

            NinePatchDrawable popup = (NinePatchDrawable) getResources().getDrawable(PopupColor);
            popup.setBounds(r);
            popup.draw(canvas);
            String tempVal = String.format("%.2f", Double.parseDouble(num));
            canvas.drawText(tempVal, x, (float) (y - bottomTriangleHeight * 1.5 - popupBottomMargin * 2), popupTextPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height of the popup box for a single digit, worked out as text height + bottomTriangleHeight
     * + 3 * popupTopPadding, since popupBottomMargin cancels out; refreshTopLineLength sizes the
     * top margin with it.
     */
    private int getPopupHeight() {

        Rect popupTextRect = new Rect();
        popupTextPaint.getTextBounds("9", 0, 1, popupTextRect);
        Rect r = new Rect(-popupTextRect.width() / 2,
                -popupTextRect.height() - bottomTriangleHeight - popupTopPadding * 2 - popupBottomMargin,
                popupTextRect.width() / 2,
                popupTopPadding - popupBottomMargin);
        return r.height();
    }

    /**
     * Each Dot is a ring: a filled outer circle in getDotColor's colour, with a white inner circle
     * drawn over it.
     */
    private void drawDots(Canvas canvas) {
        try {
            Paint bigCirPaint = new Paint();
            bigCirPaint.setAntiAlias(true);
            Paint smallCirPaint = new Paint(bigCirPaint);
            smallCirPaint.setColor(Color.parseColor("#FFFFFF"));


            if (drawDotLists != null && !drawDotLists.isEmpty()) {
                for (int k = 0; k < drawDotLists.size(); k++) {
                    for (Dot dot : drawDotLists.get(k)) {
                        float imc_check = dot.data;
                        bigCirPaint.setColor(getDotColor(imc_check));
                        canvas.drawCircle(dot.x, dot.y, DOT_OUTER_CIR_RADIUS, bigCirPaint);

                        canvas.drawCircle(dot.x, dot.y, DOT_INNER_CIR_RADIUS, smallCirPaint);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch list rebuilt on every drawLines call, one entry per plotted point.
     */
    ArrayList<XYValues> currentXyValues = new ArrayList<XYValues>();

    /**
     * Gathers every point of all series whose value is not -0.1f, in order, links each to the next
     * and draws each segment in the colour of its starting value. Example: values 60, -0.1, 62
     * give one segment straight from the first point to the third.
     */
    private void drawLines(Canvas canvas) {

        try {
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            currentXyValues.clear();
            linePaint.setStrokeWidth(MyUtils.dip2px(getContext(), 2));

            for (int k = 0; k < drawDotLists.size(); k++) {
                for (int i = 0; i < drawDotLists.get(k).size(); i++) {
                    float lineData = drawDotLists.get(k).get(i).data;
                    if(lineData != (float) -0.1)
                        currentXyValues.add(new XYValues(drawDotLists.get(k).get(i).x, drawDotLists.get(k).get(i).y, drawDotLists.get(k).get(i).x, drawDotLists.get(k).get(i).y, i, lineData));
                }
            }

            // each segment ends where the next plotted point starts
            for (int j = 0; j < currentXyValues.size() - 1; j++) {
                // Ascending order matters: entry j+1's end is read before pass j+1 overwrites it.
                currentXyValues.get(j).setxValueEnd(currentXyValues.get(j + 1).getxValueEnd());
                currentXyValues.get(j).setyValueEnd(currentXyValues.get(j + 1).getyValueEnd());
            }

            // The last entry keeps the end it was built with, since no later entry overwrites it.
            for (int i = 0; i < currentXyValues.size(); i++) {
                linePaint.setColor(getDotColor(currentXyValues.get(i).getPlottedValue()));
                float xValEnd = currentXyValues.get(i).getxValueEnd();
                float yValEnd = currentXyValues.get(i).getyValueEnd();
                float xStart = currentXyValues.get(i).getxStart();
                float yStart = currentXyValues.get(i).getyStart();

                canvas.drawLine(xStart, yStart, xValEnd, yValEnd, linePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the column lines from the top down to just above the bottom labels, then the bottom
     * labels centred on each column. Unless drawDotLine is set, it also draws a full-width line
     * with a left label on every dataOfAGird-th row.
     */
    private void drawBackgroundLines(Canvas canvas) {
        try {
            tempyCoordinateList.clear();
            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
            paint.setColor(BACKGROUND_LINE_COLOR);
            PathEffect effects = new DashPathEffect(new float[] { 10, 5, 10, 5}, 1);

            for (int i = 0; i < xCoordinateList.size(); i++) {
                canvas.drawLine((float) xCoordinateList.get(i), 0,
                        (float) xCoordinateList.get(i),
                        mViewHeight - bottomTextTopMargin - bottomTextHeight - bottomTextDescent, paint);
            }

            if (bottomTextList != null) {
                for (int i = 0; i < bottomTextList.size(); i++) {
                    // Same formula as refreshXCoordinateList, so each label sits on its column
                    // line; baselines sit bottomTextDescent above the bottom edge so descenders
                    // fit.
                    float tempX = sideLineLength
                            + backgroundGridWidth * i;
                    float tempY = mViewHeight - bottomTextDescent;
                    canvas.drawText(bottomTextList.get(i), tempX, tempY, bottomTextPaint);
                }
            }

            if(!drawDotLine){
                tempyCoordinateList.addAll(yCoordinateList);
                Collections.reverse(tempyCoordinateList);
                // currentValue is the row's index in yCoordinateList and i counts up from the
                // bottom, so with a whole row count i is the row's value in rows. Example: 6 rows
                // give 7 entries; with dataOfAGird 5, lines fall on indices 0 and 5, labelled 6
                // and 1.
                for (int i = 0; i < tempyCoordinateList.size(); i++) {
                    int currentValue = tempyCoordinateList.size()-1 - i;
                    if (currentValue % dataOfAGird == 0) {
                        Float tempValue = tempyCoordinateList.get(i);
                        Log.d("tempValue =>>>>>>>>>> ", ""+tempValue);
                        int tempWidth = getWidth();
                        canvas.drawLine(0, tempValue, tempWidth, tempValue, paint);
                        // Left labels are centred 25 px left of the first column, with the
                        // baseline on the gridline.
                        float tempX = sideLineLength - 25;
                        float tempY = tempValue;
                        canvas.drawText(getLeftText(i * dataOfARow), tempX, tempY, leftTextPaint);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the height, then redoes the top margin, rows and Dot targets with it before reporting
     * the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int mViewWidth = measureWidth(widthMeasureSpec);
            mViewHeight = measureHeight(heightMeasureSpec);
            refreshAfterDataChanged();
            setMeasuredDimension(mViewWidth, mViewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preferred width fits every column plus a side margin on each side; for example, 11
     * columns of 60 and a side of 50 give 760.
     */
    private int measureWidth(int measureSpec) {
        int horizontalGridNum = getHorizontalGridNum();
        int preferred = backgroundGridWidth * horizontalGridNum + sideLineLength * 2;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * The preferred height is 0, so under AT_MOST or UNSPECIFIED the view measures 0 high, and
     * only an EXACTLY height gives it room.
     */
    private int measureHeight(int measureSpec) {
        int preferred = 0;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of the preferred and spec sizes, and any
     * other mode the preferred size.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    /**
     * A Dot is chosen on ACTION_DOWN and becomes selected on ACTION_UP, wherever the finger is
     * lifted. A down away from every Dot clears the pending choice, so the old selection stays.
     * Returning true keeps the view receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointToSelect = findPointAt((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pointToSelect != null) {
                selectedDot = pointToSelect;
                pointToSelect = null;

                postInvalidate();
            }
        }
        return true;
    }

    /**
     * Tests a square of side backgroundGridWidth around each Dot's current position, series by
     * series, and returns the first Dot that contains the touch, so overlapping squares favour the
     * earlier series and point.
     */
    private Dot findPointAt(int x, int y) {
        try {
            if (drawDotLists.isEmpty())
                return null;
            int width = backgroundGridWidth / 2;
            Region r = new Region();

            for (ArrayList<Dot> data : drawDotLists) {
                for (Dot dot : data) {
                    float pointX = dot.x;
                    float pointY = dot.y;

                    r.set((int) pointX - width, (int) pointY - width,
                            (int) pointX + width, (int) pointY + width);
                    if (r.contains(x, y))
                        return dot;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each run steps every Dot once toward its target and posts itself again after 25 ms while any
     * Dot is still moving; it always invalidates, so the current frame is drawn.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;

            for (ArrayList<Dot> data : drawDotLists) {
                for (Dot dot : data) {
                    dot.update();
                    if (!dot.isAtRest())
                        needNewFrame = true;
                }
            }

            if (needNewFrame) postDelayed(this, 25);

            invalidate();
        }
    };

    /**
     * A plotted point: x and y are its drawn position, targetX and targetY where the animator
     * moves it, and data the value used for colours and popups.
     */
    class Dot {
        float x;
        float y;
        int linenumber;
        float data;
        float targetX;
        float targetY;
        /**
         * Pixels moved per frame on each axis, 18dp converted by MyUtils.
         */
        int velocity = MyUtils.dip2px(getContext(), 18);

        Dot(float x, int y, float targetX, float targetY, Float data, int linenumber) {
            this.x = x;
            this.y = y;
            this.linenumber = linenumber;
            setTargetData(targetX, targetY, data, linenumber);
        }

        Point setupPoint(Point point) {
            point.set((int) x, (int) y);
            return point;
        }

        /**
         * Returns this so refreshDrawDotList can store the reused Dot with set.
         */
        Dot setTargetData(float targetX, float targetY, Float data, int linenumber) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.data = data;
            this.linenumber = linenumber;
            return this;
        }

        boolean isAtRest() {
            return x == targetX && y == targetY;
        }

        void update() {
            x = updateSelf(x, targetX,velocity);
            y = updateSelf(y, targetY,velocity);
        }

        /**
         * Moves one step toward the target and snaps to it once within one step, so it never
         * overshoots and isAtRest can turn true. Example with velocity 18, from 0 to 50: 18, then
         * 36, which is 14 away and snaps to 50.
         */
        private float updateSelf(float i, float target, int velocity) {
            if (i < target)
                i += velocity;
            else if (i > target)
                i -= velocity;

            float distance = Math.abs(target - i);

            if (distance < velocity)
                i = target;
            return i;
        }
    }
}
