package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evrovan.map.mobile.engine.utils.ViewUtils;

/**
 * Draws a U-shaped bracket: two vertical ticks and a bottom bar, white underneath with a colour
 * fill inset by one pixel as an outline.
 */
class ScaleView extends View {
	
	public ScaleView(Context context) {
		super(context);
		this.paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		w2 = ViewUtils.getPixel(getContext(), 4);
		w3 = ViewUtils.getPixel(getContext(), 4);
		
		this.color = Color.BLACK;
	}

	private Paint paint = new Paint();

	public int color ;

	private int w2;
	private int w3;

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		paint.setColor(Color.WHITE);
		canvas.drawRect(0,0,w2,height,paint);
		canvas.drawRect(0,height-w3,width,height,paint);
		canvas.drawRect(width-w2,0,width,height,paint);
		
		paint.setColor(color);
		// Inset by one pixel on each side so the white rectangles drawn first show as a border.
		canvas.drawRect(1, 1, w2-1, height-1, paint);
		canvas.drawRect(1, height-w3+1, width-1, height-1, paint);
		canvas.drawRect(width-w2+1, 1, width-1, height-1, paint);
	}

}
