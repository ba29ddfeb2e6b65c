/*
 * Binder returned by the service's onBind; getService hands the bound caller the SGLocService
 * instance.
 */
package com.evrovan.map.loc;

import android.os.Binder;

final class ServiceBinder extends Binder {
    private SGLocService service;

    ServiceBinder(SGLocService service) {
        super();
        this.service = service;
    }

    final SGLocService getService() {
        return this.service;
    }
}
