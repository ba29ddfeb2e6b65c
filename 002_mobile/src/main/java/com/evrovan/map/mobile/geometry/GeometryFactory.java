/*
 * Holds a spatial reference id and a precision, and passes itself to each Point it creates.
 */
package com.evrovan.map.mobile.geometry;

public class GeometryFactory {
	protected final int SRID;
	protected final Precision precision;

	public GeometryFactory(int SRID, Precision precision) {
	    this.SRID = SRID;
	    this.precision = precision;
	}

	public Point createPoint(float x, float y, float z) {
	    return new Point(x, y, z, this);
	}

}
