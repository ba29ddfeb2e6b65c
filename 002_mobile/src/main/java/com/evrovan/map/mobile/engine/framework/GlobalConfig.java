/*
 * Holds the context and preference file name that FrameworkService uses; setContext must run
 * first, or preferences are neither saved nor read.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.Context;

public class GlobalConfig {
	public static final String sPreferenceFileName = "SM_FrameWork_Preference";
	public static Context app;
	public static void setContext(Context context){
		app = context;
	}

	public static void reload(){
		String app_path = FrameworkService.getPreference("app-path");
		FrameworkService.setAppPath(app_path);
		
		String loglevel_str = FrameworkService.getPreference("log-level");
		// A missing or non-numeric saved level is skipped.
		try {
			int log_level = Integer.parseInt(loglevel_str);
			Log.setLogLevel(log_level);
		}
		catch(java.lang.NumberFormatException e){}
	}
}
