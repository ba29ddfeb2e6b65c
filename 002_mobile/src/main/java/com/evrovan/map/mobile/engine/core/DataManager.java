/*
 * Passes map data paths and client settings to the native map library, which the static block
 * loads before any native method here can run. The static setters lowercase their string and skip
 * null. The two package-list lookups need the owning MapView with a nonzero mapViewId.
 */
package com.evrovan.map.mobile.engine.core;

import com.evrovan.map.mobile.data.citypkg.CityPackageInfo;

/**
 * 数据管理类
 */
public class DataManager {

	private MapView mapView; 

	static {
		// gnustl_shared, the NDK's shared C++ runtime, is loaded before map so it is already in
		// the process when map loads.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("map");
	}

	DataManager(MapView mapView)
	{
		this.mapView =  mapView;
	}
	public static boolean refresh(String dataPath, String cityBoundFile)
	{
		return nativeRefresh(dataPath, cityBoundFile);
	}
	public static boolean refresh(String dataIndexPath)
	{
		// The one-argument form sends an empty string as the boundary file.
		return nativeRefresh(dataIndexPath, "");
	}

	public static void setApn(String apn)
	{
		if (apn != null) {
			// Lowercased so "CMNET" and "cmnet" reach native code as the same value; a null apn is
			// silently dropped.
			nativeSetApn(apn.toLowerCase());
		}
	}
	public static void setOsType(String andorid_ios)
	{
		if (andorid_ios != null) {
			nativeSetOsType(andorid_ios.toLowerCase());
		}
	}
	/**
	 * 设置设备类型
	 * 
	 * @param deviceType
	 *            设备类型，可选值为phone和pad。
	 */
	public static void setDeviceType(String deviceType){
		if(deviceType != null){
			nativeSetDeviceType(deviceType.toLowerCase());
		}
	}
	/**
	 * 设置产品类型
	 * 
	 * @param productType
	 *            产品类型。
	 */
	public static void setProductType(String productType){
		if (productType != null){
			nativeSetProductType(productType.toLowerCase());
		}
	}

	public String[] getSupportedMapPackages() {
		if(null != mapView && 0 != mapView.mapViewId) {
			return nativeGetSupportedMapPackages(mapView.mapViewId);
		}
		// An empty array rather than null comes back when there is no usable view, so callers can
		// loop over the result without a check.
		return new String[0];
	}
	public String[] getUnSupportedMapPackages(){
		if(null != mapView && 0 != mapView.mapViewId) {
			return nativeGetUpSupportedMapPackages(mapView.mapViewId);
		}
		return new String[0];
	}
	public static int getMapPackageInfo(String baseFileName, CityPackageInfo metaout) {
		if(null == baseFileName || null == metaout)
		{
			// 2 is returned for a null argument without reaching native code; every other code
			// comes from nativeGetMapPackageInfo.
			return 2;
		}
		 return nativeGetMapPackageInfo(baseFileName, metaout);
	}

	static native String[] nativeGetSupportedMapPackages(long viewId);
	static native String[] nativeGetUpSupportedMapPackages(long viewId);
	static native boolean nativeRefresh(String dataIndexPath, String cityBoundFile);
	static native int nativeGetMapPackageInfo(String baseFileName, CityPackageInfo metaout);
	static native void nativeSetApn(String apn);
	static native void nativeSetOsType(String andorid_ios);
	static native void nativeSetDeviceType(String deviceType);
	static native void nativeSetProductType(String productType);


}
