/*
 * Describes one scanned access point, parsing the bssid into a long and keeping the ssid as UTF-8
 * bytes; frequency and capabilities are assigned afterwards through their public fields. toJson
 * emits the fields with the bssid formatted back into text.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

class WifiScan {
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Access point identifier
     */
    public final long bssid;

    private final byte[] ssidBytes;

    /**
     * Signal level, measured in dbm
     */
    public final int level;

    public int frequency;

    public String capabilities;

    /**
     * 必须要有bssid，level不能为-200
     */
    public final boolean isValid() {
        // Both -1 and 0 count as a missing bssid, and -200 is the level treated as absent.
        return bssid != -1L
                && bssid != 0
                && level != -200;
    }

    public WifiScan(String bssid, String ssid, int level) {
        this(
                LocUtils.parseMacAddress(bssid),
                LocUtils.toUtf8Bytes(ssid),
                level);
    }

    private WifiScan(long bssid, byte[] ssid, int level) {
        this.bssid = bssid;
        // A null ssid becomes the shared empty array, so getSsid yields an empty string and not
        // null.
        this.ssidBytes = ssid != null ? ssid : EMPTY_BYTES;
        this.level = level;
    }

    /**
     * Returns the internal array itself, so writing into it changes this scan's ssid.
     */
    public final byte[] getSsidBytes() {
        return this.ssidBytes;
    }

    public final String getSsid() {
        // Decodes with the platform default charset, not an explicit UTF-8.
        return new String(this.ssidBytes);
    }

    public final String getBssid() {
        return LocUtils.formatMacAddress(this.bssid);
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();

        LocUtils.putIfNotNull(jo, "ssid", this.getSsid());
        LocUtils.putIfNotNull(jo, "bbsid", LocUtils.formatMacAddress(bssid));
        LocUtils.putIfNotNull(jo, "level", level);
        LocUtils.putIfNotNull(jo, "capabilities", capabilities);
        LocUtils.putIfNotNull(jo, "frequency", frequency);

        LocUtils.putIfNotNull(jo, "type", "wifi");

        return jo;
    }
}
