/*
 * Base for providers that run while at least one request id is registered: the first addRequest
 * calls start(), and removing the last id calls stop(). The current promise comes from a holder
 * that caches it for Consts.cacheExpire and is refreshed on fetch and addRequest.
 */
package com.evrovan.map.loc;

import java.util.HashSet;
import java.util.Set;

/**
 * 抽象Gps和net的定位类
 * 抽象了起止定位，携带回调缓存逻辑
 */
abstract class LocateProvider {

    //带缓存的promise
    private LazyPromiseHolder promiseHolder;
    protected Promise promise;

    Set requestIds = new HashSet();

    //清空请求记录的回调
    private Callback callback;

    public LocateProvider(SGLocService service) {
        this.callback = new CacheClearCallback(this);
        this.promiseHolder = new CachedPromiseHolder(callback, callback, Consts.cacheExpire);
    }

    private void refresh() {
        promise = promiseHolder.getPromise();
    }

    public synchronized final Promise fetch() {
        refresh();
        return promise;
    }

    //添加定位请求，第一个请求时开始定位
    public synchronized final void addRequest(long id) {
        // Refreshing before start() lets a subclass's start() use the current promise.
        refresh();
        boolean empty = requestIds.isEmpty();
        requestIds.add(id);
        if (empty) {
            start();
        }
    }

    public synchronized final void removeRequest(long id) {
        requestIds.remove(id);//移除定位请求
        if (requestIds.size() == 0) {//没有请求时停止
            stop();
        }
    }

    protected abstract void start();
    protected abstract void stop();
}
