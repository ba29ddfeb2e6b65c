package com.evrovan.map.loc;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns Android's wifi scan results and cell locations into the SDK's own records.
 */
final class LocationUtils {

    /**
     * A null list gives null, which callers take as "no scan result".
     */
    static WifiScanList wrapScanResults(List scanResults, long gainTime) {
        if (scanResults == null) {
            return null;
        }
        List<WifiScan> wifis = new ArrayList<WifiScan>();
        for (Object o : scanResults) {
            // Each element must be a ScanResult. A wrong element throws here, and collectScanWifis
            // turns that into null.
            ScanResult result = (ScanResult) o;
            WifiScan wifi = new WifiScan(result.BSSID, result.SSID, result.level);
            wifi.frequency = result.frequency;
            wifi.capabilities = result.capabilities;
            wifis.add(wifi);
        }
        return new WifiScanList(wifis, gainTime);
    }

    static WifiScanList collectScanWifis(WifiManager wifiManager, long recordTime) {
        try {
            // Any exception, including one from a null wifiManager, gives null rather than an
            // empty list.
            return wrapScanResults(wifiManager.getScanResults(), recordTime);
        } catch (Exception e) {
            return null;
        }
    }

    static CoarseCell toCoarseCell(GsmCellLocation location) {
        // The timestamp is when the cell is converted, not when the phone reported it.
        return new CoarseCell(location.getLac(), location.getCid(), LocUtils.currentTime());
    }

    /**
     * A CDMA cell is kept as base station, network and system id; its signal is not known here.
     */
    static CellRecord toCellRecord(CdmaCellLocation location) {
        return new CellRecord(location.getBaseStationId(), location.getNetworkId(), location.getSystemId(),
                -1, 2, LocUtils.currentTime());
    }
}
