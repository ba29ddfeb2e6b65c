/*
 * A resolve-only promise: callbacks added while pending are queued and run in order on the first
 * resolve; later ones run at once with the stored value. All methods lock the instance, and a null
 * value still counts as resolved.
 */
package com.evrovan.map.loc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 简化的promise,仅有成功状态
 */
final class SimplePromise {
    /**
     * promise状态
     */
    private PromiseState state = PromiseState.pending;

    /**
     * 成功结果处理对象
     */
    private List callbacks = new LinkedList();

    /**
     * 结果携带的数据
     */
    private Object value = null;

    /**
     * 是否已成功完成
     */
    private synchronized boolean isResolved() {
        if (state == PromiseState.resolved) {
            return true;
        }
        return false;
    }

    /**
     * 注册成功回调
     *
     * @param callback 回调对象
     */
    public final synchronized SimplePromise onResolved(Callback callback) {
        if (isResolved()) {
            // 对于已完成的Promise,立刻执行回调
            callback.onResult(value);
            return this;
        }
        callbacks.add(callback);
        return this;
    }

    /**
     * 设置成功结果.附带数据,供回调处理.
     *
     * @param resultData
     */
    public final synchronized SimplePromise resolve(Object resultData) {
        // Later resolves are ignored, so the first value stays; callbacks see the state already
        // resolved, so one registered from inside a callback runs at once instead of joining the
        // list.
        if (isResolved()) {
            // 不处理重复完成结果的请求
            return this;
        }
        this.value = resultData;
        this.state = PromiseState.resolved;
        for (Iterator iter = callbacks.iterator(); iter.hasNext();) {
            Callback cmd = (Callback)iter.next();
            cmd.onResult(value);
        }
        callbacks.clear();
        return this;
    }
}
