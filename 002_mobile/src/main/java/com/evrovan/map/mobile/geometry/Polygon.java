/*
 * Represents a polygon as a shell LineString plus an optional array of hole LineStrings, which
 * stays null when only a shell is given.
 */
package com.evrovan.map.mobile.geometry;

public class Polygon extends Geometry {
	private static final long serialVersionUID = 1L;

	@Override
	public Type getType() {
		return Geometry.Type.POLYGON;
	}

	private LineString mShell;
	private LineString[] mHoles;
	
	public Polygon(LineString shell) {
		mShell = shell;
		mHoles = null;
	}

	public Polygon(LineString shell, LineString[] holes) {
		mShell = shell;
		mHoles = holes;
	}
	
	public LineString getShell() {
		return mShell;
	}
	
	public LineString[] getHoles() {
		return mHoles;
	}
	
	public Polygon(Coordinate[] shell) {
		this(new LineString(shell));
	}
	
	//factory参数未使用
	public Polygon(Coordinate[] coords, GeometryFactory factory) {
		this(coords);
	}
	
	//factory参数未使用
	public Polygon(float[] xyz, int step, GeometryFactory factory) {
		this(new LineString(step, xyz));
	}
	
	@Override
	public Bound getBound() {
		// Computed from the shell alone and cached after the first call, so the holes do not
		// affect it.
		if (bound == null) {
			bound = createBound(mShell);
		}
		return bound;
	}
}
