package com.evrovan.map.mobile.engine.utils;

/**
 * Conversions for the engine's coordinates, which are spherical Mercator metres.
 */
public class CoordinateConvertor {
	private static final double R = 6378137;

	/**
	 * Ground distance in metres along the great circle between two points given in spherical
	 * Mercator metres. Mercator stretches lengths by 1/cos(latitude), so one Mercator metre east
	 * at 60 degrees north is half a metre on the ground.
	 */
	public static double DistanceMer(double x1, double y1, double x2, double y2) {
		double lon1 = x1 / R;
		// This is the inverse Mercator, lat = 2·atan(e^(y/R)) − π/2, so y = 0 gives the equator.
		double lat1 = 2 * Math.atan(Math.exp(y1 / R)) - Math.PI / 2;
		double lon2 = x2 / R;
		double lat2 = 2 * Math.atan(Math.exp(y2 / R)) - Math.PI / 2;
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLon = Math.sin((lon2 - lon1) / 2);
		double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		// This is the haversine formula. min(1, …) keeps rounding from pushing asin's argument
		// above 1, which would give NaN.
		return 2 * R * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
