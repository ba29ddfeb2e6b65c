package com.evrovan.map.mobile.engine.core;

public class Config {
	/**
	 * 初始化
	 * @return 始终返回true
	 */
	public static boolean Setup()
	{
		// Always succeeds; it does no setup work.
		return true;
	}
}
