/*
 * Maps the screen density a Display reports to two values: a float factor for sizing icons, used
 * for both width and height, and a Camera density level for the engine. Both methods read
 * DisplayMetrics fresh on each call and bucket it with the same thresholds, so the two stay in
 * step.
 */
package com.evrovan.map.mobile.engine.utils;

import android.util.DisplayMetrics;
import android.view.Display;

import com.evrovan.map.mobile.engine.core.Camera;

public class DisplayUtils {
	/**
	 * Multiplies both scale rates; the shown code never changes it from 1.
	 */
	private static float globalScale = 1f;

	// 为在不同版本手机上显示图标大小一致，获取图标宽高缩放比例
	public static float getXScaleRate(Display display) {
		return globalScale * getHDDefaultScaleRate(display);
	}
	
	public static float getYScaleRate(Display display) {
		return globalScale * getHDDefaultScaleRate(display);
	}

	/**
	 * 强制性设置HD版本不同分辨率的默认缩放比率
	 */
	public static float getHDDefaultScaleRate(Display display) {
		float factor = 1.0f;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		float densityDpi = displayMetrics.densityDpi;
		// Example: 320 dpi gives 1, 240 gives 0.85, 213 gives 0.7 because it lies between medium
		// (160) and high, and 120 gives 0.6.
		if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
			factor = 1f;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			factor = 0.85f;
		} else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
			factor = 0.7f;
		} else if (densityDpi >= DisplayMetrics.DENSITY_LOW) {
			factor = 0.6f;
		} else {
			factor = densityDpi;
		}
		return factor;
	}

	public static int getEngineDensity(Display display) {
		int factor = Camera.DENSITY_DEFAULT;
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int densityDpi = dm.densityDpi;
		if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
			factor = Camera.DENSITY_SUPERHIGH;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			factor = Camera.DENSITY_HIGH;
		} else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
			factor = Camera.DENSITY_MIDDLE;
		} else if (densityDpi >= DisplayMetrics.DENSITY_LOW) {
			// Densities below the low bucket keep Camera.DENSITY_DEFAULT.
			factor = Camera.DENSITY_LOW;
		}
		
		return factor;
	}
}
