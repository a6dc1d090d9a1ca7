/*
 * Draws two filled sine-wave layers clipped to a rounded rectangle the size of the view. The
 * behind layer is offset by a quarter wave length and painted first, so the front layer covers it.
 * Each setter stores its value and invalidates, and onDraw rebuilds both paths from the current
 * ratios. Nothing is drawn until setShowWave(true) has been called and the view has a nonzero
 * size.
 */
package com.velsatec.battery.view.wavewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filling a shape up to waterLevelRatio, its surface a sine wave that waveShiftRatio moves
 * sideways by up to one wave length.
 */
public class WaveView extends View {
    public enum ShapeType {
        ROUND_SQUARE
    }

    private static final int BEHIND_WAVE_COLOR = Color.parseColor("#2867d28c");
    private static final int FRONT_WAVE_COLOR = Color.parseColor("#6667d28c");

    private boolean showWave;
    /**
     * These ratios scale with the view: amplitude and level against the height, wave length
     * against the width.
     */
    private float amplitudeRatio = 0.05f;
    private float waveLengthRatio = 1f;
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio = 0f;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
    }

    public void setShapeType(ShapeType shapeType) {
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (!showWave || width == 0 || height == 0) {
            return;
        }
        clipPath.reset();
        RectF bounds = new RectF(0, 0, width, height);
        // The corner radius is an eighth of the shorter side, so a 400 × 200 view gets corners of
        // radius 25.
        float radius = Math.min(width, height) / 8f;
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from applying to later drawing on this canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        drawWave(canvas, width, height, 0.25f, BEHIND_WAVE_COLOR);
        drawWave(canvas, width, height, 0f, FRONT_WAVE_COLOR);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int width, int height, float phase, int color) {
        float waveLength = width * waveLengthRatio;
        float amplitude = height * amplitudeRatio;
        // A level of 0.5 puts the surface halfway down; a level of 1 puts it at the top edge.
        float waterTop = height * (1 - waterLevelRatio);
        // A waveShiftRatio of 1 shifts by a whole wave and looks the same as 0.
        float shift = (waveShiftRatio + phase) * waveLength;
        wavePath.reset();
        // The path starts at the bottom-left, follows the surface every 2 px, and returns along
        // the bottom edge, so the fill covers everything under the wave.
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * (x + shift) / waveLength;
            // Screen y grows downward, so a positive sine lowers the surface. For a 400 × 200 view
            // with default ratios, the behind wave starts at x = 0 with angle π/2, at y = 100 + 10
            // = 110.
            wavePath.lineTo(x, (float) (waterTop + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        wavePaint.setColor(color);
        canvas.drawPath(wavePath, wavePaint);
    }
}
