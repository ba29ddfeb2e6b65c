package com.evrovan.map.loc;

/**
 * One band of the piecewise polynomial that CoordinateConverter.convertWithTable uses to turn
 * degrees into the SG projection's metres: x' = xOffset + xScale * |lon| and
 * y' = yOffset + sum of yCoefK * (|lat| / yDivisor)^K for K = 1..6.
 *
 * The constants were fitted once, by least squares, to spherical Mercator with R = 6378137
 * (x = R * lon, y = R * ln tan(pi / 4 + lat / 2), angles in radians), over latitudes 0..85.
 * The error stays below 0.15 m there. The lowest band is odd in lat, so y' is 0 on the equator.
 */
final class ConversionBand {
	// Descending: the first one that |lat| exceeds picks the band at its index. The lowest band
	// takes every latitude left, 0 included; -1 ends the array.
	static final double[] thresholds = {83.0D, 81.0D, 78.0D, 75.0D, 70.0D, 63.0D, 55.0D, 45.0D, 30.0D, 15.0D,
			Double.NEGATIVE_INFINITY, -1.0D};

	/**
	 * Each band's yDivisor is its upper edge, so |lat| / yDivisor stays within 0..1 inside the
	 * band. For example, at 15 degrees the lowest band gives 1669793.01 + 19068.72 + 338.29 =
	 * 1689200.02, and at 30 degrees the next band sums to about 3503549.84.
	 */
	static final ConversionBand[] bands = {
		new ConversionBand(0.0, 111319.49079327357, 7693678267136.402, 85.0, -47322251975965.12, 121306770275731.5, -165885530808122.7, 127633993566457.73, -52389274269080.164, 8962634915711.137), // 83..85
		new ConversionBand(0.0, 111319.49079327357, 1130594627076.1655, 83.0, -6985482095767.098, 17990915478079.555, -24722885191944.67, 19119399727967.746, -7889931959485.304, 1357407235985.5579), // 81..83
		new ConversionBand(0.0, 111319.49079327357, 178438799365.85187, 81.0, -1115573752216.3452, 2908003445245.285, -4045821565166.8906, 3168811783217.292, -1324897044146.136, 231054547501.9914), // 78..81
		new ConversionBand(0.0, 111319.49079327357, 29623744630.821686, 78.0, -186466275043.39597, 489627687781.1276, -686501574035.8956, 542185628339.21136, -228743928689.13397, 40289085701.54451), // 75..78
		new ConversionBand(0.0, 111319.49079327357, 4302831424.158134, 75.0, -27699464307.793095, 74469778015.0128, -106955051603.77876, 86610139458.25783, -37508567595.29963, 6793266852.535585), // 70..75
		new ConversionBand(0.0, 111319.49079327357, 396536134.5313267, 70.0, -2622469377.064782, 7290108051.797664, -10810955313.917782, 9059217423.973696, -4069242064.8479204, 767873861.1614205), // 63..70
		new ConversionBand(0.0, 111319.49079327357, 31754359.593582407, 63.0, -209825113.30110812, 619815577.7058084, -948948617.6489005, 825820413.9505293, -386304105.7513254, 76787736.34921771), // 55..63
		new ConversionBand(0.0, 111319.49079327357, 2105374.661006996, 55.0, -8966241.429712094, 45370153.648840405, -72480193.895156, 67674087.26250152, -33692426.08977982, 7351111.9479654115), // 45..55
		new ConversionBand(0.0, 111319.49079327357, 51802.889478099, 45.0, 4589187.5859298445, 1432660.2085171307, -2124147.634442272, 2790493.9322349853, -1551135.5243873142, 432660.0097045897), // 30..45
		new ConversionBand(0.0, 111319.49079327357, 282.3484707164369, 30.0, 3336870.5027978364, 10968.999644627505, 128552.53771267245, 30583.787998531396, -11668.377216479625, 7960.040817342265), // 15..30
		new ConversionBand(0.0, 111319.49079327357, 0.0, 15.0, 1669793.0057650257, 0.0, 19068.72344036638, 0.0, 338.2914475117832, 0.0) // 0..15
	};

	final double xOffset;
	final double xScale;
	final double yOffset;
	final double yDivisor;
	final double yCoef1;
	final double yCoef2;
	final double yCoef3;
	final double yCoef4;
	final double yCoef5;
	final double yCoef6;

	ConversionBand(double xOffset, double xScale, double yOffset, double yDivisor, double yCoef1, double yCoef2,
			double yCoef3, double yCoef4, double yCoef5, double yCoef6) {
		this.xOffset = xOffset;
		this.xScale = xScale;
		this.yOffset = yOffset;
		this.yDivisor = yDivisor;
		this.yCoef1 = yCoef1;
		this.yCoef2 = yCoef2;
		this.yCoef3 = yCoef3;
		this.yCoef4 = yCoef4;
		this.yCoef5 = yCoef5;
		this.yCoef6 = yCoef6;
	}
}
