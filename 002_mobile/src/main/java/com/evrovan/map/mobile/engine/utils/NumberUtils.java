/*
 * Cuts an int toward zero to a multiple of a power of ten, and counts the decimal digits of a
 * positive int.
 */
package com.evrovan.map.mobile.engine.utils;

public class NumberUtils {
	public static int getDecimalNormal(int number, int digitCount) {
		int m = 1;
		for (int i = 0; i < digitCount; ++i) {
			m *= 10;
		}
		int d = m * m;
		// Example: (12345, 2) makes m 100 and returns 12300; -12345 gives -12300.
		return d == 0 ? Integer.MAX_VALUE : ((number / m) * m);

	}
	
	public static int getDecimalDigitCount(int n) {
		return (int) Math.log10(n) + 1;
	}
}
