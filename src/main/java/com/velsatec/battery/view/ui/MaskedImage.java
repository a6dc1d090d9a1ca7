/*
 * Base image view that draws its drawable through a mask from the subclass's createMaskBitmap.
 * onDraw renders the drawable into an offscreen layer, then draws the mask over it with DST_IN, so
 * only pixels under opaque mask pixels remain. Restoring the layer composites the result onto the
 * view, and the mask bitmap is kept between draws.
 */
package com.velsatec.battery.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {

	private Paint maskPaint;
	private Bitmap maskBitmap;
	private static final Xfermode xferMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMaskBitmap();

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn. super.onDraw is never called, so the scale type has
		// no effect and the drawable is stretched to the full view bounds.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int saved = canvas.getSaveCount();
			try{
				if (maskPaint == null) {
					maskPaint = new Paint();
					maskPaint.setFilterBitmap(false);
					maskPaint.setXfermode(xferMode);
				}
				canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
						Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);

				// The mask is built once and kept, and built again when the view's size changes.
				if (maskBitmap == null || maskBitmap.isRecycled()
						|| maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
					maskBitmap = createMaskBitmap();
				}
				canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
				// Restoring to the saved count here and in the catch keeps the canvas save stack
				// balanced even when drawing throws.
				canvas.restoreToCount(saved);
			} catch (Exception e) {
				System.out.println("localStringBuilder==" + "Attempting to draw with recycled bitmap. View ID = ");
				canvas.restoreToCount(saved);
			}
		}
	}
}
