package com.evrovan.map.loc;

/**
 * Promise状态
 * pending: 未完成,对应回调resolve,reject
 * resolved: 完成,对应回调resolve
 * rejected: 失败,对应回调reject
 *
 */
enum PromiseState {
    /**
     * pending is the only state that can change, and it changes once.
     */
    pending, resolved, rejected
}
