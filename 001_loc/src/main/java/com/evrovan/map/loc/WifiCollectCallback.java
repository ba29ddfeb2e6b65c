package com.evrovan.map.loc;

/**
 * wifi扫描完成后的回调: 用新的扫描结果更新快照, 再执行采集任务
 */
final class WifiCollectCallback implements Callback {
    private final DataCollector collector;
    private final WifiRecord snapshot;
    private final Runnable task;

    WifiCollectCallback(DataCollector collector, WifiRecord snapshot, Runnable task) {
        this.collector = collector;
        this.snapshot = snapshot;
        this.task = task;
    }

    /**
     * A null result (no scan) keeps the wifis the snapshot already holds.
     */
    public final void onResult(Object result) {
        // A null snapshot is tolerated, and the scan result is then dropped.
        if (result != null && snapshot != null) {
            snapshot.setScanWifis((WifiScanList) result);
        }
        // The task runs whether or not a scan arrived, so collection never waits on wifi.
        collector.executeTask(task);
    }
}
