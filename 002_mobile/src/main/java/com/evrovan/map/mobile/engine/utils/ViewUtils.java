package com.evrovan.map.mobile.engine.utils;

import android.content.Context;

public class ViewUtils {
	/**
	 * Converts dp to whole pixels with the display density, rounding to the nearest pixel, for
	 * example 6 dp at density 1.5 gives 9.
	 */
	public static int getPixel(Context context, float dp) {
		// The + 0.5 rounds only non-negative results, and a negative dp is truncated toward zero
		// instead.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
