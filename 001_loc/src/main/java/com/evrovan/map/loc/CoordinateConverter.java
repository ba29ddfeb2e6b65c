/*
 * Holds static math for map coordinates. `applyOffset` shifts a lon/lat pair by trigonometric
 * polynomial terms that are scaled through the `earthRadius`/`eccentricity` ellipsoid.
 * `convertWithTable` maps an x/y pair through per-band linear and polynomial coefficients, where
 * the band is chosen by |y|. `calculateDistance` gives the great-circle distance between two
 * lon/lat points. The methods share no state besides read-only constants and do not call each
 * other.
 */
package com.evrovan.map.loc;

final class CoordinateConverter {
	private static double pi = Math.PI;
	private static double earthRadius = 6378245.0D;
	private static double eccentricity = 6.693421622965943E-3D; 

	// Points outside the bounding box are returned unchanged.
	public static double[] applyOffset(double lon, double lat) {
		double resultLon = lon;
		double resultLat = lat;
		// The box test is inclusive, so a point lying exactly on an edge such as lon 72.004 is
		// still shifted.
		if(!(lon < 72.004D || lon > 137.8347D || lat < 0.8293D || lat > 55.8271D)) {
			// Both offset series are built around the fixed centre lon 105 / lat 35, so `lonDiff`
			// and `latDiff` stay small. `Math.sqrt(Math.abs(lonDiff))` keeps that term real when
			// the point lies west of the centre.
			double latDiff = lat - 35.0D;
			double lonDiff = lon - 105.0D;
			double dLat = -100.0D + 2.0D * lonDiff + 3.0D * latDiff + 0.2D * latDiff * latDiff + 0.1D * lonDiff * latDiff + 0.2D * Math.sqrt(Math.abs(lonDiff));
			dLat += 2.0D * (20.0D * Math.sin(6.0D * lonDiff * pi) + 20.0D * Math.sin(2.0D * lonDiff * pi)) / 3.0D;
			dLat += 2.0D * (20.0D * Math.sin(latDiff * pi) + 40.0D * Math.sin(latDiff / 3.0D * pi)) / 3.0D;
			dLat += 2.0D * (160.0D * Math.sin(latDiff / 12.0D * pi) + 320.0D * Math.sin(latDiff * pi / 30.0D)) / 3.0D;
			double dLon = 300.0D + lonDiff + 2.0D * latDiff + 0.1D * lonDiff * lonDiff + 0.1D * lonDiff * latDiff + 0.1D * Math.sqrt(Math.abs(lonDiff));
			dLon += 2.0D * (20.0D * Math.sin(6.0D * lonDiff * pi) + 20.0D * Math.sin(2.0D * lonDiff * pi)) / 3.0D;
			dLon += 2.0D * (20.0D * Math.sin(lonDiff * pi) + 40.0D * Math.sin(lonDiff / 3.0D * pi)) / 3.0D;
			dLon += 2.0D * (150.0D * Math.sin(lonDiff / 12.0D * pi) + 300.0D * Math.sin(lonDiff / 30.0D * pi)) / 3.0D;
			// At this point `dLat` and `dLon` are raw series values, not degrees. The next lines
			// convert them using the meridian radius of curvature
			// `earthRadius*(1-e²)/(1-e²sin²φ)^1.5` for latitude. For longitude they use the
			// prime-vertical radius `earthRadius/sqrt(1-e²sin²φ)`, scaled by `cos φ`.
			double radLat = lat / 180.0D * pi;
			double sinLat = Math.sin(radLat);
			double magic = 1.0D - eccentricity * sinLat * sinLat;
			double sqrtMagic = Math.sqrt(magic);
			dLat = 180.0D * dLat / (earthRadius * (1.0D - eccentricity) / (magic * sqrtMagic) * pi);
			dLon = 180.0D * dLon / (earthRadius / sqrtMagic * Math.cos(radLat) * pi);
			resultLon = lon + dLon;
			resultLat = lat + dLat;
		}

		return new double[] {resultLon, resultLat};
	} 
	
	/**
	 * Works on magnitudes and restores the input signs at the end, so the mapping is
	 * odd-symmetric. For example, (-2, 5) gives the negation of the x result for (2, 5) and the
	 * same y result.
	 */
	public static double[] convertWithTable(double x, double y) {
        int xPositive = 1;
        int yPositive = 1;
        if(x < 0.0D) {
            xPositive = 0;
            x = -x;
        }

        if(y < 0.0D) {
            yPositive = 0;
            y = -y;
        }

        double[] thresholds = ConversionBand.thresholds;
        ConversionBand[] bands = ConversionBand.bands;
        ConversionBand band = bands[0];

        int index;
        // Scans `thresholds` until the -1.0 sentinel and takes the first band whose threshold is
        // below |y|. If no threshold matches, the band stays `bands[0]`. The array must therefore
        // end with -1.0, or the loop runs past its end.
        for(index = 0; thresholds[index] != -1.0D; ++index) {
            if(y > thresholds[index]) {
                band = bands[index];
                break;
            }
        }

        double[] result = new double[2];
        result[0] = band.xOffset + band.xScale * x;
        // The polynomial is evaluated on y after dividing by the band's `yDivisor`, not on raw
        // |y|. x gets only the linear `xOffset + xScale*x`.
        y /= band.yDivisor;
        result[1] = band.yOffset + band.yCoef1 * y + band.yCoef2 * y * y + band.yCoef3 * y * y * y + band.yCoef4 * y * y * y * y + band.yCoef5 * y * y * y * y * y + band.yCoef6 * y * y * y * y * y * y;
        if(xPositive == 0) {
            result[0] = -1.0D * result[0];
        }

        if(yPositive == 0) {
            result[1] = -1.0D * result[1];
        }

        return result;
    }
	
	/**
	 * Spherical law of cosines on a sphere of radius 6370996.81, so the result is in the same unit
	 * as that radius. Only the first longitude is copied into a new local; the other three
	 * parameters are overwritten in place with their radian values.
	 */
	public static double calculateDistance(double lon1, double lat1, double lon2, double lat2) {
	    double radLon1 = Math.toRadians(lon1);
	    lat1 = Math.toRadians(lat1);
	    lon2 = Math.toRadians(lon2);
	    lat2 = Math.toRadians(lat2);
	    return 6370996.81D * Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - radLon1));
	}
	

}
