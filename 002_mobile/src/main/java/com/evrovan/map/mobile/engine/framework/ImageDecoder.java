/*
 * Decodes an encoded image buffer into an Android Bitmap through a native routine. decode maps the
 * requested Bitmap.Config to an integer code, and the native method fills the one-element width
 * and height arrays and returns raw pixel bytes. Those bytes are copied into a new bitmap of the
 * same config. The result is null when the native call returns no bytes or a non-positive size.
 */
package com.evrovan.map.mobile.engine.framework;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ImageDecoder {

	private static final String TAG = "ImageDecoder";
	public static final int BITMAP_NONE        = 0;
	public static final int BITMAP_ARGB_8888   = 1;
	public static final int BITMAP_ARGB_4444   = 2;
	public static final int BITMAP_RGB_565 = 3;
	
    public static Bitmap decode(byte[] inBuffer, int inSize, Bitmap.Config config) {
    	android.util.Log.v(TAG, "inSize =" + inSize + "\n");
    	android.util.Log.v(TAG, "config = " + config + "\n");
    	int type = BITMAP_NONE;
    	int[] width = new int[1];
    	int[] height = new int[1];
    	switch (config) {
    	case ARGB_8888:
    		type = BITMAP_ARGB_8888;
    		break;
    	case ARGB_4444:
    		type = BITMAP_ARGB_4444;
    		break;
    	case RGB_565:
    		type = BITMAP_RGB_565;
			break;
		default:
			type = BITMAP_NONE;
			break;
		}
    	byte[] outBuffer = decode(inBuffer, inSize, type, width,height);
    	if (outBuffer != null && width[0] > 0 && height[0]> 0) {
			Bitmap bitmap;
			bitmap = Bitmap.createBitmap(width[0], height[0], config);
			ByteBuffer buf = ByteBuffer.wrap(outBuffer, 0, outBuffer.length);
			// copyPixelsFromBuffer needs at least width × height × bytes-per-pixel bytes, for
			// example 400 for a 10×10 ARGB_8888 bitmap.
			bitmap.copyPixelsFromBuffer(buf);
			return bitmap;
		}
		return null;
    }
    private static native byte[] decode(byte[] inBuffer, int inSize, int type, int[] width, int[] height);

    static {
		try {
				System.loadLibrary("gnustl_shared");
		    	System.loadLibrary("protobuf");
		        System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
