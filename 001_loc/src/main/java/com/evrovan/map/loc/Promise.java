/*
 * A synchronized one-shot promise: it moves once from pending to resolved or rejected, then runs
 * and clears the callbacks queued for that outcome with the stored value. Later registrations run
 * at once if they match the outcome and are dropped otherwise. Callbacks run while the instance
 * lock is held.
 */
package com.evrovan.map.loc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class Promise {
    /**
     * promise状态
     */
    private PromiseState state = PromiseState.pending;
    /**
     * 成功结果处理对象
     */
    private List resolveCallbacks = new LinkedList();
    private List rejectCallbacks = new LinkedList();
    /**
     * 结果携带的数据
     */
    private Object result = null;
    private Object error = null;

    /**
     * 是否已成功完成
     */
    public final synchronized boolean isResolved() {
        if (state == PromiseState.resolved) {
            return true;
        }
        return false;
    }

    /**
     * 是否已失败
     */
    public final synchronized boolean isRejected() {
        if (state == PromiseState.rejected) {
            return true;
        }
        return false;
    }

    /**
     * 是否已完结(成功或失败)
     */
    public final synchronized boolean isSettled() {
        return state == PromiseState.rejected || state == PromiseState.resolved;
    }

    /**
     * 如果失败,错误信息
     */
    public final synchronized Object getError() {
        return error;
    }

    /**
     * 注册成功回调
     *
     * @param callback 回调对象
     */
    public final synchronized Promise onResolved(Callback callback) {
        // On a rejected promise the success callback is neither run nor kept; then relies on this
        // so only one of its pair fires.
        if (isResolved()) {
            // 对于已完成的Promise,立刻执行回调
            callback.onResult(result);
            return this;
        } else if (isRejected()) {
            return this;
        }
        resolveCallbacks.add(callback);
        return this;
    }

    /**
     * 注册失败回调
     *
     * @param callback 回调对象
     */
    public final synchronized Promise onRejected(Callback callback) {
        if (isRejected()) {
            // 对于已完成的Promise,立刻执行回调
            callback.onResult(error);
            return this;
        } else if (isResolved()) {
            return this;
        }
        rejectCallbacks.add(callback);
        return this;
    }

    /**
     * 组合<code>onResolved</code>和<code>onRejected</code>方法结合的方法
     */
    public final synchronized Promise then(Callback onSuccess, Callback onFail) {
        // Success is registered first; on a pending promise both are queued, and on a settled one
        // exactly one runs immediately.
        return onResolved(onSuccess).onRejected(onFail);
    }

    /**
     * 设置成功结果.附带数据,供回调处理.
     *
     * @param resultData
     */
    public final synchronized Promise resolve(Object resultData) {
        if (isSettled()) {
            // 不处理重复完成结果的请求
            return this;
        }
        // The state is set before the callbacks run, so a callback that queries this promise
        // already sees it settled, a second resolve or reject from inside it is ignored, and a
        // callback registered from inside one runs at once instead of joining the list being
        // iterated.
        this.result = resultData;
        this.state = PromiseState.resolved;
        for (Iterator iter = resolveCallbacks.iterator(); iter.hasNext();) {
            Callback cmd = (Callback)iter.next();
            cmd.onResult(result);
        }
        resolveCallbacks.clear();
        return this;
    }

    /**
     * 设置失败请求.
     *
     * @param resultData
     */
    public final synchronized Promise reject(Object resultData) {
        if (isSettled()) {
            return this;
        }
        // A null error still counts as rejected; onRejected callbacks then receive null.
        this.error = resultData;
        this.state = PromiseState.rejected;
        for (Iterator iter = rejectCallbacks.iterator(); iter.hasNext();) {
            Callback cmd = (Callback)iter.next();
            cmd.onResult(error);
        }
        rejectCallbacks.clear();
        return this;
    }
}
