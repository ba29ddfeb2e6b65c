/*
 * Holds a map marker: a geographic coordinate, a pixel anchor, an image, a display size and a
 * zoom-level range. Each setter stores its value and, once OverlayLayer has attached the point and
 * set nativeOverlayPtr, forwards the value to the native engine. Before that, the stored values
 * are what addOverlay sends. Images travel to native code as raw ARGB_8888 pixel bytes.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

import com.evrovan.map.mobile.engine.utils.BitmapUtils;

import java.nio.ByteBuffer;

public class OverPoint extends Overlay {
	Coordinate coordinate;
	Pixel anchor;
	Bitmap image;
	double width;
	double height;
	private double maxDisplayLevel;
	private double minDisplayLevel;

	public OverPoint(Coordinate coor, Pixel anchor, Bitmap image) {
		this.coordinate = coor;
		this.anchor = anchor;
		this.image = image;
		// Display size starts at the bitmap's pixel size; setWidth and setHeight can later change
		// it apart from the image.
		this.width = image.getWidth();
		this.height = image.getHeight();
		// The visible range defaults to levels 0 through 18. OverlayLayer.addOverlay re-applies
		// both levels after attaching, so the native side receives them.
		this.minDisplayLevel = 0;
		this.maxDisplayLevel = 18;
	}

	public Bitmap getPointBitmap() {
		return image;
	}

	public void setPointBitmap(Bitmap image) {
		this.image = image;
		if (nativeOverlayPtr != 0) {
			// The field keeps the bitmap as passed, while native code gets the pixels of whatever
			// convertToARGB8888 returns.
			image = BitmapUtils.convertToARGB8888(image);
			final int imageWidth = image.getWidth();
			final int imageHeight = image.getHeight();
			// Four bytes per pixel, so a 32x16 image fills 2048 bytes.
			ByteBuffer bufRGBA = ByteBuffer.allocate(imageWidth * imageHeight * 4);
			image.copyPixelsToBuffer(bufRGBA);
			nativeSetPointBitmap(nativeOverlayPtr, bufRGBA.array(), imageWidth, imageHeight);
		}
	}

	public void setCoordinate(Coordinate coor) {
		this.coordinate = coor;
		if (nativeOverlayPtr != 0) {
			nativeSetCoordinate(nativeOverlayPtr, coor.x, coor.y, coor.z);
		}
	}

	public void setAnchor(Pixel anchor) {
		this.anchor = anchor;
		if (nativeOverlayPtr != 0) {
			nativeSetAnchor(nativeOverlayPtr, anchor.x, anchor.y);
		}
	}

	public void setWidth(double width) {
		this.width = width;
		if (nativeOverlayPtr != 0) {
			nativeSetWidth(nativeOverlayPtr, width);
		}
	}

	public void setHeight(double height) {
		this.height = height;
		if (nativeOverlayPtr != 0) {
			nativeSetHeight(nativeOverlayPtr, height);
		}
	}

	public double getMaxDisplayLevel() {
		return maxDisplayLevel;
	}

	public double getMinDisplayLevel() {
		return minDisplayLevel;
	}
	
	public void setMaxDisplayLevel(double maxDisplayLevel) {
		this.maxDisplayLevel = maxDisplayLevel;
		// A point that is not attached only keeps the value; addOverlay sends it later.
		if (0 == nativeOverlayPtr) return;
		nativeSetMaxDisplayLevel(nativeOverlayPtr, maxDisplayLevel);
	}
	
	public void setMinDisplayLevel(double minDisplayLevel) {
		this.minDisplayLevel = minDisplayLevel;
		if (0 == nativeOverlayPtr) return;
		nativeSetMinDisplayLevel(nativeOverlayPtr, minDisplayLevel);
	}

	static native void nativeSetPointBitmap(final long overlayPtr, final byte[] data, final int imageWidth, final int imageHeight);

	static native void nativeSetCoordinate(long overlayPtr, double coorX, double coorY, double coorZ);

	static native void nativeSetAnchor(long overlayPtr, double x, double y);

	static native void nativeSetWidth(long overlayPtr, double width);

	static native void nativeSetHeight(long overlayPtr, double height);

	static native void nativeSetMinDisplayLevel(long overlayPtr, double level);

	static native void nativeSetMaxDisplayLevel(long overlayPtr, double level);
	
	static native double nativeGetMinDisplayLevel(long overlayPtr);
	
	static native double nativeGetMaxDisplayLevel(long overlayPtr);
}
