/*
 * Casts the delivered value to LocResult and forwards it unchanged to the client's notifyResult.
 */
package com.evrovan.map.loc;

final class ResultCallback
    implements Callback {

    private SGLocClient client;

    ResultCallback(SGLocClient client) {
        this.client = client;
    }

    @Override
    public final void onResult(Object value) {
        LocResult result = (LocResult) value;
        this.client.notifyResult(result);
    }

}
