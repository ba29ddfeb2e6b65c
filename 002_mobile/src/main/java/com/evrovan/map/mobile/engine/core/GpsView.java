/*
 * Configures the GPS position marker drawn by the native map view: its images, visibility,
 * location, heading, accuracy circle and indicator arc. Each setter forwards to a static native
 * method keyed by the owning MapView's mapViewId. When that view is null or its id is 0, the
 * setter makes no native call. Image setters first convert the bitmap to ARGB_8888 and copy its
 * pixels into a byte array. The two visibility setters also notify listeners registered through
 * EventSource after the native call.
 */
package com.evrovan.map.mobile.engine.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.evrovan.map.mobile.engine.utils.BitmapUtils;

import java.nio.ByteBuffer;

/**
 * 
 * <br>
 * 派生自EventSource<br>
 * 只能由其拥有者mapview持有，不允许new 或其他手段得到对象，程序如果得到也由mapview控制<br>
 * 位图转化为ARGB8888后传给底层<br>
 *

 */
public class GpsView extends EventSource<GpsView.Listener>{

	
	/**
	 * GPS View操作的监听器。<br>
	 * 监听对GPS View进行的操作。<br>
	 */
	public static class Listener{
		/**
		 * 当GpsLogo View的Visable属性改变后的触发的事件。
		 * @param visable GpsLogo View的Visable属性改变后的新值。
		 */
		public void onPointViewVisableChanged(boolean visable){ }
		/**
		 * 当GPS View方向箭头的Visable属性改变后的触发的事件。
		 * @param visable GPS View方向箭头的Visable属性改变后的新值。
		 */
		public void onDirectionViewVisableChanged(boolean visable){ }
	}
	
	/**
	 * Owner of this marker, set only by the package-private constructor; its mapViewId selects the
	 * native view, and an id of 0 stops every native call in this class.
	 */
	private MapView mapView;
	
	GpsView(MapView mapView){
		this.mapView = mapView;
	}
	
	/**
	 * 设置GPSLogo View的显示图片。
	 * @param pointView GPSLogo View的显示图片。
	 * @param pixelWidth GPSLogo View的宽度像素值。
	 * @param pixelHeight GPSLogo View的长度像素值。
	 * @param anchorX 定位点X坐标。
	 * @param anchorY 定位点Y坐标。
	 */
	@SuppressLint("NewApi")
	public void setPointView(Bitmap pointView,int pixelWidth,int pixelHeight,int anchorX,int anchorY){
		// The bitmap is converted first because the buffer below assumes four bytes per pixel, the
		// ARGB_8888 layout; the converted bitmap replaces the parameter.
		pointView = BitmapUtils.convertToARGB8888(pointView);
		int imageWidth = pointView.getWidth();
		int imageHeight = pointView.getHeight();
		
		// Sized from the converted bitmap, not from pixelWidth or pixelHeight: a 32 by 24 image
		// gives 32*24*4 = 3072 bytes. copyPixelsToBuffer throws if the buffer is too small to hold
		// every pixel.
		ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
		pointView.copyPixelsToBuffer(buffer);
		// Conversion and copying happen before this check, so they still run when there is no
		// native view, and the pixels are then dropped.
		if(null!=mapView&&0!=mapView.mapViewId){
			// The bitmap's own size is sent; pixelWidth and pixelHeight are not read anywhere in
			// this method. The anchor is passed through as given.
			nativeSetPointView(mapView.mapViewId,buffer.array(),imageWidth,imageHeight,anchorX,anchorY);
		}
	}
	
