/*
 * Fills the cell and wifi parts of a network location request from TelephonyManager and
 * WifiManager. cellInfo walks the visible cells into int rows in a CellGrouper, and wifiInfo
 * copies the connected access point into a ConnectedWifi. Both methods catch what the system
 * service throws: cellInfo then gives an empty grouper and wifiInfo gives null. A failing service
 * therefore leaves the request with less data instead of aborting it.
 */
package com.evrovan.map.loc;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Reads the cells the phone sees and the wifi it is connected to, for a location request.
 */
final class NetInfo {

    /**
     * Groups the visible cells as RequestEncoder writes them: {kind, registered, signal level, mcc,
     * mnc, ids...}, kind 1 GSM (lac, cid), 2 WCDMA (psc), 3 CDMA (system, network, base station),
     * 4 LTE (tac, ci) and 5 LTE (pci).
     */
    static CellGrouper cellInfo(TelephonyManager telephony) {
        CellGrouper grouper = new CellGrouper();
        List<CellInfo> cells;
        try {
            // getAllCellInfo may return null on some devices, which is handled just below.
            cells = telephony.getAllCellInfo();
        } catch (Exception e) {
            // The grouper is returned empty rather than null, the same as for a null list.
            return grouper;
        }
        if (cells == null) {
            return grouper;
        }
        for (CellInfo cell : cells) {
            // isRegistered is true for the cell the phone is camped on, so most rows carry 0 here.
            int registered = cell.isRegistered() ? 1 : 0;
            // Other CellInfo subclasses, such as NR or TD-SCDMA, match no branch and add no row.
            if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                // getLevel is Android's coarse 0..4 signal bucket, not a dBm value.
                int level = ((CellInfoGsm) cell).getCellSignalStrength().getLevel();
                grouper.addRecord(new int[]{1, registered, level, id.getMcc(), id.getMnc(), id.getLac(), id.getCid()});
            } else if (cell instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                int level = ((CellInfoWcdma) cell).getCellSignalStrength().getLevel();
                grouper.addRecord(new int[]{2, registered, level, id.getMcc(), id.getMnc(), id.getPsc()});
            } else if (cell instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
                int level = ((CellInfoCdma) cell).getCellSignalStrength().getLevel();
                // CDMA has no mcc or mnc, so system and network id take those two slots and the
                // row keeps the shape {kind, registered, level, a, b, id}.
                grouper.addRecord(new int[]{3, registered, level, id.getSystemId(), id.getNetworkId(), id.getBasestationId()});
            } else if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                int level = ((CellInfoLte) cell).getCellSignalStrength().getLevel();
                grouper.addRecord(new int[]{4, registered, level, id.getMcc(), id.getMnc(), id.getTac(), id.getCi()});
                // One LTE cell yields two rows, so the grouper can hold more rows than there are
                // cells. For example, one GSM cell and one LTE cell give three rows.
                grouper.addRecord(new int[]{5, registered, level, id.getMcc(), id.getMnc(), id.getPci()});
            }
        }
        return grouper;
    }

    /**
     * The connected access point, or null when there is none.
     */
    static ConnectedWifi wifiInfo(WifiManager wifiManager, long gainTime) {
        WifiInfo info;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
        // getBSSID is null while not associated, which counts as no connected wifi.
        if (info == null || info.getBSSID() == null) {
            return null;
        }
        ConnectedWifi wifi = new ConnectedWifi(info.getBSSID(), info.getSSID(), info.getRssi());
        wifi.ipAddress = info.getIpAddress();
        wifi.linkSpeed = info.getLinkSpeed();
        wifi.networkId = info.getNetworkId();
        wifi.phoneMac = info.getMacAddress();
        // The adapter state comes from the manager, not from WifiInfo.
        wifi.wifiState = wifiManager.getWifiState();
        // The time is the caller's, so this record shares the timestamp of the rest of the
        // request.
        wifi.gainTime = gainTime;
        return wifi;
    }
}
