/*
 * Lets a subclass draw when native code asks. onNativeRender makes an ARGB_8888 bitmap of the
 * requested pixel size, calls onRender with the geographic extent, and returns the pixels as
 * bytes, four per pixel. Any Throwable yields null.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;

public class Overlay2D extends Overlay {
	
	// call by native
	public byte[] onNativeRender(double geoMinX, double geoMinY, double geoMaxX, double geoMaxY, int pixelWidth, int pixelHeight) {
		try
		{
			Bitmap bitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			onRender(c, geoMinX, geoMinY, geoMaxX, geoMaxY, pixelWidth, pixelHeight);
			ByteBuffer bufRGBA = ByteBuffer.allocate(pixelWidth * pixelHeight * 4);
			bitmap.copyPixelsToBuffer(bufRGBA);
			bitmap.recycle(); // cannot use bitmap after recycle
			return bufRGBA.array();
		}
		catch (Throwable e){
			e.printStackTrace();
		}
		return null;
	}
	
	protected void onRender(Canvas c, double geoMinX, double geoMinY, double geoMaxX, double geoMaxY, int pixelWidth, int pixelHeight) {
	}
}
