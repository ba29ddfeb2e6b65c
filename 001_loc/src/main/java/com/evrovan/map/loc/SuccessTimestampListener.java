/*
 * Stamps the owning CachedPromiseHolder's cachedTime when its promise resolves, starting the age
 * used for reuse.
 */
package com.evrovan.map.loc;

/**
 * 记录成功的时间
 */
final class SuccessTimestampListener implements Callback {
    private CachedPromiseHolder holder;

    SuccessTimestampListener(CachedPromiseHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(Object o) {
        holder.cachedTime = LocUtils.currentTime();
    }
}
