/*
 * Renders a string into a bitmap with an optional outline, using Font settings applied to a Paint.
 * metrics and drawText share the private sizing step, so drawText's bitmap is exactly the size
 * metrics reports.
 */
package com.evrovan.map.mobile.engine.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class FontRender {
	
	public static class Font{
		String name;
		int color = Color.RED;
		float size = 30;
		int outlineColor = Color.BLUE;
		int outlineSize = 2;
		boolean bold = true;
		boolean italic = false;
	}

	public static class Size{
		int w ;
		int h ;
	}
	
	private static void fontToPaint(Font font,Paint paint){
		paint.setTextSize(font.size);
		paint.setColor(font.color);
		paint.setAntiAlias(true);
		if(font.bold){
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		else{
			paint.setTypeface(Typeface.DEFAULT);
		}
	}
	public static Size metrics(String string,Font font){
		Paint paint = new Paint();
		Size sz = new Size();
		
		fontToPaint(font,paint);
		metrics(string,font,sz,paint);
		
		return sz;
	}

	//计算字符串内容所占区域
	private static void metrics(String string,Font font,Size sz,Paint paint){
		// Height comes from ascent and descent, so it does not depend on the glyphs; width is the
		// rounded-up right edge of the bounds; an outline adds outlineSize on each side, e.g. 2
		// adds 4.
		Rect r = new Rect();
		paint.getTextBounds(string, 0, string.length(), r);
		float h = (- paint.ascent() + paint.descent());
		int he = (int)Math.ceil(h);
		
		
		int we = (int)Math.ceil(r.right);
		
		if(font.outlineSize > 0){
			we += font.outlineSize * 2;
			he += font.outlineSize * 2;
		}
		sz.w = we;
		sz.h = he;
	}

	public static Bitmap drawText(String string,Font font) {
		Paint paint = new Paint();
		Size sz = new Size();

		fontToPaint(font,paint);
		metrics(string,font,sz,paint);

		Bitmap bmp = Bitmap.createBitmap(sz.w,sz.h,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		float x = 0;
		float y = -paint.ascent();
		if(font.outlineSize > 0){
			// The stroke is twice outlineSize wide and centred on glyph edges, so it reaches
			// outlineSize beyond them; the offset keeps it inside the bitmap, and the later fill
			// covers its inner half.
			paint.setStrokeWidth(font.outlineSize * 2);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(font.outlineColor);
			x += font.outlineSize;
			y += font.outlineSize;
			canvas.drawText(string, x, y, paint);
		}
		paint.setColor(font.color);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(string,x , y, paint);
		return bmp;
	}
}
