/*
 * Stores a position as integer millionths of a degree, with accuracy and time; the constructor
 * truncates toward zero, so longitude 116.3974261 becomes 116397426.
 */
package com.evrovan.map.loc;

/**
 * 地理坐标
 */
final class GeoPoint {

    /**
     * 经度(longitude)*10^6
     */
    public int longitudeE6;
    public int accuracy;
    public long time;

    /**
     * 纬度(latitude)*10^6
     */
    public int latitudeE6;

    public GeoPoint(double longitude, double latitude, int accuracy, long time) {
        this.longitudeE6 = (int) (longitude * 1000000);
        this.latitudeE6 = (int) (latitude * 1000000);
        this.accuracy = accuracy;
        this.time = time;
    }

}
