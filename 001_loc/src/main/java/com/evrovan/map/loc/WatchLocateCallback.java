package com.evrovan.map.loc;

/**
 * Binds a watch's runner to one callback, so each service value delivered starts one more locate
 * for that runner's client.
 */
final class WatchLocateCallback
    implements Callback {

    private final Callback callback;
    private SingleRunRunnable runner;

    WatchLocateCallback(SingleRunRunnable runner, Callback callback) {
        this.runner = runner;
        this.callback = callback;
    }

    /**
     * Requests the watch's next locate from the service (true) and routes both completion outcomes
     * to the same callback.
     */
    @Override
    public final void onResult(Object value) {
        // Any value other than the service throws ClassCastException here.
        SGLocService service = (SGLocService) value;
        service
            .doRunTask(this.runner.client, true)
            .then(this.callback, this.callback);
    }
}
