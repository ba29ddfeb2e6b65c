/*
 * Point with any number of float axes, read as x, y and z at indexes 0, 1 and 2. Reads past the
 * stored length give 0 and writes past it grow the array, so short coordinates act as if padded
 * with zeros.
 */
package com.evrovan.map.mobile.geometry;

/**
 * The class which responds for a simple point holding any number of
 * coordinate values (x, y, z, ...).
 * 
 */
public class Coordinate extends Geometry {
    private static final long serialVersionUID = 1L;
    private float[] xyz;

    @Override
    public Type getType() {
        return Type.COORDINATE;
    }

    /**
     * Example: create(3, 0f) gives (0.0,0.0,0.0); a size of 0 gives an empty coordinate.
     */
    public static Coordinate create(int size, float value) {
        float[] xyz = new float[size];
        for (int i = 0; i < size; ++i) {
            xyz[i] = value;
        }
        return new Coordinate(xyz);
    }

    /**
     * Keeps the given array instead of copying it, so a caller that passes an array and later
     * changes it changes this point; null becomes an empty array.
     */
    public Coordinate(float... xyz) {
        if (xyz != null) {
            this.xyz = xyz;
        } else {
            this.xyz = new float[0];
        }
    }

    /**
     * Copies the values into a new array, so the two points change independently.
     */
    public Coordinate(Coordinate copy) {
        if (copy != null) {
            this.xyz = new float[copy.xyz.length];
            for (int i = 0; i < xyz.length; ++i) {
                xyz[i] = copy.xyz[i];
            }
        } else {
            this.xyz = new float[0];
        }
    }

    public void setX(float x) {
        setValue(0, x);
    }

    public float getX() {
        return getValue(0);
    }

    public void setY(float y) {
        setValue(1, y);
    }

    public float getY() {
        return getValue(1);
    }

    public void setZ(float z) {
        setValue(2, z);
    }

    public float getZ() {
        return getValue(2);
    }

    public float distanceTo(Coordinate other) {
        // Uses the longer length and reads missing values as 0, so (3,4) to (0,0,0) gives 5.
        int len = this.xyz.length > other.xyz.length ? this.xyz.length
                : other.xyz.length;
        double sum2 = 0;
        for (int i = 0; i < len; i++) {
            sum2 += Math.pow(this.getValue(i) - other.getValue(i), 2);
        }
        return (float) Math.sqrt(sum2);
    }

    public int size() {
        return xyz.length;
    }

    public float getValue(int index) {
        if (index < xyz.length) {
            return xyz[index];
        }
        return 0;
    }

    public void setValue(int index, float value) {
        if (index < xyz.length) {
            xyz[index] = value;
        } else {
            // Grows to exactly index + 1 values with gaps left at 0; setting index 3 on (1,2)
            // gives (1,2,0,v).
            float[] nxyz = new float[index + 1];
            for (int i = 0; i < xyz.length; ++i) {
                nxyz[i] = xyz[i];
            }
            nxyz[index] = value;
            xyz = nxyz;
        }
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("(");
        int len = size();
        for (int i = 0; i < len; ++i) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(xyz[i]);
        }
        buffer.append(")");
        return buffer.toString();
    }

    @Override
    public Bound getBound() {
        // Only x and y are used, so the result is a zero-size box with z range 0..0.
        float x = this.getX();
        float y = this.getY();

        return new Bound(x, y, x, y);
    }
}
