/*
 * Frames an ImageView's content with a light grey outline drawn after the image, using one stroke
 * Paint set up once.
 */
package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a thin frame around its content.
 */
public class BorderImageView extends ImageView {

	private Paint borderPaint = new Paint();

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 2-pixel stroke centred on lines inset by 1 spans 0 to 2, so it stays within the view.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
	}
}
