/*
 * Loads the same native libraries as FrameworkService; setNativeExceptionHandler creates the dump
 * directory with any missing parents and passes its path to native code.
 */
package com.evrovan.map.mobile.engine.framework;

import java.io.File;

public class GoogleBreakPad{


    static {
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("map");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    static native void setUpBreakpad(String minidumpDirPath);
    

    public static void setNativeExceptionHandler(String MinidumpDirPath){
        File MinidumpFile  = new File(MinidumpDirPath);
        MinidumpFile.mkdirs();
        setUpBreakpad(MinidumpDirPath);
    }
}
