/*
 * Runnable posted by GpsProvider.start that registers both passive-provider listeners from the
 * request thread.
 */
package com.evrovan.map.loc;

import android.location.LocationManager;
import android.os.Handler;

final class LocationUpdateTask implements Runnable {
    private GpsProvider provider;

    private final Handler looperHandler;

    LocationUpdateTask(GpsProvider provider, Handler looperHandler) {
        this.provider = provider;
        this.looperHandler = looperHandler;
    }

    @Override
    public final void run() {
        try {
            // No looper is given, so delivery uses the calling thread's looper, every 10 m with no
            // time floor; if this call throws, the second registration is skipped too.
            provider.locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 0L, 10.0f, provider.passiveListener);

            // At least 5 s and 5 m between updates, delivered on the looper of the handler passed
            // in.
            provider.locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 5000L, 5.0f, provider.gpsListener, looperHandler.getLooper());
        } catch (Exception e) {
            // 注册失败时忽略
        }
    }
}
