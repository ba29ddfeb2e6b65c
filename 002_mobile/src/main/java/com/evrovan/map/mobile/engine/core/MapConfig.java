/*
 * Sends map display settings to native code. changeStyle goes through the owning MapView's id and
 * is skipped when the view is null or its id is 0, while setAnnotDensity is called on native code
 * directly.
 */
package com.evrovan.map.mobile.engine.core;

/**
 * 地图相关配置
 *
 */
public class MapConfig {

	private  MapView mapView;

	MapConfig(MapView mapView)
	{
		this.mapView = mapView;
	}

	/**
	 * 设置注记的密度
	 *
	 * @param annotDensity
	 *            注记密度
	 */
	public native void setAnnotDensity(double annotDensity);
	/**
	 * 切换地图样式
	 * @param style
	 * 	 样式名称
	 */
	public void changeStyle(String style)
	{
		if(null!=mapView&&0!=mapView.mapViewId){
			changeStyle(mapView.mapViewId,style);
		}
	}
	/**
	 * A private overload that takes the view id, so the public changeStyle can check the view
	 * before calling.
	 */
	private native void changeStyle(long mapViewId, String style);
}
