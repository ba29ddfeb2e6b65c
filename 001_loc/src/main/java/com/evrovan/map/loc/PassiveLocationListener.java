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

    public final void onLocationChanged(Location paramLocation) {
        if (LocationManager.GPS_PROVIDER.equals(paramLocation.getProvider())) {
            provider.gpsFix = new GeoPoint(
                    paramLocation.getLongitude(),
                    paramLocation.getLatitude(),
                    (int) paramLocation.getAccuracy(),
                    LocUtils.currentTime());
            return;
        }

        if (LocationManager.NETWORK_PROVIDER.equals(paramLocation.getProvider())) {
            provider.networkFix = new GeoPoint(
                    paramLocation.getLongitude(),
                    paramLocation.getLatitude(),
                    (int) paramLocation.getAccuracy(),
                    LocUtils.currentTime());
        }
    }

    public final void onProviderDisabled(String paramString) {
    }

    public final void onProviderEnabled(String paramString) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
