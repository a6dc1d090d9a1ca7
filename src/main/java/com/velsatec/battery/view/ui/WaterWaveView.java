/*
 * Draws a circular battery gauge: a ring, water whose level follows progress divided by maxValue
 * with a sine-shaped surface, and the percent number. onMeasure works out the circle geometry, and
 * onDraw rebuilds the water path each frame from waveOffset. While the view is attached, a
 * background thread advances waveOffset every 100 ms and posts a redraw, which makes the wave
 * roll. The level divides by maxValue, so setMax needs a positive value before a level can be
 * drawn.
 */
package com.velsatec.battery.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.velsatec.battery.R;

/**
 * 水波纹View
 */
public class WaterWaveView extends View {
    /**
     * 当前电池电量百分比
     */
    private float progress;
    /**
     * 最大电量百分比
     */
    private float maxValue;

    /**
     * view宽度
     */
    private int viewWidth;
    /**
     * view高度
     */
    private int viewHeight;

    /**
     * 水波线条颜色画笔
     */
    private Paint wavePaint;
    /**
     * 电量百分比文字画笔
     */
    private Paint textPaint;
    /**
     * 边框画笔
     */
    private Paint borderPaint;

    /**
     * 中点坐标x
     */
    private int centerX;
    /**
     * 中点坐标y
     */
    private int centerY;

    /**
     * 半径
     */
    private int radius;
    /**
     * 边框线宽
     */
    private int strokeWidth;

    /**
     * 绘制圆弧的矩形
     */
    private RectF arcRect;

    /**
     * 线条路径
     */
    private Path wavePath;
    /**
     * 水波频率
     */
    private float waveFrequency;
    /**
     * 水波偏移量，不断增加产生滚动效果
     */
    private int waveOffset;
    /**
     * 是否停止线程
     */
    private volatile boolean stopped = false;

    /**
     * 文字范围区域
     */
    private Rect textBounds = new Rect();

