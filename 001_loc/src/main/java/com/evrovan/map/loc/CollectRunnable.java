/*
 * Runs one upload pass for a DataUploader if it is enabled, ignoring upload errors, and clears its
 * sending flag in finally so setEnabled(true) can schedule another pass.
 */
package com.evrovan.map.loc;

/**
 * 执行数据搜集任务的任务
 */
final class CollectRunnable implements Runnable {
    private DataUploader collector;

    CollectRunnable(DataUploader collector) {
        this.collector = collector;
    }

    public final void run() {
        try {
            if (collector.enabled) {
                try {
                    collector.sendCollected();
                } catch (Exception ex) {
                    // 忽略上报异常
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            collector.sending = false;
        }
    }
}
