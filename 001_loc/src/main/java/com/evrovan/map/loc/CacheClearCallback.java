/*
 * Callback that, whenever it is invoked with any result, empties the owning provider's set of
 * pending request ids.
 */
package com.evrovan.map.loc;

/**
 * 清空定位请求记录的回调
 */
final class CacheClearCallback implements Callback {
    private LocateProvider provider;

    CacheClearCallback(LocateProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onResult(Object r) {
        provider.requestIds.clear();
    }

}
