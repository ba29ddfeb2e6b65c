/*
 * When run, delivers one LocResult to a client's listeners: a success goes to every location
 * listener and an error to every error listener, never to both.
 */
package com.evrovan.map.loc;

import java.util.Set;

final class ResultNotifier implements Runnable {
    private SGLocClient client;
    private final LocResult result;

    ResultNotifier(SGLocClient client, LocResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void run() {
        LogUtil.debug("Got Result: " + result);
        if (!result.hasError()) {
            LogUtil.debug("locListenerLs size: " + client.locListeners.size());
            for (SGLocListener listener : (Set<SGLocListener>) client.locListeners) {
                listener.onLocationUpdate(result.getLocation());
            }
        } else {
            LogUtil.debug("errListenerLs size: " + client.errorListeners.size());
            for (SGErrorListener listener : (Set<SGErrorListener>) client.errorListeners) {
                // Error listeners receive only the code and the message; the location is not read
                // on this path.
                listener.onError(result.getCode(), result.getMessage());
            }
        }
    }
}
