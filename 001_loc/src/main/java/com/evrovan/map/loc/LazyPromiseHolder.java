/*
 * Hands out a shared Promise created on demand, with the stored success and fail callbacks
 * attached; a settled promise is replaced on the next call, so callers get a pending one.
 */
package com.evrovan.map.loc;

class LazyPromiseHolder {

    protected Promise promise;
    private Callback successCallback;
    private Callback failCallback;

    public LazyPromiseHolder(Callback onSuccess, Callback onFail) {
        this.successCallback = onSuccess;
        this.failCallback = onFail;
    }

    /**
     * Null callbacks are skipped, so either may be omitted.
     */
    protected final Promise createPromise() {
        Promise promise = new Promise();
        if (successCallback != null) {
            promise.onResolved(successCallback);
        }
        if (failCallback != null) {
            promise.onRejected(failCallback);
        }
        return promise;
    }

    public synchronized Promise getPromise() {
        if (this.promise == null || this.promise.isSettled()) {
            this.promise = createPromise();
        }
        return promise;
    }
}
