/*
 * Base type for shapes that can report a bounding Bound, optionally tied to the GeometryFactory
 * that made them. The two createBound helpers take the min and max of x, y and z over a set of
 * coordinates, for subclasses that build their own bounds.
 */
package com.evrovan.map.mobile.geometry;

import java.io.Serializable;

/**
 * The Geometry class is the super class for all kinds of geometry objects.
 * 
 */
public abstract class Geometry implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        GEOMETRY, COORDINATE, LINESTRING, PREPAREDLINESTRING, POLYGON, BOUND
    }

    protected final GeometryFactory factory;
    protected Bound bound;

    public Type getType() {
        return Type.GEOMETRY;
    }

    /**
     * Object.clone copies field references only, so a clone shares its factory, its bound and any
     * arrays held in subclass fields, such as a Coordinate's values.
     */
    @Override
    public Geometry clone() {
        try {
            return (Geometry) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while this class implements Cloneable.
            return null;
        }
    }

    protected Geometry(GeometryFactory factory) {
        this.factory = factory;
    }
    
    /**
     * Leaves the factory null.
     */
    protected Geometry(){
        this.factory = null;
    }

    public abstract Bound getBound();

    /**
     * Coordinates with fewer than three values read as z 0. Example: (1,2) and (3,-1) give min
     * (1,-1,0) and max (3,2,0). An empty array gives an inverted box: Float.MAX_VALUE as the
     * minimum and -Float.MAX_VALUE as the maximum on every axis.
     */
    protected final Bound createBound(Coordinate[] coords){
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        
        for(int i = 0 ;i < coords.length;i++ ){
            minX = coords[i].getX() < minX ? coords[i].getX() : minX;
            maxX = coords[i].getX() > maxX ? coords[i].getX(): maxX;
            minY = coords[i].getY() < minY ? coords[i].getY() : minY;
            maxY = coords[i].getY() > maxY ? coords[i].getY(): maxY;
            minZ = coords[i].getZ() < minZ ? coords[i].getZ() : minZ;
            maxZ = coords[i].getZ() > maxZ ? coords[i].getZ() : maxZ;
        }
        return new Bound(minX, minY, minZ,maxX,maxY,maxZ);
    }
    
    /**
     * Same scan as the array form, for any iterable collection.
     */
    protected final Bound createBound(Iterable<Coordinate> coords){
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float minZ = Float.MAX_VALUE;
        
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float maxZ = -Float.MAX_VALUE;
        
        for(Coordinate coor : coords){
        	minX = coor.getX() < minX ? coor.getX() : minX;
            maxX = coor.getX() > maxX ? coor.getX(): maxX;
            minY = coor.getY() < minY ? coor.getY() : minY;
            maxY = coor.getY() > maxY ? coor.getY(): maxY;
            minZ = coor.getZ() < minZ ? coor.getZ() : minZ;
            maxZ = coor.getZ() > maxZ ? coor.getZ() : maxZ;
        }
        return new Bound(minX, minY, minZ,maxX,maxY,maxZ);
    }

}
