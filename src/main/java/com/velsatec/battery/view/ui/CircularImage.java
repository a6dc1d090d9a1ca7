/*
 * Image view whose mask is an opaque black rounded rectangle covering the whole view, with corner
 * radius taken from dimen_8. MaskedImage keeps the image only where this mask is opaque.
 */
package com.velsatec.battery.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velsatec.battery.R;

public class CircularImage extends MaskedImage {

	private Context context;

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs,
                         int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public Bitmap createMaskBitmap() {
		// Sized to the view at the moment of the call; MaskedImage asks for a new mask whenever
		// the view's size no longer matches.
		Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff000000;
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
				context.getResources().getDimensionPixelOffset(R.dimen.dimen_8),
				context.getResources().getDimensionPixelOffset(R.dimen.dimen_8),
				paint);

		return output;
	}
}
