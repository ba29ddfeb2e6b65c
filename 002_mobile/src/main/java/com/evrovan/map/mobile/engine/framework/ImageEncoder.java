/*
 * Passes an input byte buffer and a pixel format code to the native library's encode, which
 * returns output bytes and reports the image width and height through one-element arrays. The
 * public encode maps a Bitmap.Config to that code, calls the native method, and returns the bytes
 * only when they are non-empty and both reported sizes are positive.
 */
package com.evrovan.map.mobile.engine.framework;

import android.graphics.Bitmap;

public class ImageEncoder {
	// native 定义：
	public final static int BITMAP_NONE = 0;
	public final static int BITMAP_ARGB_8888 = 1;
	public final static int BITMAP_ARGB_4444 = 2;
	public final static int BITMAP_RGB_565 = 3;

	public static final String TAG = "ImageEncoder";
	static {
		// Loads the three native libraries in this order before any native method of the class is
		// called.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static native byte[] encode(byte[] inBuffer, int inSize, int type,
			int[] width, int[] height);

	public static byte[] encode(byte[] inBuffer, int inSize, Bitmap.Config config) {

		android.util.Log.v(TAG, "inSize =" + inSize + "\n");
		android.util.Log.v(TAG, "config = " + config + "\n");

		// 准备native参数：
		int type = BITMAP_NONE;
		// Single-element arrays let the native call return width and height alongside the buffer.
		int width[] = new int[1];
		int height[] = new int[1];
		int stride = 0;
		switch (config) {
		case ARGB_8888:
			type = BITMAP_ARGB_8888;
			stride = width[0] * 4;
			break;
		case ARGB_4444:
			type = BITMAP_ARGB_4444;
			stride = width[0] * 2;
			break;
		case RGB_565:
			type = BITMAP_RGB_565;
			stride = width[0] * 2;
			break;
		default:
			type = BITMAP_NONE;
			break;
		}
		byte[] outBuffer = encode(inBuffer, inSize,type,width,height);
		if (outBuffer == null) {
			return null;
		}
		// A null or empty buffer, or a width or height of 0, makes the method return null.
		if (outBuffer.length > 0 && width[0] > 0 && height[0] > 0) {
            
			System.out.println("outBuffer length:"+outBuffer.length+"\nconfig:"+config+"\nwidth:"+width[0]+"\nheight:"+height[0]);
			System.out.println("bitmap width:="+width[0]);
			System.out.println("bitmap height:="+height[0]);
			System.out.println("outBuffer length:="+outBuffer.length);
			return outBuffer;
		}
		return null;
	}

}
