package com.evrovan.map.loc;

final class ServiceStartCallback
    implements Callback {

    private SGLocClient client;
    private final Callback callback;

    ServiceStartCallback(SGLocClient task, Callback callback) {
        this.client = task;
        this.callback = callback;
    }

    /**
     * Starts continuous location (false) and routes both completion outcomes to the same callback.
     */
    @Override
    public final void onResult(Object value) {
        SGLocService service = (SGLocService) value;
        service
            .doRunTask(this.client, false)
            .then(this.callback, this.callback);
    }
}
