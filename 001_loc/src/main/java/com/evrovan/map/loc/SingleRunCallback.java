/*
 * Finishes one single-run locate. It stamps lastLocationTime, clears singleRunning and posts
 * scheduleRunnable, which plans the next run from that stamp. Only then does it notify the client
 * of the result.
 */
package com.evrovan.map.loc;

final class SingleRunCallback
    implements Callback {

    private SingleRunRunnable runner;

    SingleRunCallback(SingleRunRunnable runner) {
        this.runner = runner;
    }

    @Override
    public final void onResult(Object value) {
        LocResult result = (LocResult) value;

        runner.client.lastLocationTime = LocUtils.currentTime();
        this.runner.client.singleRunning = false;
        this.runner.client.handler.post(this.runner.client.scheduleRunnable);
        this.runner.client.notifyResult(result);
    }
}
