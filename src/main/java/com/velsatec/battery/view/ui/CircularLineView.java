/*
 * Draws three equal white dots in a row, each with a radius of half the view's height. Their
 * transparency follows the view's alpha.
 */
package com.velsatec.battery.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularLineView extends View {
    private Paint paint = new Paint();
    private int radius, centerX, centerY, alpha;

    public CircularLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // alpha still holds its default 0 here, so the paint starts transparent until onSetAlpha
        // sets it.
        paint.setAlpha(alpha);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = centerY;
        // Example: a 300x40 view with 10 px padding on each side gives radius 20 and centres at x
        // = 30, 150 and 270, all at y = 20.
        canvas.drawCircle(radius + getPaddingLeft(), radius, radius, paint);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawCircle(2 * centerX - radius - getPaddingRight(), centerY, radius, paint);
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // The null check covers calls made while the View constructor runs, before the paint field
        // is initialised. Returning true tells the framework that the view applies the alpha
        // itself.
        if (paint != null)
            paint.setAlpha(alpha);
        this.alpha = alpha;
        return true;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
