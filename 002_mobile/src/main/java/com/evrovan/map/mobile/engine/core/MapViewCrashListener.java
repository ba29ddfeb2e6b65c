/*
 * Single callback reporting a map view crash as an integer code.
 */
package com.evrovan.map.mobile.engine.core;

public interface MapViewCrashListener {
    void onMapViewCrash(int crashCode);
}
