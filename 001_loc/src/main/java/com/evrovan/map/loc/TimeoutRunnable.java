package com.evrovan.map.loc;

/**
 * LocTask的超时处理
 */
final class TimeoutRunnable implements Runnable {
    private LocTask task;

    TimeoutRunnable(LocTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            // Rejecting a promise that is already settled does nothing, so a late timeout after
            // success is harmless.
            task.promise.reject(new LocResult(SGLocation.CODE_TIMEOUT, "time out"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
