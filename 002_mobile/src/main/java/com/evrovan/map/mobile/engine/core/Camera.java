/*
 * Java handle on the native camera of one MapView, addressed through the view's mapViewId. Each
 * instance method calls its static native counterpart only when mapView is set and mapViewId is
 * nonzero. Otherwise getters return 0, an empty Coordinate or an empty Pixel, and setters do
 * nothing. The onNative* methods pass camera changes to ICameraListener instances through
 * EventSource.trigerEvent. Density is the one setting reached through static methods that take no
 * view id.
 */
package com.evrovan.map.mobile.engine.core;

public class Camera extends EventSource<Camera.ICameraListener> {
	private static final String TAG = "ENGINEJNI_Camera";

	/**
	 * Callbacks for camera changes: geoX and geoY arrive together, while height and each rotation
	 * axis are reported separately.
	 */
	public static interface ICameraListener {
		public void onLocationXYChanged(final double geoX,final double geoY);
		public void onLocationZChanged(final double geoZ);

		public void onRotateZChanged(final double rotateZ);
		public void onRotateXChanged(final double rotateX);
	}

	/**
	 * No-op adapter, so a listener overrides only the callbacks it needs.
	 */
	public static class CameraListener implements ICameraListener {
		@Override
		public void onLocationXYChanged(final double geoX,final double geoY) {}

		@Override
		public void onLocationZChanged(final double geoZ) {
		}

		@Override
		public void onRotateZChanged(final double rotateZ) {
		}

		@Override
		public void onRotateXChanged(final double rotateX) {
		}
	}

	static {
		// Loads the native libraries once at class initialization, before any native method below
		// runs.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Coordinate getScreenCenter() {
		// Casts a ray to the ground under the middle pixel; integer halving means a width of 1081
		// gives column 540. With no view both sizes are 0, and rayGround returns an empty
		// Coordinate anyway.
		Coordinate coor = rayGround(getWidthByPixel() / 2, getHeightByPixel() / 2);
		return coor;
	}

	public double getPixelGeoLength() {
		double pixelGeoLen = 0;
		// This is the guard used throughout: a zero mapViewId means there is no native view to
		// address, so the result stays 0.
		if (mapView != null && mapView.mapViewId != 0) {
			pixelGeoLen = nativeGetPixelGeoLength(mapView.mapViewId);
		}
		return pixelGeoLen;
	}

	/** 指定缩放级别下单个像素横向对应的geo长度 */
	public double getPixelGeoWidthForLevel(double zoomLevel) {
		double pixelGeoLen = 0.0;
		if (mapView != null && mapView.mapViewId != 0) {
			pixelGeoLen = nativeGetPixelGeoWidthForLevel(mapView.mapViewId,
					zoomLevel);
		}
		return pixelGeoLen;
	}

