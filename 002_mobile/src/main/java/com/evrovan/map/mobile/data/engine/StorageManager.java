/*
 * Asks the native engine to move its storage to a new directory.
 */
package com.evrovan.map.mobile.data.engine;

public class StorageManager {
	
	static
    {
	    try{
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("map");
	    }catch (Exception e)
	    {
	    	 e.printStackTrace();
	    }	
    }
	
	public static boolean switchStorageDir(String newStorageDir){
		int ret =nativeSwitchStorageDir(newStorageDir);
		// Here a nonzero result means success, the reverse of CityPackage.getPackageInfo, where 0
		// does.
		return 0 != ret;
	}
	
	private static native int nativeSwitchStorageDir(String newStorageDir);
}
