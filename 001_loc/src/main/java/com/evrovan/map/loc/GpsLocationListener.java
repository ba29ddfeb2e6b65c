/*
 * Converts each platform location into a LocationFix and hands it to the owning provider's
 * callback. It also keeps the provider's availability flag current from location arrivals and
 * provider-disabled events.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
    private GpsProvider provider;

    GpsLocationListener(GpsProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }

        // Set on any non-null location before the listener check, so availability is tracked even
        // when no callback is set.
        provider.providerAvailable = true;

        if (provider.listener == null) {
            return;
        }

        // Stamped with the current time on arrival, apart from the fix's own time taken from
        // location.getTime().
        long gainTime = LocUtils.currentTime();

        LocationFix locationFix = new LocationFix(
                location.getLongitude(),
                location.getLatitude(),
                location.getAltitude(),
                location.getAccuracy(),
                location.getTime(),
                location.getSpeed(),
                location.getBearing(),
                gainTime);
        // Any provider name other than gps is labelled network.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            locationFix.setType("gps");
        } else {
            locationFix.setType("network");
        }

        provider.listener.onResult(locationFix);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Any disabled provider clears the flag; enabling does not set it back, only the next
        // location does.
        this.provider.providerAvailable = false;
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
