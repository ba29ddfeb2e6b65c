/*
 * Runs a location task against one provider, the service's GPS or network provider as the flag
 * picks, with each task hook forwarded to a single TimedRequest.
 */
package com.evrovan.map.loc;

final class AloneRunner extends LocTask {
    private final TimedRequest locRequest;

    public AloneRunner(SGLocService service, Promise locationPromise, boolean isGpsEnable) {
        super(service, locationPromise);
        LogUtil.debug("AloneRunner: " + (isGpsEnable ? "GPS" : "NET"));
        this.locRequest = new TimedRequest(this, isGpsEnable ? service.gpsProvider : service.netProvider, 0L);
    }

    @Override
    protected final void startRequests() {
        this.locRequest.start();
    }

    @Override
    protected final void onResolved() {
        this.locRequest.finish();
    }

    @Override
    protected final void startFallback() {
        this.locRequest.reschedule();
    }

    @Override
    protected final void checkCompletion() {
        // Only a rejection is passed on to the task's promise, with the request's error cast to
        // LocResult; any other state leaves the task's promise untouched.
        if (this.locRequest.promise.isRejected()) {
            this.promise.reject((LocResult) this.locRequest.promise.getError());
        }
    }
}
