package com.evrovan.map.mobile.engine.framework;

/**
 * 网络类型。
 */
class NetWorkType {

	// 未知
	public final static int NETWORK_TYPE_UNKNOWN = 0;

	// 2G
	public final static int NETWORK_TYPE_2G = 1;

	// 3G
	public final static int NETWORK_TYPE_3G = 2;

	// wifi
	public final static int NETWORK_TYPE_WIFI = 3;
}
