/*
 * Turns a GPS location into a high-confidence SGLocation and resolves the owner's promise with it,
 * or rejects that promise when the GPS provider is disabled.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsRunnerListener implements LocationListener {
    private GpsRunner owner;

    GpsRunnerListener(GpsRunner gpsRunner) {
        this.owner = gpsRunner;
    }

    public final void onLocationChanged(Location location) {
        // Unregisters before building the result, so later GPS updates stop reaching this listener
        // once one fix has arrived.
        this.owner.locationManager.removeUpdates(this.owner.gpsListener);
        SGLocation fix = new SGLocation();
        fix.type = SGLocation.TYPE_GPS;
        fix.accuracy = location.getAccuracy();
        // Longitude goes before latitude here, together with the coordinate type configured on the
        // service.
        fix.setCoordinates(location.getLongitude(), location.getLatitude(), this.owner.service.coordType);
        fix.confidence = SGLocation.CONFIDENCE_HIGH;
        fix.altitude = location.getAltitude();
        fix.speed = location.getSpeed();
        fix.bearing = location.getBearing();
        this.owner.promise.resolve(new LocResult(fix));
    }

    public final void onProviderDisabled(String provider) {
        LogUtil.debug("GPS关闭中,GPS定位失败");
        this.owner.promise.reject(new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "GRS_OFF"));
    }

    /**
     * Enabling and status changes leave the promise alone; only a fix or a disable settles it.
     */
    public final void onProviderEnabled(String provider) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
