/*
 * Axis-aligned box with x, y and z ranges, the type every geometry returns from getBound. It can
 * grow to cover another box, test overlap with a box or a point, and report size, center and
 * corners. Z is stored and merged but plays no part in size, center, overlap or text.
 */
package com.evrovan.map.mobile.geometry;

import java.util.ArrayList;
import java.util.List;

public class Bound extends Geometry {
    private static final long serialVersionUID = 1L;
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    private float minZ;
    private float maxZ;

    @Override
    public Type getType() {
        return Type.BOUND;
    }

    public Bound() {
        super();
    }

    /**
     * Z range is set to 0..0, so this box lies flat at z 0.
     */
    public Bound(float minX, float minY, float maxX, float maxY) {
        super();
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.setMinZ(0);
        this.setMaxZ(0);
    }

    /**
     * the Bound include this and source
     */
    public void merge(Bound source) {
        // Each axis widens on its own, and a null source leaves the box unchanged. A box from the
        // no-argument constructor starts at all zeros, so merging into it keeps the origin inside
        // the result.
        if (source != null) {
            if (source.minX < minX) {
                minX = source.minX;
            }

            if (source.maxX > maxX) {
                maxX = source.maxX;
            }

            if (source.minY < minY) {
                minY = source.minY;
            }

            if (source.maxY > maxY) {
                maxY = source.maxY;
            }
            
            if(source.minZ < minZ){
                minZ = source.minZ;
            }
            
            if(source.maxZ > maxZ){
                maxZ = source.maxZ;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Bound) {
            Bound target = (Bound) obj;
            return minX == target.minX && maxX == target.maxX
                    && minY == target.minY && maxY == target.maxY && minZ == target.minZ && maxZ == target.maxZ;
        }
        return false;
    }

    /**
     * Takes all minima first and then all maxima, unlike the four-value constructor, which takes
     * min x, min y, max x, max y.
     */
    public Bound(float min_x, float min_y, float min_z, float max_x, float max_y, float max_z) {
        super();
        this.minX = min_x;
        this.minY = min_y;
        this.maxX = max_x;
        this.maxY = max_y;
        this.setMinZ(min_z);
        this.setMaxZ(max_z);
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMinY() {
        return minY;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMinZ() {
        return minZ;
    }

    public void setMinZ(float minZ) {
        this.minZ = minZ;
    }

    public float getMaxZ() {
        return maxZ;
    }

    public void setMaxZ(float maxZ) {
        this.maxZ = maxZ;
    }

    public float getWidth() {
        return this.maxX - this.minX;
    }

    public float getHeight() {
        return this.maxY - this.minY;
    }

    public float getCenterX() {
        return (this.maxX + this.minX) / 2;
    }

    public float getCenterY() {
        return (this.maxY + this.minY) / 2;
    }

    public Coordinate getCenter() {
        return new Coordinate(getCenterX(), getCenterY());
    }

    public boolean intersets(Bound tileBound) {
        if (tileBound == null) {
            return false;
        }

        // Strict comparisons mean boxes that only share an edge or corner do not count;
        // (0,0,10,10) and (10,0,20,10) give false.
        return (minX < tileBound.maxX) && (tileBound.minX < maxX)
                && (minY < tileBound.maxY) && (tileBound.minY < maxY);
    }

    public boolean intersets(Coordinate coor) {
        if (coor == null) {
            return false;
        }

        // A point exactly on an edge counts as outside: (0,0,10,10) contains (5,5) but not (10,5).
        return (minX < coor.getX()) && (maxX > coor.getX())
                && (minY < coor.getY()) && (maxY > coor.getY());
    }

    public List<Coordinate> getVertexs() {
        // Corners run from (minX,minY) up the minX side to (minX,maxY), across to (maxX,maxY),
        // then to (maxX,minY).
        List<Coordinate> vertexs = new ArrayList<Coordinate>(4);
        vertexs.add(new Coordinate(minX, minY));
        vertexs.add(new Coordinate(minX, maxY));
        vertexs.add(new Coordinate(maxX, maxY));
        vertexs.add(new Coordinate(maxX, minY));
        return vertexs;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("(");
        // Truncates each value to int and leaves out z, so the text suits logging, not rebuilding
        // the box.
        buffer.append((int) minX).append(",").append((int) minY).append(",")
                .append((int) maxX).append(",").append((int) maxY);
        buffer.append(")");
        return buffer.toString();
    }

    @Override
    public Bound getBound() {
        // Returns this same object, not a copy, so changes made through the result change this
        // box.
        return this;
    }
}
