/*
 * Stops the client's periodic locating: it calls tryRmvGpsKeeper and removes any queued single-run
 * locate from the handler.
 */
package com.evrovan.map.loc;

final class StopTaskRunnable
    implements Runnable {
        
    StopTaskRunnable(SGLocClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        this.client.tryRmvGpsKeeper();
        this.client.handler.removeCallbacks(this.client.singleRunRunnable);
    }

    private SGLocClient client;
}
