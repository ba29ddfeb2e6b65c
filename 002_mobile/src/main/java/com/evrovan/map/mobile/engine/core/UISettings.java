package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

/**
 * Thin facade that forwards every call to the owning MapView; it holds no state of its own.
 */
public class UISettings {
	private MapView mMapView;
	
	UISettings(MapView mapView){
		mMapView = mapView;
	}
	/**
	 * 获取GPS View对象
	 * @return GpsView对象	 
	 **/
	public GpsView getGpsView(){
		return mMapView.getGpsView();
	}
	
    /**
     * 获取MapGesture对象.
     * @return MapGesture对象.
     * @see <code>MapGesture</code>
     */
    public MapGesture getMapGesture(){
        return mMapView.getGesture();
    }

	/**
	 * 获取罗盘对象
	 * @return 罗盘对象	 
	 **/
	public CompassView getCompass(){
		// Reads the field directly, so it may be null if the compass has not been created.
		return mMapView.mCompass;
	}

	/**
	 * 获取比例尺对象
	 * @return 比例尺对象	 
	 **/
	public ScaleBar getScaleBar() {
		return mMapView.getScaleBar();
	}
	
	/**
	 * 自定义天空盒贴图
	 * @param img 天空盒贴图
	 **/
	public void setSkyImage(Bitmap img) {
		mMapView.setSkyBoxImage(img);
	}
	
	/**
	 * 设置实时交通对话框背景色.
	 * @param color - 颜色。格式如0xFFFFFF00,FFFF00是RGB.
	 */
	public void setTrafficBoardBackColor(int color) {
		mMapView.setTrafficBoardBackColor(color);
	}
	
	/**
	 * Forwards the colour unchanged to the map view.
	 */
	public void setOverlayMaskColor(int color) {
		mMapView.setOverlayMaskColor(color);
	}
	
	public int getSkyHeight() {
		Camera camera = mMapView.getCamera();
		return camera.getSkyBoxHeight();
	}
}
