/*
 * Races requests to the service's gpsProvider and netProvider under separate timeouts; the first
 * success resolves the task through ResultDispatcher. Each failure posts a completion check that
 * rejects with ALL_FAIL once both have failed, and otherwise forces the still-pending request's
 * timer through startFallback. onResolved then lets each request cancel its timer or withdraw from
 * the provider.
 */
package com.evrovan.map.loc;

/**
 * 同时向两个定位提供者发起请求,等待结果.<br>
 * 两个请求都失败时,此任务以失败结束
 */
final class TwinLocTask extends LocTask {
    /**
     * 第一个请求
     */
    private final TimedRequest primaryRequest;
    /**
     * 第二个请求
     */
    private final TimedRequest secondaryRequest;

    /**
     * @param timeout1 第一个请求的超时时间
     * @param timeout2 第二个请求的超时时间
     */
    public TwinLocTask(SGLocService service, Promise promise, long timeout1, long timeout2) {
        super(service, promise);
        LogUtil.debug("TwinRunner: " + timeout1 + ", " + timeout2);
        this.primaryRequest = new TimedRequest(this, service.gpsProvider, timeout1);
        this.secondaryRequest = new TimedRequest(this, service.netProvider, timeout2);
    }

    @Override
    protected final void startRequests() {
        primaryRequest.start();
        secondaryRequest.start();
    }

    @Override
    protected final void onResolved() {
        primaryRequest.finish();
        secondaryRequest.finish();
    }

    @Override
    protected final void startFallback() {
        // The already failed request returns early from reschedule, so only a pending one that has
        // not timed out has its timer fired now.
        primaryRequest.reschedule();
        secondaryRequest.reschedule();
    }

    @Override
    protected final void checkCompletion() {
        if (promise.isSettled()) {
            // 已接收到定位结果,不做任何操作
            return;
        }
        // 两个请求都失败,以ALL_FAIL结束
        if (primaryRequest.promise.isRejected() && secondaryRequest.promise.isRejected()) {
            // Both providers failed, before the overall timeout.
            promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "ALL_FAIL"));
        }
    }
}
