/*
 * Forwards tagged messages to native log writers, filtered by one static level from 0 to 4. Levels
 * i, d, w and e correspond to 0 to 3, and each writes only when the current level is at or below
 * its own, so the default 4 writes nothing and 0 writes everything.
 */
package com.evrovan.map.mobile.engine.framework;

public class Log {

	// 是否是调试模式：
	public static boolean DEBUG_MODE = false;
	
	private static int dbglevel = 4;//Log Level

	public static void i(String tag, String msg) {
		if(dbglevel<=0)
		nativeLocalLogWriteI(tag, msg);
	}

	public static void d(String tag, String msg) {
		if(dbglevel<=1)
		nativeLocalLogWriteD(tag, msg);
	}

	public static void w(String tag, String msg) {
		if(dbglevel<=2)
		nativeLocalLogWriteW(tag, msg);
	}

	public static void e(String tag, String msg) {
		if(dbglevel<=3)
		nativeLocalLogWriteE(tag, msg);
	}

	public static int getLogLevel() {
		return dbglevel;
	}
	
	/**
	 * Clamps to 0..4, for example -3 becomes 0 and 9 becomes 4, then sends the stored level to the
	 * native side as well.
	 */
	public static void setLogLevel(int logLevel) {//0 1 2 3 4
		
		if (logLevel < 0)
			dbglevel = 0;
		else if (logLevel > 4)
			dbglevel = 4;
		else dbglevel = logLevel;
		nativeSetLogLevel(dbglevel);
	}

	static native void nativeLocalLogWriteI(String tag, String msg);

	static native void nativeLocalLogWriteD(String tag, String msg);

	static native void nativeLocalLogWriteW(String tag, String msg);

	static native void nativeLocalLogWriteE(String tag, String msg);

	static native void nativeSetLogLevel(int logLevel);
}
