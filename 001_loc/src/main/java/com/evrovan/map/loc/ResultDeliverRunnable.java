/*
 * Runs on the service handler and resolves the task promise with a provider result; if the task
 * already settled, such as by timeout, nothing changes.
 */
package com.evrovan.map.loc;

final class ResultDeliverRunnable implements Runnable {
    private ResultDispatcher listener;
    private final LocResult result;

    ResultDeliverRunnable(ResultDispatcher listener, LocResult result) {
        this.listener = listener;
        this.result = result;
    }

    public final void run() {
        try {
            listener.task.promise.resolve(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
