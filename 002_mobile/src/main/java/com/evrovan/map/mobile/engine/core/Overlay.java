/*
 * Base for every overlay type: it holds the native handle, the layer it was added to, its
 * OverlayLayer and an order value. Order, bound and invalidate requests reach native code only
 * when both the handle and the OverlayLayer are set. Native code reports clicks through
 * onNativeTrigerClick, which hands them to registered Listener objects on the UI thread.
 */
package com.evrovan.map.mobile.engine.core;

import android.util.Log;

public class Overlay extends EventSource<Overlay.Listener>{
	long nativeOverlayPtr = 0;
	private int order = Integer.MIN_VALUE;
	
	public int annotConflictType = 0;

	// 注意：该成员仅作为接口层的一个附属信息，引擎不关心其内容。
	public Object attach;
	
	int layer = 0;
	
	OverlayLayer overlayLayer;
	
	public static interface Listener {
		public void onClick(Coordinate coor);
	}
	
	public int getOrder() {
		return order;
	}
	
	/**
	 * Shared by all overlays: it starts at Integer.MIN_VALUE and only rises, to the highest order
	 * any overlay has been given.
	 */
	private static int maxOrder = Integer.MIN_VALUE;
	public static int getMaxOrder() {
		return maxOrder;
	}
	
	public void setOrder(int order){
		this.order = order;
		if (order > maxOrder) {
			maxOrder = order;
		}
		// Fields are read once into locals so that the zero and null check and the native call use
		// the same values.
		OverlayLayer overlayLayer = this.overlayLayer;
		long nativeOverlayPtr = this.nativeOverlayPtr;
		int layer = this.layer;
		if (0 == nativeOverlayPtr || null == overlayLayer) return ;
		nativeSetOrder(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr, order);
	}
	
	static native void nativeSetOrder(long mapViewId, int layer, long overlayPtr, int order);
	
	public Bound getBound() {
		OverlayLayer overlayLayer = this.overlayLayer;
		long nativeOverlayPtr = this.nativeOverlayPtr;
		int layer = this.layer;
		if (0 == nativeOverlayPtr || null == overlayLayer) return null;
		return nativeGetBound(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr);
	}
	
	static native Bound nativeGetBound(long mapViewId, int layer, long overlayPtr);
	
	/**
	 * 设置数据无效，要求底层重新获取数据渲染。
	 */
	public void invalidate(){
		if (0 == nativeOverlayPtr || null == overlayLayer) return;
		nativeInvalidate(overlayLayer.mapView.mapViewId, layer, nativeOverlayPtr);
	}
	
	static native void nativeInvalidate(long mapViewId, int layer, long overlayPtr);
	
	// call by native
	public void onNativeTrigerClick(double geoX, double geoY, double geoZ){
		Log.d("javaOverlay", this.getClass().getName() + " is clicked at " + geoX+","+geoY+","+geoZ);
		// The coordinate is built on the calling thread and captured by the runnable; onClick then
		// runs for each listener on the UI thread.
		final Coordinate coor = new Coordinate(geoX, geoY, geoZ);
		MapView.runOnUIThread(new Runnable(){
			@Override
			public void run() {
				trigerEvent(new Triger<Listener>(){
					@Override
					public void triger(Listener listener) {
						listener.onClick(coor);
						
					}});
			}});
	}
}
