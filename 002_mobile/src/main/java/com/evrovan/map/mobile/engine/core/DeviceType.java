/*
 * String values for DataManager.setDeviceType; the fields are public static but not final.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * 设备类型。<br>
 * 常量集合，表示不同的设备类型
 */
public class DeviceType {
	public static String PHONE = "phone";
	public static String PAD = "pad";
}
