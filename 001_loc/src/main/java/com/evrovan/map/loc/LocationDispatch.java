/*
 * Runnable that hands one LocationFix to the client held by the given FileUtil and logs any
 * exception from onLocationChanged instead of propagating it.
 */
package com.evrovan.map.loc;

final class LocationDispatch implements Runnable {

  private FileUtil source;

  private final LocationFix location;

  LocationDispatch(FileUtil source, LocationFix location) {
    this.source = source;
    this.location = location;
  }

  public void run() {
    try {
      source.client.onLocationChanged(location);
    } catch (Exception e) {
      LogUtil.print("to Save error: " + e.getMessage());
    }
  }
}
