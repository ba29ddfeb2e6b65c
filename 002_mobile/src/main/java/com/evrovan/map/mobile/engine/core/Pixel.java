package com.evrovan.map.mobile.engine.core;

/**
 * A position on the view in pixels from its top-left corner. The engine builds it through the
 * (double, double) constructor and reads the fields x, y directly.
 */
public class Pixel {
	public double x;
	public double y;

	/**
	 * This leaves the pixel at (0, 0), the view's top-left corner.
	 */
	public Pixel() {
	}

	public Pixel(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
