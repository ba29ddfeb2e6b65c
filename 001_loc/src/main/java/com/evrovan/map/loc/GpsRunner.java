/*
 * Gets a GPS fix through the platform LocationManager. start either registers the shared listener
 * for GPS updates or rejects the promise at once when GPS is off or registration throws. The
 * listener then settles that same promise, and stop unregisters it.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

final class GpsRunner extends LocateProvider {
    final LocationListener gpsListener;
    LocationManager locationManager;
    final SGLocService service;

    public GpsRunner(SGLocService service) {
        super(service);
        this.gpsListener = new GpsRunnerListener(this);
        this.service = service;
        this.locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected final void start() {
        if (this.service.isGpsEnabled()) {
            LogUtil.debug("开始GPS定位");
            try {
                // Asks for updates at least 1000 ms apart; the listener removes this registration
                // itself when it gets its first fix.
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, -1.0f, this.gpsListener);
                return;
            } catch (Exception e) {
                this.promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, e.toString()));
                return;
            }
        }
        LogUtil.debug("GPS未开启,放弃GPS定位");
        this.promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "GRS_OFF"));
    }

    @Override
    protected final void stop() {
        LogUtil.debug("取消GPS定位");
        // The promise is dropped before updates are removed, so this provider keeps no reference
        // to it once stopped.
        this.promise = null;
        this.locationManager.removeUpdates(this.gpsListener);
    }
}
