package com.evrovan.map.mobile.engine.core;

/**
 * Pixels the engine hands back from a capture: width times height RGB_565 pixels, 2 bytes each.
 * Built through the (byte[], int, int) constructor.
 */
public class BitmapData {
	/**
	 * The array is kept as given, not copied, and its length is width × height × 2, for example
	 * 100×50 gives 10000 bytes. The length is not checked.
	 */
	private byte[] data;
	private int width;
	private int height;

	public BitmapData(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	public byte[] getData() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
