package com.evrovan.map.mobile.engine.core;

/**
 * A point of the map in engine units (spherical Mercator metres, z the height). The engine builds
 * it through the (double, double, double) constructor and reads the fields x, y, z directly.
 */
public class Coordinate {
	public double x;
	public double y;
	public double z;

	/**
	 * All fields stay 0.
	 */
	public Coordinate() {
	}

	/**
	 * z is set to 0.
	 */
	public Coordinate(double x, double y) {
		this(x, y, 0);
	}

	public Coordinate(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
