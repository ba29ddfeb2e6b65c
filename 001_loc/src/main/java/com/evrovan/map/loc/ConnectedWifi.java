/*
 * Extends a scanned access point with details of the joined network and emits them together as a
 * JSON object.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

final class ConnectedWifi extends WifiScan {
    public int ipAddress;
    public int linkSpeed;
    public int networkId;
    public String phoneMac;
    /**
     * Stays 4 unless a caller assigns another value, and is written out under the wifiState key.
     */
    public int wifiState = 4;

    public long gainTime;

    public ConnectedWifi(String bssid, String ssid, int level) {
        super(bssid, ssid, level);
    }


    @Override
    public final JSONObject toJson() {
        JSONObject jo = new JSONObject();

        LocUtils.putIfNotNull(jo, "type", "wifi");
        LocUtils.putIfNotNull(jo, "ssid", getSsid());
        // The access point id goes under the key bbsid, as in WifiScan, and the signal level goes
        // under rssi rather than level.
        LocUtils.putIfNotNull(jo, "bbsid", LocUtils.formatMacAddress(bssid));
        LocUtils.putIfNotNull(jo, "rssi", level);

        LocUtils.putIfNotNull(jo, "ip_address", ipAddress);
        LocUtils.putIfNotNull(jo, "network_id", networkId);
        LocUtils.putIfNotNull(jo, "phoneNetCardMacAddress", phoneMac);
        LocUtils.putIfNotNull(jo, "link_speed", linkSpeed);
        LocUtils.putIfNotNull(jo, "wifiState", wifiState);

        LocUtils.putIfNotNull(jo, "gainTime", gainTime);

        return jo;
    }
}
