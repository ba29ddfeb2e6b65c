package com.evrovan.map.mobile.geometry;

/**
 * A single point made by a GeometryFactory, which it keeps.
 */
public class Point extends Geometry {
    private static final long serialVersionUID = 1L;
    private final Coordinate coordinate;

    public Point(float x, float y, float z, GeometryFactory factory) {
        super(factory);
        this.coordinate = new Coordinate(x, y, z);
    }

    @Override
    public Bound getBound() {
        return coordinate.getBound();
    }
}
