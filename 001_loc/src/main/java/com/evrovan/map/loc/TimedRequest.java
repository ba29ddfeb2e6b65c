package com.evrovan.map.loc;

/**
 * 带超时机制的服务请求
 */
final class TimedRequest {

    private final long timeoutMs;

    /**
     * 执行请求的定位提供者
     */
    final LocateProvider provider;
    /**
     * 定位结果句柄
     */
    volatile Promise promise;
    /**
     * 定时执行的超时任务
     */
    private Runnable timerTask;
    /**
     * 请求ID
     */
    volatile long requestId;
    /**
     * 是否已超时
     */
    volatile boolean timedOut;

    private LocTask owner;

    /**
     * 创建需要超时的定位请求,并于（合适的时候）调用<code>start();</code> 方法让此请求开始.
     */
    TimedRequest(LocTask task, LocateProvider provider, long timeout) {
        this.owner = task;
        this.timedOut = false;
        this.timerTask = new TimerRunnable(this);
        this.provider = provider;
        this.timeoutMs = timeout;
    }

    /**
     * 发起一个定位请求,并启动超时定时器.<br>
     * 如果超时,将通知给定的LocateProvider
     */
    public final Promise start() {
        // Each start takes a fresh id from the shared counter; the provider later uses it to match
        // timeout and finish notices.
        requestId = owner.locService.counter.incrementAndGet();
        // Success feeds the task result; failure only triggers a completion check and does not
        // reject the task. Kept before the listeners attach, since a cached result runs them at once.
        promise = provider.fetch();
        promise.then(owner.postListener, owner.retryListener);
        owner.locService.handler.postDelayed(timerTask, timeoutMs);
        return promise;
    }

    /**
     * 如果此请求未超时,则取消倒计时任务;否则通知定位提供者.
     */
    public final void finish() {
        // A settled request needs no cleanup. A pending one either tells the provider it has ended
        // after a timeout, or cancels its own timer.
        if (promise.isSettled()) {
            return;
        }
        if (timedOut) {
            provider.removeRequest(requestId);
        } else {
            owner.locService.handler.removeCallbacks(timerTask);
        }
    }

    /**
     * 如果此请求未超时,则立即触发超时处理
     */
    public final void reschedule() {
        if (promise.isSettled()) {
            return;
        }
        // Once timed out the provider has already been notified, so it is not notified twice.
        if (!timedOut) {
            owner.locService.handler.removeCallbacks(timerTask);
            // Moves the pending timer to run at once instead of waiting out its delay.
            owner.locService.handler.post(timerTask);
        }
    }
}
