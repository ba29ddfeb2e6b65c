/*
 * Binds to SGLocService and hands out a promise for the bound service. LocServiceConnection
 * resolves that promise and sets bound, and unbind releases the binding only while bound.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

final class ServiceConnector {
    boolean bound = false;
    private Context context;
    Promise pendingLocation = null;
    private ServiceConnection serviceConnection = new LocServiceConnection(this);

    ServiceConnector(Context context) {
        this.context = context;
    }

    /**
     * The byte argument is ignored; this acts the same as the one-argument constructor.
     */
    ServiceConnector(Context context, byte unused) {
        this(context);
    }

    public final synchronized Promise requestLocation() {
        // A pending or resolved promise is returned as it is, so repeated calls share one bind.
        // After a failed bind or a lost connection, a new promise and a new bind are made.
        if (this.pendingLocation == null || this.pendingLocation.isRejected()) {
            this.pendingLocation = new Promise();
            // BIND_AUTO_CREATE starts the service if it is not running.
            if (!this.context.bindService(new Intent(this.context, SGLocService.class), this.serviceConnection, Context.BIND_AUTO_CREATE)) {
                LogUtil.log(Log.ERROR, "locate", "Failed to bindService(" + SGLocService.class.getCanonicalName() + "), check configs in AndroidManifest.xml");
                this.pendingLocation.reject(null);
            }
        }
        return this.pendingLocation;
    }

    public final synchronized void unbind() {
        if (this.bound) {
            this.context.unbindService(this.serviceConnection);
            this.bound = false;
        }
    }
}
