/*
 * Stamps the owning CachedPromiseHolder's cachedTime when its promise is rejected, so failures age
 * out like successes.
 */
package com.evrovan.map.loc;

/**
 * 记录失败的时间
 */
final class FailTimestampListener implements Callback {
    private CachedPromiseHolder holder;

    FailTimestampListener(CachedPromiseHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(Object o) {
        holder.cachedTime = LocUtils.currentTime();
    }
}
