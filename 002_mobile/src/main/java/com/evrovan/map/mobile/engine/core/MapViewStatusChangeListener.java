/*
 * Three callbacks for the start, progress and finish of a map status change, each receiving a
 * MapStatus.
 */
package com.evrovan.map.mobile.engine.core;

public interface MapViewStatusChangeListener {

    void onMapStatusChangeStart(MapStatus mapStatus);

    void onMapStatusChanging(MapStatus mapStatus);

    void onMapStatusChangeFinished(MapStatus mapStatus);
}
