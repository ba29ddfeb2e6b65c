/*
 * Receives location results delivered by the client through onLocationUpdate.
 */
package com.evrovan.map.loc;

/**
 * 定位回调
 */
public interface SGLocListener {
	public void onLocationUpdate(SGLocation loc);
}
