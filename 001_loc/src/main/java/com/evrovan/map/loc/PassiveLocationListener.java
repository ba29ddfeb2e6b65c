/*
 * Keeps the provider's latest gps and network positions from passive updates, each stamped with
 * the local arrival time rather than the location's own time. Locations from other providers are
 * dropped, and the provider callbacks do nothing.
 */
package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class PassiveLocationListener implements LocationListener {

    private GpsProvider provider;

    PassiveLocationListener(GpsProvider provider) {
        this.provider = provider;
    }

    public final void onLocationChanged(Location location) {
        // Accuracy is truncated to whole meters by the int cast, so 12.9 becomes 12.
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            provider.gpsFix = new GeoPoint(
                    location.getLongitude(),
                    location.getLatitude(),
                    (int) location.getAccuracy(),
                    LocUtils.currentTime());
            return;
        }

        if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            provider.networkFix = new GeoPoint(
                    location.getLongitude(),
                    location.getLatitude(),
                    (int) location.getAccuracy(),
                    LocUtils.currentTime());
        }
    }

    public final void onProviderDisabled(String provider) {
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
