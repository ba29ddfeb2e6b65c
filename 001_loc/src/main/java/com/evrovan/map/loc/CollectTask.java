/*
 * Runs on a pooled thread and turns one fix, plus the wifi and cell snapshots taken with it, into
 * encrypted JSON lines. The lines go in the order fix, wifi, cell, with any null part left out,
 * and the task hands them to the collector's in-memory buffer for its record type.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一次定位结果和同一时刻的wifi、基站快照组成记录, 加密后交给采集器
 */
final class CollectTask implements Runnable {
    private final DataCollector collector;
    private final WifiRecord wifi;
    private final LocationFix fix;
    private final CellInfo cell;
    private final int type;

    CollectTask(DataCollector collector, WifiRecord wifi, LocationFix fix, CellInfo cell, int type) {
        this.collector = collector;
        this.wifi = wifi;
        this.fix = fix;
        this.cell = cell;
        this.type = type;
    }

    /**
     * Each record is one line; the lines of one fix share its recordTime.
     */
    public final void run() {
        List lines = new ArrayList();
        if (fix != null) {
            // The wifi state is read from the scanner when the task runs, not when it was queued.
            fix.setWifiState(collector.wifiScanner.wifiState);
            lines.add(FileUtil.encrypt(fix.toJson()));
        }
        if (wifi != null) {
            lines.add(FileUtil.encrypt(wifi.toJson()));
        }
        if (cell != null) {
            lines.add(FileUtil.encrypt(cell.toJson()));
        }
        // The list goes to the collector even when all three parts are null and it is empty.
        collector.saveDataIntoMemory(type, lines);
    }
}
