/*
 * Fires when a TimedRequest's timer elapses or reschedule forces it: marks the request timed out,
 * then, if still pending, registers its id with the provider via addRequest.
 */
package com.evrovan.map.loc;

/**
 * TimedRequest 的超时处理.<br>
 */
final class TimerRunnable implements Runnable {
    private TimedRequest owner;

    TimerRunnable(TimedRequest owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            owner.timedOut = true;
            if (owner.promise.isSettled()) {
                return;
            }
            owner.provider.addRequest(owner.requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
