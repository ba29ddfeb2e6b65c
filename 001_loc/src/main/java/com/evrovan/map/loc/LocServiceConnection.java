/*
 * Handles bind callbacks for a ServiceConnector, changing its shared state under the connector's
 * monitor, the same lock that its synchronized methods take.
 */
package com.evrovan.map.loc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LocServiceConnection implements ServiceConnection {
    private ServiceConnector binder;

    LocServiceConnection(ServiceConnector connector) {
        this.binder = connector;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.binder) {
            LogUtil.debug("Service connection established");
            // Treats the binder as a ServiceBinder and resolves the pending promise with its
            // service, then marks the connector bound so that unbind will release it.
            this.binder.pendingLocation.resolve(((ServiceBinder) iBinder).getService());
            this.binder.bound = true;
        }
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        LogUtil.debug("Service connection lost");
        synchronized (this.binder) {
            // Clearing the promise makes the next requestLocation call bind again instead of
            // reusing a lost service.
            this.binder.pendingLocation = null;
            this.binder.bound = false;
        }
    }
}
