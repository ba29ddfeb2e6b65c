/*
 * Owns the platform LocationManager and the listeners that fill its shared fields. The passive
 * listener stores the latest gps and network GeoPoints, the gps listener turns locations into
 * LocationFix results for the Callback, and the status listener records the first-fix time. start
 * adds the status listener; then, if the manager and the passive provider exist and a handler is
 * available, it posts one LocationUpdateTask on a new thread to request updates. The getters
 * return whatever the listeners last wrote.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

final class GpsProvider extends BaseCollector {

    /**
     * Evaluated once when the class loads; true when the lookup of the PASSIVE_PROVIDER field
     * returns non-null.
     */
    private static final boolean hasPassiveProvider = LocUtils.getStaticFieldValue(
            LocationManager.class, "PASSIVE_PROVIDER") != null;

    LocationManager locationManager;
    long firstFixTime = 0;
    GeoPoint gpsFix;
    GeoPoint networkFix;
    Callback listener;

    /**
     * 包含可获得性和可使用性
     */
    boolean providerAvailable = false;
    private Handler requestHandler = null;
    /**
     * Ensures start posts update requests at most once per instance; nothing in this class resets
     * it.
     */
    private boolean requesting = false;
    private final GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

    final LocationListener passiveListener = new PassiveLocationListener(this);

    LocationListener gpsListener = new GpsLocationListener(this);

    GpsProvider(ServiceHolder client) {
        super(client);

        this.locationManager = (LocationManager) this.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 在单独的线程中注册被动定位监听
     */
    public final synchronized GpsProvider start() {
        Handler handler = this.getHandler();

        try {
            this.locationManager.addGpsStatusListener(gpsStatusListener);
        } catch (Exception e) {
            // A platform that refuses the listener still serves the location updates below.
        }

        // All four conditions must hold; otherwise start returns without requesting updates and
        // can be called again later.
        if (locationManager != null && hasPassiveProvider && !requesting && handler != null) {
            requesting = true;
            // A dedicated thread issues the requests, while the handler passed to the task
            // supplies the looper that the gps listener's callbacks run on.
            requestHandler = LocUtils.startHandlerThread("Req Thread", 0);
            requestHandler.post(new LocationUpdateTask(this, handler));
        }

        return this;
    }

    /**
     * Zero until the status listener sees a first-fix event.
     */
    public final long getFirstFixTime() {
        return this.firstFixTime;
    }

    /**
     * Any exception from the manager, including one from a null manager, reads as disabled.
     */
    public final boolean isGpsEnabled() {
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    public final GeoPoint getGpsFix() {
        return this.gpsFix;
    }

    public final GeoPoint getNetworkFix() {
        return this.networkFix;
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    public final boolean isProviderAvailable() {
        return this.providerAvailable;
    }
}
