/*
 * Draws a one-day battery chart on a canvas: horizontal grid lines labelled by level, time labels
 * every four hours, a gradient-filled area under the readings, a grey wedge before the first
 * reading, and a ring at each reading. Input is a map whose keys are x positions in AXIS_X cells
 * and whose values are levels out of maxYValue. onDraw sorts the keys and converts them to pixels
 * through getpoints, and the fill, wedge and ring passes all read the points that call stores.
 * batteryRatio scales every y toward the baseline, and an ObjectAnimator moves it from 0 to 1 for
 * the animated display.
 */
package com.velsatec.battery.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velsatec.battery.AttrsHolder;
import com.velsatec.battery.R;
import com.velsatec.battery.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatteryHistoryView extends View {
    /**
     * Seven labels, and levelCellSize is (width - levelPadding) / 7, so x = 6 lands on the "24:00"
     * label.
     */
    public static final String[] AXIS_X = {"00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00"};
    public static final String CIRCLE_BIG_COLOR = "#82B649";
    public static final String CIRCLE_SMALL_COLOR = "#172437";
    public static final String MOCK_COLOR = "#656565";

    /**
     * Data points only, one per map key, replaced on each drawGraph; the 100 initial null slots
     * are skipped by drawPoints.
     */
    private Point[] mPoints = new Point[100];
    /**
     * Plot height between margins, computed from getHeight() on a draw where it is still 0 and
     * kept afterwards.
     */
    int bheight = 0;
    int maxYValue = 100;
    int yAxisSize = 20;
    int margint = 40;
    int marginb = 0;
    int marginL = 0;

    int textPaddingX = 30;  //文字的左右间隔
    int textPaddingY = 30;  //文字的上下间隔

    private int[] mTextWH = null;

    /**
     * Data points followed by two baseline corners, below the last and the first point, which
     * close the filled area; drawMockGraph and setBatteryRatio read it too.
     */
    private List<Point> points = new ArrayList<Point>();
    private List<Point> mockPoints = new ArrayList<Point>();
    private int textSize;
    public int circleSize = 0;
    private int shadeUpColor;
    private int shadeDownColor;
    private int circlePadding = 6;
    private int alphaValue = 200;
    private int levelPadding = 0;
    Context context;
    /**
     * Pixel y of the zero line, bheight + margint - textPaddingY, recomputed inside each drawing
     * loop.
     */
    private int baseAxisY = 0;

    /**
     * Width of one AXIS_X cell in pixels, set in drawXYAxis before any point is placed.
     */
    private int levelCellSize = 0;
    private int verticalCellSize = 0;

    private int batteryFontHeight = 0;  //字体高度 需要调整数据刚好 和轴线重合

    private Paint paintXY = null;
    private Paint ShaderPaint = null;
    private Paint mockPaint = null;


    /**
     * Fraction from 0 to 1 by which each point is lifted from the baseline; 0 flattens the chart
     * onto it.
     */
    private float batteryRatio = 0;

    public BatteryHistoryView(Context context) {
        super(context);
        this.context = context;
    }

    public BatteryHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public BatteryHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs);
    }


    /**
     * Read on the next draw; the number of grid steps is maxYValue / size in integer division.
     */
    public void setYAxis(int maxYValue, int size) {
        this.maxYValue = maxYValue;
        this.yAxisSize = size;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each styled value falls back to a dimension or colour resource when the attribute is
        // absent; the three padding values come from resources only.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, AttrsHolder.BatteryHistoryStyleable.BatterHistoryView);
        if (typedArray != null) {
            try {
                int shadeUpColorDef = getResources().getColor(R.color.battery_history_shade_up);
                int shadeDownColorDef = getResources().getColor(R.color.battery_history_shade_down);
                marginb = typedArray.getDimensionPixelOffset(R.styleable.BatterHistoryView_historyBottomPadding,
                        getResources().getDimensionPixelOffset(R.dimen.battery_bottom_padding));
                margint = typedArray.getDimensionPixelOffset(R.styleable.BatterHistoryView_historyTopPadding,
                        getResources().getDimensionPixelOffset(R.dimen.battery_top_padding));
                marginL = typedArray.getDimensionPixelSize(R.styleable.BatterHistoryView_historyLeftPadding,
                        getResources().getDimensionPixelOffset(R.dimen.battery_left_padding));
                circleSize = typedArray.getDimensionPixelSize(R.styleable.BatterHistoryView_historyCircleSize,
                        getResources().getDimensionPixelOffset(R.dimen.battery_circle_size));
                textSize = typedArray.getDimensionPixelSize(R.styleable.BatterHistoryView_historyTextSize,
                        getResources().getDimensionPixelOffset(R.dimen.text_size10));
                shadeUpColor = typedArray.getColor(R.styleable.BatterHistoryView_historyShadeUpColor, shadeUpColorDef);
                shadeDownColor = typedArray.getColor(R.styleable.BatterHistoryView_historyShadeDownColor, shadeDownColorDef);
                levelPadding = typedArray.getDimensionPixelOffset(R.styleable.BatterHistoryView_historyLevelPadding,
                        getResources().getDimensionPixelOffset(R.dimen.battery_history_level_padding));

                circlePadding = getResources().getDimensionPixelOffset(R.dimen.battery_history_circle_padding);
                textPaddingY = getResources().getDimensionPixelOffset(R.dimen.battery_font_padding_y);
                textPaddingX = getResources().getDimensionPixelOffset(R.dimen.battery_font_padding_x);


            } finally {
                // recycle runs in finally so the TypedArray is released even if a lookup throws.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Axes come first so they show even with no data; drawXYAxis also sets bheight and
        // levelCellSize, which the later passes need.
        drawXYAxis(canvas);
        // Rebuilt from map on every draw; a null or empty map stops drawing after the axes.
        sortedKeys = getSortedKeys(map);
        if (sortedKeys == null || sortedKeys.size() == 0)
            return;
        //渲染数据
        drawGraph(canvas);
        //渲染假的虚拟数据
        drawMockGraph(canvas);
        //数据点
        drawPoints(canvas);
    }

    /**
     * 用于绘制 x y轴
     *
     * @param canvas
     */
    private void drawXYAxis(Canvas canvas) {
        int height = getHeight();
        if (bheight == 0) {
            bheight = height - marginb - margint;
        }
        int width = getWidth();
        verticalCellSize = bheight / yAxisSize;
        // With width 700 and levelPadding 0 each cell is 100 px.
        levelCellSize = (width - levelPadding) / AXIS_X.length;
        // Integer division throughout. For example, with setYAxis(100, 20) and bheight 500 there
        // are 5 steps of 100 px, labelled 20 to 100. Label 0 is not drawn.
        int maxYAxisSize = maxYValue / yAxisSize;
        /** 水平线*/
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        //文本
        mTextWH = measureTextWH(paint, "100");
        for (int i = 0; i < maxYAxisSize + 1; i++) {
            canvas.drawLine(marginL + textPaddingX, bheight - (bheight / maxYAxisSize * i) + margint - textPaddingY, width - textPaddingX - marginL + ScreenUtils.toPixels(2.0F),
                    bheight - (bheight / maxYAxisSize * i) + margint - textPaddingY, paint);
            if (i != 0) {
                // The label's baseline is offset by the measured height of "100" minus
                // textPaddingX from its grid line.
                drawLabel(yAxisSize * i + "", marginL, bheight - (bheight / maxYAxisSize * i) + margint + mTextWH[1] - textPaddingX, canvas);
            }
        }
        /** 绘制 水平轴*/
        for (int i = 0; i < AXIS_X.length; i++) {
            // Only the left vertical edge is drawn, from the top grid line down to the baseline;
            // other cells get labels only.
            if (i == 0) {
                canvas.drawLine(marginL + textPaddingX + (width / AXIS_X.length) * (i),
                        bheight - (bheight / maxYAxisSize * (maxYAxisSize)) + margint - textPaddingY,
                        marginL + textPaddingX + (width / AXIS_X.length) * (i),
                        bheight + margint - textPaddingY, paint);
            }

            // Labels are centred on marginL + textPaddingX + levelCellSize × i, the same formula
            // drawGraph applies to keys, so a key of 3 sits under "12:00".
            drawLabel(AXIS_X[i], marginL + textPaddingX + levelCellSize * i, bheight + margint + textPaddingY, canvas);
        }
    }


    /**
     * 根据所需的点信息，来绘制图形
     *
     * @param canvas
     */
    private void drawGraph(Canvas canvas) {
        ArrayList<Integer> xPixels = new ArrayList<Integer>();
        for (int i = 0; i < sortedKeys.size(); i++) {
            // Fractional keys are truncated to whole pixels: with levelCellSize 100 and marginL +
            // textPaddingX = 30, key 3.625 gives 392.
            xPixels.add((int) (marginL + textPaddingX + levelCellSize * sortedKeys.get(i)));
        }

        // Also refills points, which the fill path below and drawMockGraph read.
        mPoints = getpoints(sortedKeys, map, xPixels, maxYValue, bheight);
        // The gradient paint is built once, on the first draw, from the width and bheight at that
        // time, running from the top of the view to the baseline.
        if (ShaderPaint == null) {
            ShaderPaint = new Paint();
            ShaderPaint.setAntiAlias(true);
            ShaderPaint.setStyle(Paint.Style.FILL);
            int width = this.getWidth();
            int centreX = width / 2;
            int bottomY = bheight + margint - textPaddingY;
            LinearGradient gradient = new LinearGradient(centreX, 0, centreX, bottomY, new int[]{shadeUpColor, shadeDownColor}, null, Shader.TileMode.REPEAT);
            ShaderPaint.setShader(gradient);
            ShaderPaint.setAlpha(alphaValue);
        }
        //绘制数据点的区域

        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            baseAxisY = bheight + margint - textPaddingY;
            // Example: baseline 470, point y 170 and ratio 0.5 give 320, halfway up.
            float y1 = baseAxisY - (baseAxisY - points.get(i).y) * batteryRatio;
            if (i == 0) {
                path.moveTo(points.get(i).x, y1);
            } else {
                path.lineTo(points.get(i).x, y1);
            }
        }
        // Closing joins the corner under the first point back to the first point.
        path.close();
        canvas.drawPath(path, ShaderPaint);
    }

    /**
     * 需要添加一个假的渲染
     *
     * @param canvas
     */
    private void drawMockGraph(Canvas canvas) {
        // Empties the list left from the previous draw.
        mockPoints.removeAll(mockPoints);
        if (points == null || points.size() <= 0) {
            return;
        }
        // Triangle from the axis origin up to the first reading and straight down to the baseline,
        // shading the span before the first reading in translucent grey.
        Point point1 = new Point(marginL + textPaddingX, bheight + margint - textPaddingY);
        //一个点自己的y是跟着底下连接来的
        Point point2 = points.get(0);
        Point point3 = new Point(point2.x, bheight + margint - textPaddingY);
        mockPoints.add(point1);
        mockPoints.add(point2);
        mockPoints.add(point3);
        if (mockPaint == null) {
            mockPaint = new Paint();
            mockPaint.setAntiAlias(true);
            mockPaint.setStyle(Paint.Style.FILL);
            mockPaint.setColor(Color.parseColor(MOCK_COLOR));
            // 76 of 255 is about 30% opacity.
            mockPaint.setAlpha(76);
        }
        //绘制数据点的区域

        Path path = new Path();
        for (int i = 0; i < mockPoints.size(); i++) {
            baseAxisY = bheight + margint - textPaddingY;
            float y1 = baseAxisY - (baseAxisY - mockPoints.get(i).y) * batteryRatio;
            if (i == 0) {
                path.moveTo(mockPoints.get(i).x, y1);
            } else {
                path.lineTo(mockPoints.get(i).x, y1);
            }
        }
        path.close();
        canvas.drawPath(path, mockPaint);
    }

    /**
     * 绘制点
     *
     * @param canvas
     */
    private void drawPoints(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Each reading becomes a ring: a CIRCLE_BIG_COLOR disc of radius circleSize, then a
        // CIRCLE_SMALL_COLOR disc circlePadding smaller on top.
        for (int i = 0; i < mPoints.length; i++) {
            if (mPoints[i] != null) {
                paint.setColor(Color.parseColor(CIRCLE_BIG_COLOR));
                baseAxisY = bheight + margint - textPaddingY;
                float y1 = baseAxisY - (baseAxisY - mPoints[i].y) * batteryRatio;


                canvas.drawCircle(mPoints[i].x, y1, circleSize, paint);
                paint.setColor(Color.parseColor(CIRCLE_SMALL_COLOR));
                canvas.drawCircle(mPoints[i].x, y1, circleSize - circlePadding, paint);
            }
        }

    }


    /**
     * Returns {width, height} of the text's tight bounds, or null for a null paint or empty text.
     */
    public int[] measureTextWH(Paint paint, String text) {
        if (paint == null || TextUtils.isEmpty(text)) return null;
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return new int[]{rect.width(), rect.height()};
    }

    /**
     * 两侧改为 x y坐标左右添加两个点
     * xy轴左右两侧和 x轴坐标都是全局
     *
     * @param xs        为了解决动画的效果的一个偏移点
     * @param data      电量的一个数据
     * @param xPixels   x轴坐标
     * @param yMaxValue y轴坐标
     * @param height    bheight    上下的大小
     * @return
     */
    private Point[] getpoints(ArrayList<Double> xs, HashMap<Double, Double> data, ArrayList<Integer> xPixels, int yMaxValue, int height) {
        // y = height - height × level / yMaxValue, so level 75 with height 400 gives 100, then
        // shifted by margint - textPaddingY. xs is never empty here, because onDraw returns first.
        points.clear();

        Point[] point = new Point[xs.size()];
        for (int i = 0; i < xs.size(); i++) {
            // The scaled level is truncated before the subtraction; each key is found because xs
            // was built from this map's own keys.
            int y = height - (int) (height * (data.get(Double.valueOf(xs.get(i))) / yMaxValue));
            point[i] = new Point(xPixels.get(i), y + margint - textPaddingY);//浮动值
            points.add(point[i]);
        }

        // The loop fills every slot, so the two baseline corners are added whenever xs is
        // non-empty.
        Point point1 = point[point.length - 1];
        if (point1 != null) {
            Point point2 = new Point(point1.x, bheight + margint - textPaddingY);
            points.add(point2);

            // points.get(0) is the leftmost reading, since xs is sorted ascending.
            Point point3 = new Point(points.get(0).x, bheight + margint - textPaddingY);
            points.add(point3);
        }
        return point;
    }

    /**
     * 绘制文本
     *
     * @param x
     * @param y
     * @param canvas
     */
    private void drawLabel(String text, int x, int y, Canvas canvas) {
        // Align.CENTER makes x the middle of the text, and y is its baseline.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#84898D"));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create("宋体", Typeface.ITALIC));
        paint.setTextAlign(Paint.Align.CENTER);


        canvas.drawText(text, x, y, paint);
    }


    /**
     * Keys are x positions in AXIS_X cells and values are levels; set only through the two show
     * methods.
     */
    HashMap<Double, Double> map;


    ArrayList<Double> sortedKeys;

    /**
     * Sorts the keys ascending by selection sort, since HashMap iteration order is unspecified:
     * each pass finds the smallest remaining key and swaps it into place. A null map gives null
     * and an empty map an empty list.
     */
    public ArrayList<Double> getSortedKeys(HashMap<Double, Double> map) {
        if (map == null) return null;
        ArrayList<Double> s1 = new ArrayList<Double>();

        for (Map.Entry<Double, Double> entry : map.entrySet()) {
            s1.add(entry.getKey());
        }

        for (int i = 0; i < s1.size(); i++) {
            Double temp = s1.get(i);

            int flag = i;
            for (int j = i + 1; j < s1.size(); j++) {
                if (s1.get(j) < temp) {
                    temp = s1.get(j);
                    flag = j;
                }
            }

            s1.set(flag, s1.get(i));
            s1.set(i, temp);
        }
        return s1;
    }

    /**
     * 无动画效果
     *
     * @param map
     */
    public void showBatteryView(HashMap<Double, Double> map) {
        this.map = map;
        // Ratio 1 draws the chart at full height with no animation.
        batteryRatio = 1;
        invalidate();
    }

    public void showBatteryAnimView(HashMap<Double, Double> map) {
        this.map = map;
        invalidate();
        // ObjectAnimator finds setBatteryRatio by the property name and calls it with values from
        // 0 to 1 over 800 ms, each call redrawing.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(BatteryHistoryView.this, "batteryRatio", 0, 1);
        objectAnimator.setDuration(800);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }


    public void setBatteryRatio(float batteryRatio) {
        // Values are ignored until a draw has filled points, so frames that arrive before the
        // first draw with data leave the ratio unchanged.
        if (points == null || points.size() <= 0) {
            return;
        }
        this.batteryRatio = batteryRatio;
        invalidate();
    }

    public float getBatteryRatio() {
        return batteryRatio;
    }
}
