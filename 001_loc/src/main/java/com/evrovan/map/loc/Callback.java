/*
 * Receives one result whose type depends on the caller; onFix defaults to nothing.
 */
package com.evrovan.map.loc;

/**
 * 结果回调<br>
 * 参数的类型取决具体调用者
 */
interface Callback {
    void onResult(Object o);
    default void onFix(LocationFix fix) {
    }
}
