/*
 * Exposes the native data engine's version description string, loading the native libraries at
 * class initialization so that the call can bind.
 */
package com.evrovan.map.mobile.data.engine;

public class DataEngineVersionInfo {
	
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
	
	public static String getDataEngineVersionDesc(){
		return nativeGetDataEngineVersionDesc();
	}
	
	private static native java.lang.String nativeGetDataEngineVersionDesc();	
}