    public WaterWaveView(Context context) {
        super(context);
        initPaints();
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        wavePaint = new Paint();
        wavePaint.setColor(Color.parseColor("#10B608"));
        wavePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white2));
        textPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#10B608"));
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The sizes are taken from this measure, and worked out again whenever it gives a new one.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // Example: a 400x300 measure gives len 150, strokeWidth 15, radius 135 and center
            // (200,150). The frequency π/135 makes one full sine period span 270 px, the circle's
            // diameter.
            int len = Math.min(viewWidth, viewHeight) >> 1;
            strokeWidth = len / 10;
            borderPaint.setStrokeWidth(strokeWidth);
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            radius = len - strokeWidth;
            waveFrequency = (float) (Math.PI / radius);
            arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's stroke is centered at radius plus half the stroke width, so it covers the
        // band from radius to radius + strokeWidth, just outside the water.
        canvas.drawCircle(centerX, centerY, radius + (strokeWidth >> 1), borderPaint);
        // 绘制水波
        Path path = buildWavePath(waveOffset);
        canvas.drawPath(path, wavePaint);

        // 绘制百分比文字
        textPaint.setTextSize(radius >> 1);
        String text = String.valueOf((int) progress);
        float textWidth = textPaint.measureText(text);
        textPaint.getTextBounds("%", 0, 1, textBounds);
        float textHeight = textBounds.height();
        float padding = textPaint.measureText("%") / 3;
        canvas.drawText(text, centerX - textWidth / 2 - padding, centerY + textHeight / 2, textPaint);

        textPaint.setTextSize(radius / 2);
        textPaint.getTextBounds("%", 0, 1, textBounds);
        float dd = textBounds.height();
        canvas.drawText("%", centerX + (textWidth / 2) - padding + 5, centerY - (textHeight / 2 - dd), textPaint);

    }

    /**
     * 构建水波
     */
    private Path buildWavePath(int waveOffset) {
        // The single Path is reused from frame to frame; rewind empties it before the new wave is
        // built.
        if (wavePath == null) {
            wavePath = new Path();
        } else {
            wavePath.rewind();
        }

        float[] leftOut = new float[2];
        float[] rightOut = new float[2];
        // Samples every 2 px across the diameter, from centerX - radius to centerX + radius.
        for (int i = 0; i <= radius * 2; i += 2) {
            float x = centerX - radius + i;
            // The base level is 1.09r·2·(0.5 − ratio) below center, and the wave's amplitude is
            // 0.09r. At ratio 1 the highest point is centerY − 1.09r + 0.09r = centerY − r, the
            // top of the circle, and at ratio 0 the lowest point is the bottom. So 0 is empty, 1
            // is full, and 0.5 rests on the center line.
            float y = (float) (centerY + radius * 1.09f * 2f * (0.5f - progress / maxValue) + radius * 0.09f * Math.sin((waveOffset + i) * waveFrequency));
            // Points outside the circle are skipped while the wave has not yet entered it on the
            // left half. The first outside point on the right half ends sampling, so the path
            // holds one connected run inside the circle.
            if (distance(x, y, centerX, centerY) > radius) {
                if (x < centerX)
                    continue;
                else
                    break;
            }
            if (wavePath.isEmpty()) {
                leftOut[0] = x;
                leftOut[1] = y;
                wavePath.moveTo(x, y);
            } else {
                wavePath.lineTo(x, y);
            }
            rightOut[0] = x;
            rightOut[1] = y;
        }

        // If no sample falls inside, the water is wholly above or below the circle: a ratio of at
        // least 0.5 draws the full disc, and anything lower returns an empty path, so no water is
        // drawn.
        if (wavePath.isEmpty()) {
            if (progress / maxValue >= 0.5f) {
                wavePath.moveTo(centerX, centerY - radius);
                wavePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            }
            return wavePath;
        }

        // Closes the water shape by an arc along the circle from the right end of the wave through
        // the bottom back to the left end. Example: with the level at center, the right end is at
        // about 360° (start 0) and the left end at 180°, so the arc sweeps 180° through the
        // bottom.
        float leftAngle = angleOf(leftOut[0], leftOut[1]);
        float rightAngle = angleOf(rightOut[0], rightOut[1]);
        float start = rightAngle - 360;
        wavePath.arcTo(arcRect, start, leftAngle - start);

        return wavePath;
    }

    /**
     * 计算两点距离
     */
    private float distance(float x, float y, float x2, float y2) {
        return (float) Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
    }

    private float angleOf(float x, float y) {
        // Gives the point's angle in the convention that arcTo uses: (cx+r, cy) gives 0, (cx,
        // cy+r) gives 90, (cx−r, cy) gives 180 and (cx, cy−r) gives 270. When y equals centerY,
        // the float division yields ±infinity, atan gives ±90°, and the right and left points
        // still map correctly.
        float angle = (float) (Math.atan(1f * (centerX - x) / (y - centerY)) / Math.PI * 180);
        if (y < centerY) {
            angle += 180;
        } else if (y > centerY && x > centerX) {
            angle += 360;
        }

        angle += 90;
        return angle;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        this.maxValue = max;
        invalidate();
    }


    /**
     * 设置进度
     */
    public void setProgressSync(float progress) {
        // Redraws with the new value; the number shown is the integer part of progress.
        this.progress = progress;
        invalidate();
    }


    /**
     * 水波纹滚动线程
     */
    private void startWaveThread() {
        Thread waveThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!stopped) {
                    // Each tick moves the wave by radius/16 px. With radius 135 that is 8 px every
                    // 100 ms, so a full 270 px period passes in about 34 ticks. postInvalidate is
                    // used because this runs off the UI thread.
                    waveOffset += (radius >> 4);
                    SystemClock.sleep(100);
                    postInvalidate();
                }
            }
        });
        waveThread.start();
    }

    /**
     * The wave thread runs while the view is attached: started here, and ended by
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopped = false;
        startWaveThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopped is volatile, so the wave thread sees this write and leaves its loop at the next
        // check, after its current sleep.
        stopped = true;
    }
}