	/** 指定缩放级别下单个像素纵向对应的geo长度 */
	public double getPixelGeoHeightForLevel(double zoomLevel) {
		double pixelGeoLen = 0.0;
		if (mapView != null && mapView.mapViewId != 0) {
			pixelGeoLen = nativeGetPixelGeoHeightForLevel(mapView.mapViewId,
					zoomLevel);
		}
		return pixelGeoLen;
	}
	/**
	 * 指定缩放级别下瓦片的geo宽度
	 */
	public double getTileGeoWidthForLevel(double zoolLevel) {
		double tgw = 0;
		if (mapView != null && mapView.mapViewId != 0) {
			tgw = nativeGetTileGeoWidthForLevel(mapView.mapViewId, zoolLevel);
		}
		return tgw;
	}
	/**
	 * 指定缩放级别下瓦片的geo高度
	 */
	public double getTileGeoHeightForLevel(double zoolLevel) {
		double tgw = 0;
		if (mapView != null && mapView.mapViewId != 0) {
			tgw = nativeGetTileGeoHeightForLevel(mapView.mapViewId, zoolLevel);
		}
		return tgw;
	}
	/**
	 * location must be non-null whenever a view is attached, since its X, Y and Z are read then.
	 */
	public void setLocation(Coordinate location) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetLocation(mapView.mapViewId, location.getX(),
					location.getY(), location.getZ());
		}
	}

	public Coordinate getLocation() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetLocation(mapView.mapViewId);
		} else {
			// A new default Coordinate rather than null, so callers can read it without a null
			// check.
			return new Coordinate();
		}
	}

	public void setScaleX(double scaleX) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetScaleX(mapView.mapViewId, scaleX);
		}
	}

	public void setScaleY(double scaleY) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetScaleY(mapView.mapViewId, scaleY);
		}
	}

	/**
	 * Scale getters fall back to 0 when there is no view, so a scale of 0 may mean no view rather
	 * than a native value.
	 */
	public double getScaleX() {
		double scaleX = 0;
		if (mapView != null && mapView.mapViewId != 0) {
			scaleX = nativeGetScaleX(mapView.mapViewId);
		}
		return scaleX;
	}

	public double getScaleY() {
		double scaleY = 0;
		if (mapView != null && mapView.mapViewId != 0) {
			scaleY = nativeGetScaleY(mapView.mapViewId);
		}
		return scaleY;
	}
	public void setRotateZ(double rotateZ) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetRotateZ(mapView.mapViewId, rotateZ);
		}
	}

	public void setRotateX(double rotateX) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetRotateX(mapView.mapViewId, rotateX);
		}
	}
	/**
	 * The tilt limit for rotateX is held natively; getRotateXMaxByLevel asks for the limit at a
	 * given level instead of the current one.
	 */
	public void setRotateXMax(double rotateXMax) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetRotateXMax(mapView.mapViewId, rotateXMax);
		}
	}

	public double getRotateXMax() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetRotateXMax(mapView.mapViewId);
		} else {
			return 0;
		}
	}

	/**
	 * Here level is a long, unlike the double zoom levels taken elsewhere in this class.
	 */
	public double getRotateXMaxByLevel(long level) {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetRotateXMaxByLevel(mapView.mapViewId, level);
		} else {
			return 0;
		}
	}
	public double getRotateZ() {
		double rotateZ = 0;
		if (mapView != null && mapView.mapViewId != 0) {
			rotateZ = nativeGetRotateZ(mapView.mapViewId);
		}
		return rotateZ;
	}

	public double getRotateX() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetRotateX(mapView.mapViewId);
		} else {
			return 0;
		}
	}
	/**
	 * Maps a screen pixel to the ground coordinate beneath it; the Pixel overload below does the
	 * same from a Pixel's X and Y.
	 */
	public Coordinate rayGround(double pixelX, double pixelY) {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeRayGround(mapView.mapViewId, pixelX, pixelY);
		} else {
			return new Coordinate();
		}
	}

	public Coordinate rayGround(Pixel pixel) {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeRayGround(mapView.mapViewId, pixel.getX(), pixel.getY());
		} else {
			return new Coordinate();
		}
	}

	/**
	 * The inverse of rayGround: projects a geographic coordinate onto screen pixels, as
	 * AnnotationView.doLayout does to place its popup.
	 */
	public Pixel rayScreen(Coordinate coor) {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeRayScreen(mapView.mapViewId, coor.getX(), coor.getY(), coor.getZ());
		}else
		{
			return new Pixel();
		}
	}

	public Pixel rayScreen(double geoX, double geoY, double geoZ) {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeRayScreen(mapView.mapViewId, geoX, geoY, geoZ);
		} else {
			return new Pixel();
		}
	}

	/**
	 * Both smooth and time are passed unchanged to the native reset, and nothing happens without a
	 * view.
	 */
	public void reset(boolean smooth, long time) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeReset(mapView.mapViewId, smooth, time);
		}
	}

	public double getCurrentLayer() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetCurrentLayer(mapView.mapViewId);
		} else {
			return 0;
		}
	}

	public int getWidthByPixel() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetWidthByPixel(mapView.mapViewId);
		} else {
			return 0;
		}
	}

	public int getHeightByPixel() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetHeightByPixel(mapView.mapViewId);
		} else {
			return 0;
		}
	}

	/**
	 * Set by the package-private constructor; mapViewId is read from it on every call, so each
	 * call uses the view's current id.
	 */
	private MapView mapView;

	/**
	 * Density levels run from highest resolution at 0 down to lowest at 3; DENSITY_DEFAULT is an
	 * alias of DENSITY_HIGH.
	 */
	public final static int DENSITY_SUPERHIGH = 0;			// 非常高分辨率
	public final static int DENSITY_HIGH = 1;				// 高分辨率
	public final static int DENSITY_MIDDLE = 2;				// 中分辨率
	public final static int DENSITY_LOW = 3;				// 低分辨率
	public final static int DENSITY_DEFAULT = DENSITY_HIGH;	// 默认

	/**
	 * Static and without the view guard, so it reaches native code even when no MapView exists.
	 */
	public static void setDensity(int density) {
		nativeSetDensity(density);
	}

	public static int getDensity() {
		return nativeGetDensity();
	}

	/**
	 * Zoom bounds are kept natively for each view; without a view the setter does nothing and
	 * getZoomMax reports 0.
	 */
	public void setZoomMax(double zoomMax) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetZoomMax(mapView.mapViewId, zoomMax);
		}
	}

	public double getZoomMax() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetZoomMax(mapView.mapViewId);
		}else
		{
			return 0;
		}	
	}
	
	public double getZoom() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetZoom(mapView.mapViewId);
		}else
		{
			return 0;
		}
	}

	public void setZoomMin(double min) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetZoomMin(mapView.mapViewId, min);
		}
	}

	public double getZoomMin() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetZoomMin(mapView.mapViewId);
		}else
		{
			return 0;
		}	
	}

	/**
	 * Package-private, so a Camera is created only inside this package, bound to its MapView.
	 */
	Camera(MapView mapView) {
		this.mapView = mapView;
	}

	public void onNativeLocationXYChanged(final double geoX,final double geoY) {
		// The callback is wrapped in a Triger so that trigerEvent can invoke it with the listeners
		// it holds; the parameters are final so that the anonymous class can capture them.
		trigerEvent(new EventSource.Triger<ICameraListener>() {
			@Override
			public void triger(final ICameraListener listener) {
				listener.onLocationXYChanged(geoX,geoY);
			}
		});

	}

	public void onNativeLocationZChanged(final double geoZ) {
		trigerEvent(new EventSource.Triger<ICameraListener>() {
			@Override
			public void triger(final ICameraListener listener) {
				listener.onLocationZChanged(geoZ);
			}
		});
	}

	public void onNativeRotateZChanged(final double rotateZ) {
		trigerEvent(new EventSource.Triger<ICameraListener>() {
			@Override
			public void triger(final ICameraListener listener) {
				listener.onRotateZChanged(rotateZ);
			}
		});

	}

	public void onNativeRotateXChanged(final double rotateX) {
		trigerEvent(new EventSource.Triger<ICameraListener>() {
			@Override
			public void triger(final ICameraListener listener) {
				listener.onRotateXChanged(rotateX);
			}
		});
	}

	public void setFov(final double fov) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetFov(mapView.mapViewId, fov);
		}
	}

	public double getFov() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetFov(mapView.mapViewId);
		} else
			return 0;
	}

	/**
	 * The ratio is passed to native code; getSkyBoxHeight returns an int height that
	 * AnnotationView compares with projected pixel Y values to decide whether a popup is hidden.
	 */
	public void setSkyBoxHeightRatio(final double ratio) {
		if (mapView != null && mapView.mapViewId != 0) {
			nativeSetSkyBoxHeightRatio(mapView.mapViewId, ratio);
		} 
	}

	public double getSkyBoxHeightRatio() {
		if (mapView != null && mapView.mapViewId != 0) {
			return nativeGetSkyBoxHeightRatio(mapView.mapViewId);
		} else
			return 0.0;
	}
	
	public int getSkyBoxHeight(){
		if(mapView!=null && mapView.mapViewId!=0){
			return nativeGetSkyBoxHeight(mapView.mapViewId);
		}
		return 0;
	}

	/**
	 * Each native entry point takes the view id first and is static, so per-view state reaches
	 * native code only through that id.
	 */
	static native void nativeSetScaleX(long mapViewId, double scaleX);

	static native void nativeSetScaleY(long mapViewId, double scaleY);

	static native double nativeGetScaleX(long mapViewId);

	static native double nativeGetScaleY(long mapViewId);

	static native void nativeSetLocation(long mapViewId, double geoX,
			double geoY, double geoZ);

	static native Coordinate nativeGetLocation(long mapViewId);

	static native void nativeSetRotateZ(long mapViewId, double rotateZ);

	static native void nativeSetRotateX(long mapViewId, double rotateX);

	static native void nativeSetRotateXMax(long mapViewId, double rotateXMax);

	static native double nativeGetRotateXMax(long mapViewId);

	static native double nativeGetRotateXMaxByLevel(long mapViewId,long level);

	static native double nativeGetRotateZ(long mapViewId);

	static native double nativeGetRotateX(long mapViewId);

	static native void nativeReset(long mapViewId, boolean smooth, long time);

	static native Coordinate nativeRayGround(long mapViewId, double pixelX,
			double pixelY);

	static native Pixel nativeRayScreen(long mapViewId, double geoX,
			double geoY, double geoZ);
	
	static native double nativeGetPixelGeoLength(long mapViewId);

	static native double nativeGetPixelGeoWidthForLevel(long mapViewId,
			double zoomLevel);

	static native double nativeGetPixelGeoHeightForLevel(long mapViewId,
			double zoomLevel);

	static native double nativeGetTileGeoWidthForLevel(final long mapViewId,
			final double zoolLevel);

	static native double nativeGetTileGeoHeightForLevel(final long mapViewId,
			final double zoolLevel);

	static native double nativeGetCurrentLayer(long mapViewId);

	/**
	 * nativeSetDensity and nativeGetDensity are the only natives here that take no view id.
	 */
	static native void nativeSetDensity(int density);

	static native int nativeGetDensity();

	static native void nativeSetZoomMax(long mapViewId, double zoomMax);

	static native double nativeGetZoomMax(long mapViewId);
	
	static native double nativeGetZoom(long mapViewId);

	static native void nativeSetZoomMin(long mapViewId, double min);

	static native double nativeGetZoomMin(long mapViewId);

	static native int nativeGetWidthByPixel(long mapViewId);

	static native int nativeGetHeightByPixel(long mapViewId);

	static native void nativeSetFov(final long mapViewId, final double fov);

	static native double nativeGetFov(final long mapViewId);

	static native void nativeSetSkyBoxHeightRatio(final long mapViewId, final double ratio);

	static native double nativeGetSkyBoxHeightRatio(final long mapViewId);
	
	static native int nativeGetSkyBoxHeight(final long mapViewId);
}