	/**
	 * 设置GPS View的阴影
	 * @param pointViewShadow 阴影的显示图片。
	 * @param pixelWidth 图片的宽度像素值。
	 * @param pixelHeight 图片的长度像素值。
	 * @param anchorX X坐标。
	 * @param anchorY Y坐标。
	 */
	@SuppressLint("NewApi")
	public void setPointViewShadow(Bitmap pointViewShadow,int pixelWidth,int pixelHeight,int anchorX,int anchorY){
		// Same steps as setPointView: convert to ARGB_8888, copy four bytes per pixel, then send
		// the bitmap's real size together with the anchor.
		pointViewShadow = BitmapUtils.convertToARGB8888(pointViewShadow);
		int imageWidth = pointViewShadow.getWidth();
		int imageHeight = pointViewShadow.getHeight();
		
		ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
		pointViewShadow.copyPixelsToBuffer(buffer);
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetPointViewShadow(mapView.mapViewId,buffer.array(),imageWidth,imageHeight,anchorX,anchorY);
		}
	}
	
	/**
	 * 设置GPSLogo View的Visable属性，是否显示。
	 * @param visable GPSLogo View的可见性值。
	 */
	public void setPointViewVisable(final boolean visable){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetPointViewVisable(mapView.mapViewId,visable);
		}
		// Listeners hear the new value even when no native view exists, so a listener may receive
		// true while isPointViewVisable still returns false. Iteration runs over a
		// CopyOnWriteArraySet, so a listener can remove itself during the callback.
		trigerEvent(new EventSource.Triger<Listener>() {
			
			@Override
			public void triger(Listener listener) {
				listener.onPointViewVisableChanged(visable);
			}
		});
	}
	
	/**
	 * 获取GPSLogo View是否显示的值.
	 * @return GPSLogo View是否显示的值。
	 */
	public boolean isPointViewVisable(){
		if(null!=mapView&&0!=mapView.mapViewId){
			return nativeGetPointViewVisable(mapView.mapViewId);
		}
		// Without a native view this reports false, whatever an earlier setPointViewVisable call
		// passed.
		return false;
	}
	
	/**
	 * 设置GPS  View折线指引的方向指示图
	 * @param directionView 方向指示图的显示图片。
	 * @param pixelWidth 图片的宽度像素值。
	 * @param pixelHeight 图片的长度像素值。
	 * @param anchorX X坐标。
	 * @param anchorY Y坐标。
	 */
	@SuppressLint("NewApi")
	public void setDirectionView(Bitmap directionView,int pixelWidth,int pixelHeight,int anchorX,int anchorY){
		// Same pixel pipeline as setPointView, sent as the direction arrow image.
		directionView = BitmapUtils.convertToARGB8888(directionView);
		int imageWidth = directionView.getWidth();
		int imageHeight = directionView.getHeight();
		
		ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
		directionView.copyPixelsToBuffer(buffer);
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetDirectionView(mapView.mapViewId,buffer.array(),imageWidth,imageHeight,anchorX,anchorY);
		}
	}
	
	/**
	 * 设置GPS  View折线指引的方向指示图阴影
	 * @param directionViewShadow 阴影的显示图片。
	 * @param pixelWidth 图片的宽度像素值。
	 * @param pixelHeight 图片的长度像素值。
	 * @param anchorX X坐标。
	 * @param anchorY Y坐标。
	 */
	@SuppressLint("NewApi")
	public void setDirectionViewShadow(Bitmap directionViewShadow,int pixelWidth,int pixelHeight,int anchorX,int anchorY){
		directionViewShadow = BitmapUtils.convertToARGB8888(directionViewShadow);
		int imageWidth = directionViewShadow.getWidth();
		int imageHeight = directionViewShadow.getHeight();
		
		ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
		directionViewShadow.copyPixelsToBuffer(buffer);
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetDirectionViewShadow(mapView.mapViewId,buffer.array(),imageWidth,imageHeight,anchorX,anchorY);
		}
	}

	/**
	 * 设置GPS View方向指示图内部的阴影
	 * @param internalViewShadow 方向指示图内部的显示图片。
	 * @param pixelWidth 图片的宽度像素值。
	 * @param pixelHeight 图片的长度像素值。
	 * @param anchorX X坐标。
	 * @param anchorY Y坐标。
	 */
	@SuppressLint("NewApi")
	public void setInternalViewShadow(Bitmap internalViewShadow, int pixelWidth,int pixelHeight,int anchorX,int anchorY) {
		internalViewShadow = BitmapUtils.convertToARGB8888(internalViewShadow);
		int imageWidth = internalViewShadow.getWidth();
		int imageHeight = internalViewShadow.getHeight();
		
		ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
		internalViewShadow.copyPixelsToBuffer(buffer);
		if(null!=mapView&&0!=mapView.mapViewId){
			// Width and height are read again from the converted bitmap, giving the same values as
			// imageWidth and imageHeight.
			nativeSetInternalShadow(mapView.mapViewId,buffer.array(),
					internalViewShadow.getWidth(),internalViewShadow.getHeight(),anchorX,anchorY);
		}		
	}
	
	/**
	 * 设置GPS View方向箭头的Visable属性，是否显示。
	 * @param visable GPS View方向箭头的可见性值。
	 */
	public void setDirectionViewVisable(final boolean visable){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetDirectionViewVisable(mapView.mapViewId,visable);
		}
		// As in setPointViewVisable, listeners hear the value whether or not the native call was
		// made.
		trigerEvent(new EventSource.Triger<Listener>() {
			
			@Override
			public void triger(Listener listener) {
				listener.onDirectionViewVisableChanged(visable);
			}
		});
	}
	
	/**
	 * 获取GPS方向箭头是否显示的值。
	 * @return GPS方向箭头是否显示的值。
	 */
	public boolean isDirectionViewVisable(){
		if(null!=mapView&&0!=mapView.mapViewId){
			return nativeGetDirectionViewVisable(mapView.mapViewId);
		}
		return false;
	}
	
	/**
	 * 设置GPS的位置
	 * @param coor 位置对象信息。
	 */
	public void setLocation(Coordinate coor){
		if(null!=mapView&&0!=mapView.mapViewId){
			// coor is dereferenced only inside the check, so a null coor throws
			// NullPointerException only when a native view exists.
			nativeSetLocation(mapView.mapViewId,coor.x,coor.y, coor.z);
		}
	}
	
	/**
	 * 设置GPS的方向。
	 * @param direction 设置GPS的朝向。
	 */
	public void setDirection(double direction){
		if(null!=mapView&&0!=mapView.mapViewId){
			// The direction goes to native code unchanged; no wrapping into a range is done on
			// this side.
			nativeSetDirection(mapView.mapViewId,direction);
		}
	}
	
	/**
	 * 设置圆形定位的半径。
	 * @param circleRediosGeo 圆形定位的半径。
	 */
	public void setCircleRediosGeo(double circleRediosGeo){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetCircleRediosGeo(mapView.mapViewId,circleRediosGeo);
		}
	}
	
	/**
	 * 设置圆形定位半径的最小像素值。
	 * @param min 圆形定位半径的最小像素值。
	 */
	public void setCircleRediosPixelMin(int min){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetCircleRediosPixelMin(mapView.mapViewId,min);
		}
	}
	
	/**
	 * 设置圆形定位的填充颜色。
	 * @param color 圆形定位的填充颜色。
	 */
	public void setCircleFillColor(int color){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetCircleFillColor(mapView.mapViewId,color);
		}
	}
	
	/**
	 * 设置圆形定位的边框颜色。
	 * @param color 圆形定位的边框颜色。
	 */
	public void setCircleEdgeColor(int color){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetCircleEdgeColor(mapView.mapViewId,color);
		}
	}
	
	/**
	 * 设置圆形定位的边框宽度。
	 * @param width 圆形定位的边框宽度。
	 */
	public void setCircleEdgePixelWidth(int width){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetCircleEdgePixelWidth(mapView.mapViewId,width);
		}
	}
	
	/**
	 * 设置圆形定位的扇形指示区域的半径。
	 * @param radius 扇形指示区域的半径。
	 */
	public void setIndicatorArcRadius(float radius){
		if(null!=mapView&&0!=mapView.mapViewId){
			// The float radius is widened to double to match the native signature; the two arc
			// angle setters widen their values the same way.
			nativeSetIndicatorArcRadius(mapView.mapViewId,radius);
		}
	}
	
	/**
	 * 设置圆形GPS View指示圆弧的角度跨度。
	 * @param angle GPS View指示圆弧的角度跨度。
	 */
	public void setIndicatorArcSweepAngle(float angle){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetIndicatorArcSweepAngle(mapView.mapViewId,angle);
		}
	}
	
	/**
	 * 设置圆形GPS指示弧形的起始角度
	 * @param angle 圆形GPS指示弧形的起始角度
	 */
	public void setIndicatorArcStartAngle(float angle){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetIndicatorArcStartAngle(mapView.mapViewId,angle);
		}
	}
	
	/**
	 * 设置圆形GPS指示弧形边的宽度。
	 * @param width GPS指示弧形边的宽度。
	 */
	public void setIndicatorArcEdgeWidth(int width){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetIndicatorArcEdgeWidth(mapView.mapViewId,width);
		}
	}
	
	/**
	 * 设置圆形GPS指示弧形的边框颜色。
	 * @param color 边框颜色
	 */
	public void setIndicatorArcEdgeColor(int color){
		if(null!=mapView&&0!=mapView.mapViewId){
			nativeSetIndicatorArcEdgeColor(mapView.mapViewId,color);
		}
	}
	public void moveTo(Coordinate target, boolean smooth, long time){
		if(null!=mapView&&0!=mapView.mapViewId){
			// x, y, z, smooth and time all pass through unchanged. As in setLocation, a null
			// target fails only when a native view exists.
			nativeMoveTo(mapView.mapViewId,target.x, target.y, target.z, smooth, time);
		}
	}
	public void rotateTo(double targetDirection, boolean smooth, boolean neareast, long time){
		if(null!=mapView&&0!=mapView.mapViewId){
			// All four arguments, neareast included, are handed to native code as given.
			nativeRotateTo(mapView.mapViewId,targetDirection, smooth, neareast, time);
		}
	}
	/**
	 * Every native here is static and takes the view id as its first argument, which is why each
	 * wrapper reads mapViewId before calling.
	 */
	static native void nativeSetPointView(long mapViewId, byte[] buffer, int imageWidth, int imageHeight, int anchorX, int anchorY);
	static native void nativeSetPointViewShadow(long mapViewId, byte[] buffer, int imageWidth, int imageHeight, int anchorX, int anchorY);
	static native void nativeSetPointViewVisable(long mapViewId, boolean visable);
	static native boolean nativeGetPointViewVisable(long mapViewId);

	static native void nativeSetDirectionView(long mapViewId, byte[] buffer, int imageWidth, int imageHeight, int anchorX, int anchorY);
	static native void nativeSetDirectionViewShadow(long mapViewId, byte[] buffer, int imageWidth, int imageHeight, int anchorX, int anchorY);
	static native void nativeSetInternalShadow(long mapViewId, byte[] buffer, int imageWidth, int imageHeight, int anchorX, int anchorY);

	static native void nativeSetDirectionViewVisable(long mapViewId, boolean visable);
	static native boolean nativeGetDirectionViewVisable(long mapViewId);
	static native void nativeSetLocation(long mapViewId, double x,double y, double z);
	static native void nativeSetDirection(long mapViewId, double direction);
	static native void nativeSetCircleRediosGeo(long mapViewId, double radius);



	static native void nativeSetCircleRediosPixelMin(long mapViewId, int min);
	static native void nativeSetCircleFillColor(long mapViewId, int color);
	static native void nativeSetCircleEdgeColor(long mapViewId, int color);
	static native void nativeSetCircleEdgePixelWidth(long mapViewId, int width);
	/**
	 * Declared with double although setIndicatorArcRadius takes a float; Java widens the value
	 * implicitly.
	 */
	static native void nativeSetIndicatorArcRadius(long mapViewId, double radius);
	static native void nativeSetIndicatorArcStartAngle(long mapViewId, double angle);
	static native void nativeSetIndicatorArcSweepAngle(long mapViewId, double angle);
	static native void nativeSetIndicatorArcEdgeColor(long mapViewId, int color);
	static native void nativeSetIndicatorArcEdgeWidth(long mapViewId, int width);
	static native void nativeMoveTo(long mapViewId, double x, double y, double z, boolean smooth, long time);
	static native void nativeRotateTo(long mapViewId, double targetDirection, boolean smooth, boolean neareast, long time);
	
}
