/*
 * Draws a liquid level as a wave inside a circle, framed by a square outline; setProgressSync and
 * setMax set the level. onMeasure derives the centre, radius and wave frequency from the measured
 * size. onDraw fills the path from buildWavePath at the current waveOffset. While the view is
 * attached, a background thread advances waveOffset every 100 ms and posts a redraw, so the wave
 * drifts sideways.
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

public class BatteryWaveView extends View {

	private RectF waveBounds;
	private Path wavePath;
	private Paint fillPaint;
	private Paint borderPaint;
	private Rect boundsRect=new Rect();
	private int width;
	private int height;
	private int borderWidth;
	private int centerX;
	private int centerY;
	private float waveFrequency;
	private int waveRadius;
	private int waveOffset;
	private float progress;
	private float max;
	private volatile boolean stopped=false;
	
	public BatteryWaveView(Context context) {
		super(context);
		initPaints();
	}

	public BatteryWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public BatteryWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setColor(Color.parseColor("#ffddcc"));
		fillPaint.setAntiAlias(true);
		
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.parseColor("#ffddbb"));
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		// The sizes are taken from this measure, and worked out again whenever it gives a new one.
		if (width != getMeasuredWidth() || height != getMeasuredHeight()) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			// Example: a 200x300 view gives borderWidth 200 >> 1 = 100, then 10. That yields
			// centre (100, 150), waveRadius 90 and waveBounds (10, 60, 190, 240).
			borderWidth = Math.min(width, height) >> 1;
			borderWidth = borderWidth / 10;
			borderPaint.setStrokeWidth(5);
			centerX = width / 2;
			centerY = height / 2;
			waveRadius = Math.min(width, height) / 2 - borderWidth;
			waveFrequency = (float) (Math.PI / waveRadius);
			waveBounds = new RectF();
			waveBounds.set(centerX - waveRadius, centerY - waveRadius, centerX + waveRadius, centerY + waveRadius);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 背景边界
		canvas.drawRoundRect(waveBounds, 10f, 10f, borderPaint);
		// 水波
		canvas.drawPath(buildWavePath(waveOffset), fillPaint);
	}

	private Path buildWavePath(int offset) {
		// 水波y坐标
		float waveY;
		// 水波x坐标
		float x;
		if (wavePath == null) {
			wavePath = new Path();
		} else {
			wavePath.reset();
		}
		float startX = 0, startY = 0;
		float endX = 0, endY = 0;
		for (int wx = 0; wx <= waveRadius *2; wx += 2) {
			x = centerX - waveRadius + wx;
			// The line sits at centerY when progress / max is 0.5 and moves 1.08 * waveRadius
			// below or above it at 0 and 1, just outside the circle. The sine adds waves of
			// amplitude 0.08 * waveRadius, one period across the diameter.
			waveY = (float) (centerY
					+ waveRadius * 1.08f * 2f * (0.5f - progress / max) + 0.08f
					* waveRadius * Math.sin(waveFrequency * (offset + wx)));
			if (wavePath.isEmpty()) {
				startX = x;
				startY = waveY;
				wavePath.moveTo(x, waveY);
			} else {
				wavePath.lineTo(x, waveY);
			}
			endX = x;
			endY = waveY;
		}

		// With no wave points, the circle is filled whole when the level is at least half and
		// nothing is drawn otherwise. Otherwise arcTo joins the line's last point back to its
		// first along the circle's edge.
		if (wavePath.isEmpty()) {
			if (progress / max >= 0.5f) {
				wavePath.moveTo(centerX, centerY - waveRadius);
				wavePath.addCircle(centerX, centerY, waveRadius,
						Path.Direction.CW);
			}
		} else {
			float startAngle = angleOf(startX, startY);
			float endAngle = angleOf(endX, endY);
			wavePath.arcTo(waveBounds, endAngle - 360, startAngle
					- (endAngle - 360));
		}

		return wavePath;
	}

	/**
	 * Returns the direction of (x, y) from the centre in degrees, 0 to the right and growing
	 * clockwise as Canvas arcs do. For example, a point straight below gives atan(0) = 0, plus 90
	 * = 90; one straight above gives 0 + 180 + 90 = 270.
	 */
	private float angleOf(float x, float y) {
		float angle = (float) (Math.atan(1f * (centerX - x) / (y - centerY))
				/ Math.PI * 180);
		if (y < centerY) {
			angle += 180;
		} else if (y > centerY && x > centerX) {
			angle += 360;
		}
		return angle + 90;
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgressSync(float progress) {
		this.progress = progress;
		invalidate();
	}

	private void startWaveThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!stopped) {
					// Each step shifts the wave by waveRadius / 16 pixels; postInvalidate is used
					// because this runs off the UI thread.
					waveOffset += waveRadius >> 4;
					SystemClock.sleep(100);
					postInvalidate();
				}
			}
		}).start();
	}

	/**
	 * The animation thread runs while the view is attached: started here, and ended by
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
		// Ends the thread loop after at most one more sleep.
		stopped = true;
	}
}
