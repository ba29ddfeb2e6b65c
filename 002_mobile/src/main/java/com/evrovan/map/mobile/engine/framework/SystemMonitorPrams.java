/*
 * Holds device and app status values (network type, foreground navigation, screen, GPS, volume,
 * memory, background process count, temperature, battery use and traffic), each in a private field
 * with a getter and a setter. The constructor calls resetSystemMonitorPrams, which sets all ten
 * fields to 0 or false through their setters. A new object and a reset one therefore hold the same
 * values. The setters store values without checking them.
 */
package com.evrovan.map.mobile.engine.framework;

class  SystemMonitorPrams {
	/**
	 * Any int is accepted here; the default 0 equals NetWorkType.NETWORK_TYPE_UNKNOWN.
	 */
	private int m_nNetWorkType					= 0;		//网络类型:
	private boolean m_IsForgroundNavi			= false;	//程序前端导航
	private boolean m_IsOpenScreen				= false;	//屏幕是否点亮
	private boolean m_IsOpenGPS					= false;	//GPS是否开启

	private int m_nVolume						= 0;		//当前音量
	
	private int m_nMemory 						= 0;		//程序占有内存
	private int m_nBackgroundProcessNum 		= 0;		//后台进程数
	private int m_nDevTemperature 				= 0;		//设备温度
	private int m_nAppBatteryLevel 				= 0;		//应用耗电量
	private int m_nAppTrafficFolw 				= 0;		//应用实际流量
	
	
	public SystemMonitorPrams() {
		resetSystemMonitorPrams();
	}

	/**
	 * Restores every field to 0 or false in one call; the traffic value is set twice, which leaves
	 * the result unchanged.
	 */
	public void resetSystemMonitorPrams() {
		setAppTrafficFolw(0);
		setNetWorkType(0);
		
		setIsForgroundNavi(false);
		setIsOpenScreen(false);
		setIsOpenGPS(false);
		
		setVolume(0);
		
		setMemory(0);
		setBackgroundProcessNum(0);
		setDevTemperature(0);
		setAppBatteryLevel(0);
		setAppTrafficFolw(0);
	}

	public int getNetWorkType() {
		return m_nNetWorkType;
	}

	public void setNetWorkType(int netWorkType) {
		m_nNetWorkType = netWorkType;
	}

	public boolean getIsForgroundNavi() {
		return m_IsForgroundNavi;
	}

	public void setIsForgroundNavi(boolean isForgroundNavi) {
		m_IsForgroundNavi = isForgroundNavi;
	}

	public boolean getIsOpenScreen() {
		return m_IsOpenScreen;
	}

	public void setIsOpenScreen(boolean isOpenScreen) {
		m_IsOpenScreen = isOpenScreen;
	}

	public boolean getIsOpenGPS() {
		return m_IsOpenGPS;
	}

	public void setIsOpenGPS(boolean isOpenGPS) {
		m_IsOpenGPS = isOpenGPS;
	}

	public int getVolume() {
		return m_nVolume;
	}

	public void setVolume(int nVolume) {
		m_nVolume = nVolume;
	}

	public int getMemory() {
		return m_nMemory;
	}

	public void setMemory(int memory) {
		m_nMemory = memory;
	}

	public int getBackgroundProcessNum() {
		return m_nBackgroundProcessNum;
	}

	public void setBackgroundProcessNum(int backgroundProcessNum) {
		m_nBackgroundProcessNum = backgroundProcessNum;
	}

	public int getDevTemperature() {
		return m_nDevTemperature;
	}

	public void setDevTemperature(int devTemperature) {
		m_nDevTemperature = devTemperature;
	}

	public int getAppBatteryLevel() {
		return m_nAppBatteryLevel;
	}

	public void setAppBatteryLevel(int appBatteryLevel) {
		m_nAppBatteryLevel = appBatteryLevel;
	}

	public int getAppTrafficFolw() {
		return m_nAppTrafficFolw;
	}

	public void setAppTrafficFolw(int appTrafficFolw) {
		m_nAppTrafficFolw = appTrafficFolw;
	}
}
