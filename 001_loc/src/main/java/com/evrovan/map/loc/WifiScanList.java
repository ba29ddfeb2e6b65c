/*
 * Wraps a list of scans with one gain time shared by all of them; a null list becomes an empty
 * one.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class WifiScanList {
    public final List<WifiScan> wifis;

    private long gainTime;

    public WifiScanList(List<WifiScan> wifis, long gainTime) {
        this.wifis = wifis != null ? wifis : new ArrayList<WifiScan>();
        this.gainTime = gainTime;
    }

    public final JSONArray toJsonArray() {
        JSONArray ja = new JSONArray();

        for (WifiScan wifi : this.wifis) {
            JSONObject jo = wifi.toJson();
            // WifiScan.toJson builds a fresh object on each call, so stamping the gain time here
            // leaves the scans unchanged.
            LocUtils.putIfNotNull(jo, "gainTime", this.gainTime);//与ConnectedWifi统一
            ja.put(jo);
        }

        return ja;
    }
}
