/*
 * Starts one locate by setting singleRunning, so ScheduleRunnable will not reschedule, then asks
 * the binder for the service. The service runs a watch task, and both outcomes reach
 * SingleRunCallback.
 */
package com.evrovan.map.loc;

/**
 * 单次定位任务.
 * 取消周期定位任务，定位完成后恢复.
 */
final class SingleRunRunnable
    implements Runnable {

    SingleRunRunnable(SGLocClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.singleRunning = true;
        LogUtil.log(this.client + ".singleRun.run()");

        Callback single = new SingleRunCallback(this);
        this.client.serviceBinder.requestLocation().onResolved(new WatchLocateCallback(this, single));
    }

    SGLocClient client;
}
