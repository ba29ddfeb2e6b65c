/*
 * Success listener for each provider request: casts the value to LocResult and posts its delivery
 * to the service handler thread.
 */
package com.evrovan.map.loc;

/**
 * 将结果投递给服务的handler线程
 */
final class ResultDispatcher implements Callback {
    final LocTask task;

    ResultDispatcher(LocTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(Object o) {
        final LocResult result = (LocResult) o;
        task.locService.handler.post(new ResultDeliverRunnable(this, result));
    }
}
