/*
 * Bridges a callback to a locate task: it casts the delivered value to WifiScanList and passes it
 * to the task's callNetTask.
 */
package com.evrovan.map.loc;

final class NetLocateCallback
    implements Callback {
    
    NetLocateCallback(NetRunner.NetLocateTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(Object value) {
        WifiScanList list = (WifiScanList) value;
        this.task.callNetTask(list);
    }

    private NetRunner.NetLocateTask task;
}
