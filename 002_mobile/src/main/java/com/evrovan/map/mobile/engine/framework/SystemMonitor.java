/*
 * Holds a static battery level that getRaeLevel returns; it starts at 0 and nothing in this class
 * changes it.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class SystemMonitor {
	
	// 当前电量
	private static int rawlevel = 0;
	private BroadcastReceiver batteryLevelRcvr;
	private IntentFilter batteryLevelFilter;

	public static int getRaeLevel() {
		return rawlevel;
	}
	
}
