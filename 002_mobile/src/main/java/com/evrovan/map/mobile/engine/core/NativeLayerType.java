/*
 * Integer codes for native map layer types, visible only inside this package; the values are
 * neither contiguous nor in declaration order.
 */
package com.evrovan.map.mobile.engine.core;

class NativeLayerType {

    public static final int LAYERTYPE_GEO             = 1;
    public static final int LAYERTYPE_SATELLITE       = 2;
    public static final int LAYERTYPE_SATELLITE_ROAD  = 3;
    public static final int LAYERTYPE_TRANFIC         = 8;
    public static final int LAYERTYPE_TRAFFIC_BOARD   = 9;
    public static final int LAYERTYPE_ECITY           = 5;
    public static final int LAYERTYPE_IMAGE           = 6;
}
