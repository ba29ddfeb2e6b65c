package com.evrovan.map.loc;

final class RequestLocateCallback
    implements Callback {

    private SGLocClient client;
    private final Callback callback;

    RequestLocateCallback(SGLocClient client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * Runs one requested locate (false) and routes both completion outcomes to the same callback.
     */
    @Override
    public final void onResult(Object value) {
        // value must be the SGLocService, or this cast throws.
        SGLocService service = (SGLocService) value;
        service
            .doRunTask(this.client, false)
            .then(this.callback, this.callback);
    }
}
