/*
 * Loads the native map libraries and starts the native framework. fsStart sends device and app
 * details, sets the app path, calls the native entry point and starts one thread for the native
 * loop. Preference storage depends on GlobalConfig holding a context, and traffic statistics calls
 * are forwarded to native code with a Java-side on/off flag.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;

public class FrameworkService {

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
	
	private static Boolean nativeThreadStarted = false;
	private static Thread nativeThread = null;

	//由宿主定义的变量
	private static String sLOGTAG = "SM.FRAMEWORK.FrameworkService";
	private static String sAppPath = "/sdcard/SogouMap";
	public static String sDeviceID = "";
	public static String sUVID = "";
	public static String sBSNS = "";
	public static String sPdtID = "";
	public static String sVersion = "";
	public static String sDensity = "";
	public static String sMobLogParams = "";

	private static Boolean beingHttpStatistics = false;


	static native void nativeSetSysInfo(int infoId, String info);
	static native void nativeThreadRun();
	static native void nativeFSEntryStart();
	static native void nativeSetAppPath(String path);
	static native void nativeTrafficStatisticsReport(HttpStatisticUnit statUnit);

    static native void nativeBeginTrafficStatistics();
    static native void nativeEndTrafficStatistics();
    static native String nativeGetTrafficStatistics();

	/**
	 * Only each constant's ordinal reaches native code, so the declared order is the id contract;
	 * inserting or reordering changes every later id.
	 */
	private enum SYSINFOID {
		SYSINFO_DEVID,
		SYSINFO_UVID,
		SYSINFO_BSNS,
		SYSINFO_PDTID,
		SYSINFO_OS,
		SYSINFO_SWVER,
		SYSINFO_MANUFACTURE,
		SYSINFO_DENSITY,
		SYSINFO_MODEL, //终端型号
		SYSINFO_KD,
		SYSINFO_MOBLOG;

	}

	/**
	 * Values are read from the static fields at call time, so the host must assign them before
	 * fsStart; SYSINFO_KD is not sent.
	 */
	private static void initSysInfo() {
		nativeSetSysInfo(SYSINFOID.SYSINFO_DEVID.ordinal(), sDeviceID);
		nativeSetSysInfo(SYSINFOID.SYSINFO_UVID.ordinal(), sUVID);
		nativeSetSysInfo(SYSINFOID.SYSINFO_BSNS.ordinal(), sBSNS);
		nativeSetSysInfo(SYSINFOID.SYSINFO_PDTID.ordinal(), sPdtID);
		nativeSetSysInfo(SYSINFOID.SYSINFO_OS.ordinal(), "Android" + Build.VERSION.RELEASE);
		nativeSetSysInfo(SYSINFOID.SYSINFO_SWVER.ordinal(), sVersion);
		nativeSetSysInfo(SYSINFOID.SYSINFO_MANUFACTURE.ordinal(), Build.MANUFACTURER);
		nativeSetSysInfo(SYSINFOID.SYSINFO_DENSITY.ordinal(), sDensity);
		nativeSetSysInfo(SYSINFOID.SYSINFO_MODEL.ordinal(), Build.MODEL);
		nativeSetSysInfo(SYSINFOID.SYSINFO_MOBLOG.ordinal(), sMobLogParams);

	}
	public static void fsStart() {
		initSysInfo();
		setAppPath(sAppPath);
		nativeFSEntryStart();
		// The flag starts the native loop thread only once per process, while the steps above
		// repeat on every fsStart call.
		if (nativeThreadStarted == false) {
			nativeThreadStarted = true;
			nativeThread = new Thread("FrameworkServiceThread") {
				public void run() {
					Log.i("FrameworkServiceThread","before native run....");
					// The second log line is written only after nativeThreadRun returns.
					FrameworkService.nativeThreadRun();
					Log.e("FrameworkServiceThread","after native run -- exit!!");
				}
			};
			nativeThread.start();
		}
	}

	public static void trafficStatisticsReport(HttpStatisticUnit statUnit) {
		if (statUnit == null) {
			return;
		}
		nativeTrafficStatisticsReport(statUnit);
	}
	
	public static void setAppPath(String path){
		// Saving the path first lets getAppPath and GlobalConfig.reload read it back; the same
		// path is used as the crash dump directory.
		sAppPath = path;
		setPreference("app-path",path);
		GoogleBreakPad.setNativeExceptionHandler(path);
		nativeSetAppPath(path);
	}

	public static String getAppPath(){
		// Reads the saved preference rather than sAppPath, so it returns an empty string when
		// there is no context or no saved path.
		return getPreference("app-path");
	}

	public static void setPreference(String key,String val){
		// Without a context from setContext nothing is stored; commit writes synchronously.
		if(null != GlobalConfig.app){
			SharedPreferences pref = GlobalConfig.app.getSharedPreferences(GlobalConfig.sPreferenceFileName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, val);
			editor.commit();
		}
	}

	
	public static long getProcessUsedMemory() {
		long total = 0;
		long sizeNative = Debug.getNativeHeapAllocatedSize() ;
		Debug.MemoryInfo mi = new  Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);
		int pss = mi.getTotalPss();
		// Native heap bytes become KB and are added to total PSS, which Debug reports in KB;
		// dividing by 1024 gives MB, e.g. 20480 + 30720 KB gives 50.
		total = sizeNative / 1024 + pss;

		return total / 1024 ;
	}

	public static String getPreference(String key){
		String val = "";
		if(null != GlobalConfig.app){
			SharedPreferences pref = GlobalConfig.app.getSharedPreferences(GlobalConfig.sPreferenceFileName, Context.MODE_PRIVATE);
			val = pref.getString(key, "");
		}
		return val ;
	}

	public static void setLogLevel(int l){
		setPreference("log-level",""+l);
		Log.setLogLevel(l);
	}

	public static int getLogLevel(){
		return Log.getLogLevel();
	}

	/**
	 * 程序启动时应该调用
	 * @param context
	 */
	public static void setContext(Context context){
		GlobalConfig.setContext(context);
	}

	public static void beginTrafficStatistics() {
	    // The Java flag mirrors the native state so that needDoHttpStatistics can answer without a
	    // native call.
	    beingHttpStatistics = true;
        nativeBeginTrafficStatistics();
    }

    public static void endTrafficStatistics() {
        beingHttpStatistics = false;
        nativeEndTrafficStatistics();
    }

	public static boolean needDoHttpStatistics() {
	    return beingHttpStatistics;
    }

    public static String getTrafficStatistics() {
        return nativeGetTrafficStatistics();
    }
}
