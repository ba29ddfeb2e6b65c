package com.evrovan.map.loc;

import android.location.Location;
import android.location.LocationListener;

/**
 * The client's GPS keeper: registering it keeps the GPS receiver running between periodic
 * requests, so its fixes need no handling here.
 */
final class GpsKeeperListener implements LocationListener {
    /**
     * The client argument is not stored, and the listener keeps no state.
     */
    GpsKeeperListener(SGLocClient client) {
    }

    @Override
    public final void onLocationChanged(Location location) {
    }
}
