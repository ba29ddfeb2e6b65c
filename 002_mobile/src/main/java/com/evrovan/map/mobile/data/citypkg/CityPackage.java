/*
 * Wraps native calls on offline city map package files: isValid accepts a file only when the
 * native check returns 1, and rejects a null path without calling it; getPackageInfo has native
 * code fill a caller-supplied CityPackageInfo and reports success only on 0; a native double
 * counter can be read and reset.
 */
package com.evrovan.map.mobile.data.citypkg;

public class CityPackage {
	static
	{
		// Loads the native libraries once at class initialization, before any native method below
		// runs.
		try{
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("map");
		}catch (Exception e)
		{
			 e.printStackTrace();
		}	
	}
	
	public static boolean isValid(String file_path) {
		if (file_path == null) return false;
		return nativeCheckCityPkg(file_path) == 1;
	}

	public static boolean getPackageInfo(CityPackageInfo cityPkgInfo,String file_path){
		int ret = nativeGetMapPackageInfo(file_path, cityPkgInfo);
		return (0 == ret) && (cityPkgInfo != null);
	}
	
	public static double getThriftFlow() {
		return nativeGetOfflineMapThriftFlow();
	}
	
	public static void resetThriftFlow() {
		nativeResetOfflineMapThriftFlow();
	}
	private static native int nativeCheckCityPkg(java.lang.String filePath);
	private static native int nativeGetMapPackageInfo(java.lang.String filePath, CityPackageInfo info);	
	private static native double nativeGetOfflineMapThriftFlow();
	private static native void nativeResetOfflineMapThriftFlow();
}
