package com.evrovan.map.loc;

/**
 * The coordinate system of the locations handed to a client: SG is the map's own projection,
 * LL raw longitude/latitude and GCJ02 the offset one.
 */
enum CoordType {
    /**
     * GpsRunnerListener converts each GPS fix into the service's chosen type.
     */
    SG, LL, GCJ02
}
