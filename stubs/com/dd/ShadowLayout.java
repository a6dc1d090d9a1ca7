// Small working replacement for com.dd:shadow-layout's ShadowLayout (not to be had here):
// a FrameLayout that leaves a margin round its child and draws a soft shadow under it.
package com.dd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private final float radius;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        shadowPaint.setColor(Color.WHITE);
        // The shadow is fixed here, while the library reads its radius, offset and colour from its
        // sl_ layout attributes.
        shadowPaint.setShadowLayer(radius, 0, density, 0x44000000);
        int pad = (int) radius;
        setPadding(pad, pad, pad, pad);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        shadowRect.set(radius, radius, getWidth() - radius, getHeight() - radius);
        canvas.drawRoundRect(shadowRect, radius, radius, shadowPaint);
        super.onDraw(canvas);
    }
}
