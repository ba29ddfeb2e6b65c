/*
 * Draws a bracket, an upright tick at each end joined by a bottom bar, filling the view's current
 * width and height, which ScaleBar sets through layout params.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evrovan.map.mobile.engine.utils.ViewUtils;

class ScaleView extends View {
	
	public ScaleView(Context context) {
		super(context);
		this.paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		tickWidth = ViewUtils.getPixel(getContext(), 4);
		barHeight = ViewUtils.getPixel(getContext(), 4);
		
		this.color = Color.BLACK;
	}

	private Paint paint = new Paint();

	public int color ;

	private int tickWidth;
	private int barHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		// Each shape is filled white, then filled again in color inset by 1 pixel, leaving a
		// 1-pixel white border around each coloured part.
		paint.setColor(Color.WHITE);
		canvas.drawRect(0,0,tickWidth,height,paint);
		canvas.drawRect(0,height-barHeight,width,height,paint);
		canvas.drawRect(width-tickWidth,0,width,height,paint);
		
		paint.setColor(color);
		canvas.drawRect(1, 1, tickWidth-1, height-1, paint);
		canvas.drawRect(1, height-barHeight+1, width-1, height-1, paint);
		canvas.drawRect(width-tickWidth+1, 1, width-1, height-1, paint);
	}

}
