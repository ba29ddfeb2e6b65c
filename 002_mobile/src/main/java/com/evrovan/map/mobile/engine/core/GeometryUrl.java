package com.evrovan.map.mobile.engine.core;

/**
 * 根据坐标信息添加GeometryLayer的时候使用。<br>
 * 保存了一个Geomtry图层的基本信息<br>
 */
public class GeometryUrl {
	private String geometryUrl;
	private String styleUrl;
	private String layerType;
	
	/**
	 * The no-argument constructor leaves all three fields null.
	 */
	public GeometryUrl(){}
	/**
	 * GeometryUrl的构造函数。
	 * @param geoUrl 坐标信息的url。
	 * @param styleUrl style信息的url。
	 * @param layerType 图层类型。
	 */
	public GeometryUrl(String geoUrl, String styleUrl, String layerType){
		this.geometryUrl = geoUrl;
		this.styleUrl= styleUrl;
		this.layerType = layerType;
	}
	
	/**
	 * 获得坐标信息url。
	 * @return 坐标信息url。
	 */
	public String getGeometryUrl() {
		return geometryUrl;
	}
	
	/**
	 * 设置坐标信息url。
	 * @param geometryUrl 坐标信息url。
	 */
	public void setGeometryUrl(String geometryUrl) {
		this.geometryUrl = geometryUrl;
	}
	
	/**
	 * 获得style信息url。
	 * @return style信息url。
	 */
	public String getStyleUrl() {
		return styleUrl;
	}
	
	/**
	 * 设置style信息url。
	 * @param styleUrl style信息url。
	 */
	public void setStyleUrl(String styleUrl) {
		this.styleUrl = styleUrl;
	}
	
	/**
	 * 获得图层类型。
	 * @return 图层类型。
	 */
	public String getLayerType() {
		return layerType;
	}
	
	/**
	 * 设置图层类型。
	 * @param layerType 图层类型。
	 */
	public void setLayerType(String layerType) {
		this.layerType = layerType;
	}
}
