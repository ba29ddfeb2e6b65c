/*
 * Plans the next single-run locate while holding the client's lock. It does nothing while paused,
 * during a single run or when watchInterval is negative. Otherwise it removes any queued single
 * run and posts one due at lastLocationTime plus interval: with a 10000 interval and the last fix
 * 4000 ms ago, the delay is 6000; an overdue run gets 0.
 */
package com.evrovan.map.loc;

/** 定位任务调度. */
final class ScheduleRunnable
    implements Runnable {
        
    ScheduleRunnable(SGLocClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        synchronized (this.client) {
            final long interval = this.client.watchInterval;
            if (this.client.paused ||
                    this.client.singleRunning ||
                    interval < 0) {
                return;
            }

            // reschedule
            this.client.handler.removeCallbacks(this.client.singleRunRunnable);
            long next = this.client.lastLocationTime + interval;
            long delay = Math.max(0, next - LocUtils.currentTime());
            this.client.handler.postDelayed(this.client.singleRunRunnable, delay);
        }
    }

    private SGLocClient client;
}
