/*
 * Caches a location promise: a pending one is always shared, and a settled one is reused until it
 * is older than maxAgeMs, judged by a timestamp taken when it settles.
 */
package com.evrovan.map.loc;

final class CachedPromiseHolder extends LazyPromiseHolder {
    private Callback successTimestamp;
    private Callback failTimestamp;

    /**
     * 结果完结的时间
     */
    long cachedTime;
    /**
     * 缓存限制
     */
    private final long maxAgeMs;

    public CachedPromiseHolder(Callback onSuccess, Callback onFail, long maxAgeMin) {
        super(onSuccess, onFail);
        this.successTimestamp = new SuccessTimestampListener(this);
        this.failTimestamp = new FailTimestampListener(this);
        this.maxAgeMs = maxAgeMin;
    }

    /**
     * With maxAgeMs 60000 and a settlement stamped at 1000, a call at 50000 (age 49000) reuses the
     * promise; a call at 62000 (age 61000) creates a new one.
     */
    @Override
    public final synchronized Promise getPromise() {
        if (this.promise == null) {
            // 没有promise,创建新的
            this.promise = createPromise().then(successTimestamp, failTimestamp);
        } else if (promise.isSettled() && (LocUtils.currentTime() - cachedTime > maxAgeMs)) {
            // 已完结的promise达到时间限制,创建新的
            this.promise = createPromise().then(successTimestamp, failTimestamp);
        } else {
            // 返回尚在生效的(已完结) promise
            if (promise.isSettled()) {
                LogUtil.debug("使用已有结果");
            }
        }
        return promise;
    }
}
