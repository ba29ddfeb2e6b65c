/*
 * Groups the connected access point and a scan list under one record time, serialized to a JSON
 * string tagged type wifi.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

final class WifiRecord {

    private ConnectedWifi linkedWifi = null;
    private WifiScanList scanWifis = null;

    private long recordTime;

    public final ConnectedWifi getLinkedWifi() {
        return linkedWifi;
    }

    public final void setLinkedWifi(ConnectedWifi linkedWifi) {
        this.linkedWifi = linkedWifi;
    }

    public final void setScanWifis(WifiScanList scanWifis) {
        this.scanWifis = scanWifis;
    }

    public final void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Each part is nested only when set: linkedWifi as an object and scanWifis as an array. A
     * record with neither holds just recordTime and type.
     */
    public final String toJson() {
        JSONObject jo = new JSONObject();

        LocUtils.putIfNotNull(jo, "recordTime", recordTime);

        LocUtils.putIfNotNull(jo, "type", "wifi");

        if (linkedWifi != null) {
            LocUtils.putIfNotNull(jo, "linkedWifi", linkedWifi.toJson());
        }

        // (nullable)
        if (scanWifis != null) {
            LocUtils.putIfNotNull(jo, "scanWifis", scanWifis.toJsonArray());
        }

        return jo.toString();
    }

}
