/*
 * Holds one network location request between the code that fills it and the code that encodes it.
 * Identity strings are stored as UTF-8 bytes at the moment they are set. The fixes, coordinate
 * type and scene id are plain fields, while the scan, cells and connected wifi sit behind setters
 * and getters. The two cell-history getters can return a new list without entries whose ids are
 * -1, meaning unknown. The stored list itself is never altered.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.List;

/**
 * What one network location request sends: the phone's identity, its cells and wifi, and the last
 * fixes, as NetLocateRunnable fills them and RequestEncoder writes them.
 */
final class UploadRequest {
    /**
     * Filled by setDeviceId, not by a setter of its own name.
     */
    byte[] imei;
    byte[] subscriberId;
    byte[] model;
    byte[] operator;
    byte[] simOperator;
    byte[] product;
    byte[] channel;
    byte[] appKey;
    GeoPoint networkFix;
    GeoPoint gpsFix;
    CoordType coordType;
    int sceneId;

    /**
     * Null when no scan was made, and getWifiList then returns null as well.
     */
    private WifiScanList scanResult;
    private List<CoarseCell> coarseCells;
    private List<CellRecord> cellRecords;
    private CellGrouper cellGroups;
    private ConnectedWifi connectedWifi;
    /**
     * networkType and roaming are only stored and read back in this class.
     */
    private int networkType;
    private boolean roaming;

    void setScanResult(WifiScanList scanResult) {
        this.scanResult = scanResult;
    }

    void setGsmCells(List<CoarseCell> cells) {
        this.coarseCells = cells;
    }

    void setCdmaCells(List<CellRecord> cells) {
        this.cellRecords = cells;
    }

    void setCellInfo(CellGrouper groups) {
        this.cellGroups = groups;
    }

    void setWifiInfo(ConnectedWifi wifi) {
        this.connectedWifi = wifi;
    }

    void setDeviceId(String deviceId) {
        this.imei = LocUtils.toUtf8Bytes(deviceId);
    }

    void setSubscriberId(String subscriberId) {
        this.subscriberId = LocUtils.toUtf8Bytes(subscriberId);
    }

    void setModel(String model) {
        this.model = LocUtils.toUtf8Bytes(model);
    }

    void setOperator(String operator) {
        this.operator = LocUtils.toUtf8Bytes(operator);
    }

    void setSimOperator(String simOperator) {
        this.simOperator = LocUtils.toUtf8Bytes(simOperator);
    }

    void setProduct(String product) {
        this.product = LocUtils.toUtf8Bytes(product);
    }

    void setChannel(String channel) {
        this.channel = LocUtils.toUtf8Bytes(channel);
    }

    void setAppKey(String appKey) {
        this.appKey = LocUtils.toUtf8Bytes(appKey);
    }

    void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    int getNetworkType() {
        return networkType;
    }

    boolean isNetworkRoaming() {
        return roaming;
    }

    byte[] getSubscriberBytes() {
        return subscriberId;
    }

    CellGrouper getCellGroups() {
        return cellGroups;
    }

    ConnectedWifi getConnectedWifi() {
        return connectedWifi;
    }

    List<WifiScan> getWifiList() {
        // A missing scan gives null, not an empty list, so callers must tell the two apart.
        return scanResult == null ? null : scanResult.wifis;
    }

    /**
     * The GSM cell history; cells with an unknown lac or cid are left out unless all are asked.
     */
    List<CoarseCell> getCoarseCells(boolean all) {
        // With all set, or with no history at all, the stored list object itself is returned. A
        // caller that changes it therefore changes this request.
        if (all || coarseCells == null) {
            return coarseCells;
        }
        // For example, cells (4101, 20442) and (-1, 20442) give a new list holding only the first.
        List<CoarseCell> valid = new ArrayList<CoarseCell>();
        for (CoarseCell cell : coarseCells) {
            // A single unknown id is enough to drop the cell; both must be known.
            if (cell.lac != -1 && cell.cid != -1) {
                valid.add(cell);
            }
        }
        return valid;
    }

    /**
     * The CDMA cell history; cells with an unknown id are left out unless all are asked.
     */
    List<CellRecord> getCellRecords(boolean all) {
        if (all || cellRecords == null) {
            return cellRecords;
        }
        // A filtered copy, so an unfiltered call later still sees every record.
        List<CellRecord> valid = new ArrayList<CellRecord>();
        for (CellRecord cell : cellRecords) {
            // All three ids must differ from -1. For example, (1, 2, 3) passes while (1, -1, 3) is
            // dropped.
            if (cell.cellId != -1 && cell.lac != -1 && cell.psc != -1) {
                valid.add(cell);
            }
        }
        return valid;
    }
}
