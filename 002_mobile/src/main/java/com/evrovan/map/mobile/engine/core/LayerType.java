package com.evrovan.map.mobile.engine.core;

/**
 * 图层类型。    <br>
 * 常量集合，表示不同的图层类型
 */
public class LayerType {
	/** 地理图层 */
	public static final int LAYERTYPE_GEO				= 1;
	/** 卫星图层 */
	public static final int LAYERTYPE_SATELLITE			= 2;
	/** 卫星道路图层 */
	public static final int LAYERTYPE_SATELLITE_ROAD	= 4;
	/** 交通图层 */
	public static final int LAYERTYPE_TRANFIC			= 8;
	/** eCity信息图层 */
	public static final int LAYERTYPE_ECITY				= 16;
	/** 图片图层 */
	public static final int LAYERTYPE_IMAGE				= 32;
	/** 交通板图层 */
	public static final int LAYERTYPE_TRAFFIC_BOARD		= 64;
}
