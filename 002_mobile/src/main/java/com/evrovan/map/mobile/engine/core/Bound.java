package com.evrovan.map.mobile.engine.core;

/**
 * An axis-aligned box in engine units, as the engine reports an overlay's extent; built through
 * the (minX, minY, maxX, maxY) constructor.
 */
public class Bound {
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	public Bound(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	/**
	 * Same rule as the geometry Bound: edges that only touch do not count.
	 */
	public boolean intersets(Bound other) {
		if (other == null) {
			return false;
		}
		// The comparisons are strict, so boxes where maxX == other.minX share an edge but do not
		// intersect.
		return (minX < other.maxX) && (other.minX < maxX)
				&& (minY < other.maxY) && (other.minY < maxY);
	}
}
