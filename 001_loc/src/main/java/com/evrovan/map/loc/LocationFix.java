/*
 * Carries one location result with its platform time and its arrival time, plus a type label and
 * wifi state, and serializes all of it to a JSON string. Only type and wifiState can change after
 * construction.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

final class LocationFix {
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private long gpsTime;
    private long gainTime;
    private float speed;
    private float bearing;
    private int wifiState;
    private String type;

    /**
     * Longitude comes before latitude in the parameter list, unlike the field order; swapping the
     * arguments silently transposes the coordinate.
     */
    public LocationFix(double longitude, double latitude, double altitude, float accuracy, long gpsTime, float speed, float bearing, long gainTime) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.gpsTime = gpsTime;
        this.speed = speed;
        this.bearing = bearing;
        this.gainTime = gainTime;
    }

    public final long getGainTime() {
        return this.gainTime;
    }

    public final void setWifiState(int wifiState) {
        this.wifiState = wifiState;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Primitive fields are always present; wifiState reads 0 when never set, and type stays null
     * until setType runs.
     */
    public final String toJson() {
        JSONObject jo = new JSONObject();
        LocUtils.putIfNotNull(jo, "longitude", this.longitude);
        LocUtils.putIfNotNull(jo, "latitude", this.latitude);
        LocUtils.putIfNotNull(jo, "altitude", this.altitude);
        LocUtils.putIfNotNull(jo, "accuracy", this.accuracy);
        LocUtils.putIfNotNull(jo, "speed", this.speed);
        LocUtils.putIfNotNull(jo, "bearing", this.bearing);
        LocUtils.putIfNotNull(jo, "gpsTime", this.gpsTime);

        // gainTime is emitted under both gainTime and recordTime, matching CellInfo's keys.
        LocUtils.putIfNotNull(jo, "gainTime", this.gainTime);
        LocUtils.putIfNotNull(jo, "recordTime", this.gainTime);

        LocUtils.putIfNotNull(jo, "wifiState", this.wifiState);

        LocUtils.putIfNotNull(jo, "type", this.type);

        return jo.toString();
    }
}
