/*
 * Keeps a MapView's overlays and annotation views grouped by integer layer and registers overlays
 * with the native engine. addOverlay sets the overlay's layer and back-reference, calls the type's
 * native add to obtain nativeOverlayPtr when the map view has a nonzero id, then records the
 * overlay in mOverlays. removeOverlay reverses this and zeroes the handle. Annotation views become
 * children of the MapView and are refreshed on the UI thread whenever the camera's XY location
 * changes. An optional PrintWriter appends timestamped add and remove records to a debug file.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

import com.evrovan.map.mobile.engine.utils.BitmapUtils;
import com.evrovan.map.mobile.engine.utils.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OverlayLayer {
	//标注图层
	private ConcurrentHashMap<Integer, ArrayList<Overlay>> mOverlays = new ConcurrentHashMap<Integer, ArrayList<Overlay>>();
	private ConcurrentHashMap<Integer, ArrayList<AnnotationView>> mAnnotationViews = new ConcurrentHashMap<Integer, ArrayList<AnnotationView>>();
		
	public OverlayLayer(MapView mapView) {
		this.mapView=mapView;
		
		Camera c = mapView.getCamera();
		// The refresh is posted to the UI thread because it touches Android views.
		c.addListener(new Camera.CameraListener() {
			@Override
			public void onLocationXYChanged(double geox, double geoy) {
				MapView.runOnUIThread(new UpdateAnnatationView());
			}
		});
	}
	
  //新添加标注都需要加到 mAnnotationViews 这个列表，才能保持跟标注动态同步
	protected class UpdateAnnatationView implements Runnable{
		@Override
		public void run(){	        
	        Set<Integer> keySet = mAnnotationViews.keySet();
	        Iterator <Integer> iter = keySet.iterator();
	        while(iter.hasNext()){
	        	Integer key = iter.next();
	        	ArrayList<AnnotationView> avList = mAnnotationViews.get(key);
	        	for(int i=0;i<avList.size();i++){
	        		AnnotationView av = avList.get(i);
	        		av.refreshLayer();
	        	}   	
	        }      
		}
	};
	
	/**
	 * Null views are ignored. The view joins the MapView's children before it is recorded, and a
	 * layer's list is created with its first view.
	 */
	public void addAnnotationView(int layer, AnnotationView av){		
		if(av == null)
			return;
		mapView.addView(av); 
		ArrayList<AnnotationView> annotViewList = mAnnotationViews.get(new Integer(layer));
		if (null == annotViewList) {
			annotViewList = new ArrayList<AnnotationView>();
			mAnnotationViews.put(new Integer(layer), annotViewList);
		}
		annotViewList.add(av);
	}

	/**
	 * The view leaves the MapView even when it is not listed under this layer.
	 */
	public void removeAnnotationView(int layer, AnnotationView av){
		if(av == null)
			return;
		mapView.removeView(av);
		ArrayList<AnnotationView> annotViewList = mAnnotationViews.get(new Integer(layer));
		if (null != annotViewList) {
			annotViewList.remove(av);
		}
	}
	
	/**
	 * Detaches every view from the MapView, empties each list, then drops all layer keys.
	 */
	public void removeAnnotationView(){
		Set<Integer> keySet = mAnnotationViews.keySet();
        Iterator <Integer> iter = keySet.iterator();
        while(iter.hasNext()){
        	Integer key = iter.next();
        	ArrayList<AnnotationView> avList = mAnnotationViews.get(key);
        	for(int i=0;i<avList.size();i++){
        		AnnotationView av = avList.get(i);
        		mapView.removeView(av);
        	}
        	avList.clear();
        }
        mAnnotationViews.clear();
	}
	
	MapView mapView;
	private PrintWriter logger = null;

	SimpleDateFormat dateformat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");
	
	private void log(String mess){
		log(mess, true);
	}

	/**
	 * Each line is prefixed with time, process id and thread id. With printStack the current stack
	 * follows, and flush writes each record to the file at once.
	 */
	private void log(String mess, boolean printStack){
		PrintWriter logger = this.logger;		
		if (logger != null){
			String currentTime = dateformat.format(new Date());
			logger.println(currentTime + "("+android.os.Process.myPid()+":"+ android.os.Process.myTid() +") " + mess);
			if(printStack)
			{
				logger.println(ThreadUtils.currentStackTrace());
			}
			logger.flush();
		}		
	}
	
	/**
	 * A non-null path opens the file for appending, creating missing parent folders, and closes
	 * any earlier writer first. It returns false if the folders cannot be made, which leaves the
	 * earlier writer in place. It also returns false if the file cannot be opened, which leaves
	 * logging off. A null path turns logging off and returns true.
	 */
	public boolean setDebugLog(String logfilepath) {
		if (logfilepath != null) {
			File logFile = new File(logfilepath);
			File logFolder = logFile.getParentFile();
			if (logFolder != null && !logFolder.exists()) {
				if (!logFolder.mkdirs()) {
					return false;
				}
			}
			if (logger != null) logger.close();
			try {
				logger = new PrintWriter(new FileOutputStream(logFile,true));
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				logger = null;
				return false;
			}
			log("=================================================", false);
		}else{
			if (logger != null) logger.close();
			logger = null;
		}
		return true;
	}

	public void addOverlay(int layer, Overlay overlay){
		// The layer and back-reference are set first because setOrder, getBound and invalidate
		// need overlayLayer to reach native code.
		overlay.layer = layer;
		overlay.overlayLayer = this;
		if(overlay instanceof OverPoint){
			addOverlayPoint(layer, (OverPoint)overlay);
			OverPoint point = (OverPoint) overlay;
			// Re-applying the levels sends them to native code now that the handle is set; the
			// setters skipped native calls while it was 0.
			point.setMaxDisplayLevel(point.getMaxDisplayLevel());
			point.setMinDisplayLevel(point.getMinDisplayLevel());
		} else if (overlay instanceof OverLine) {
			addOverline(layer, (OverLine)overlay);
		}else if (overlay instanceof OverPolygon) {
			addOverPolygon(layer, (OverPolygon) overlay);
		}else if (overlay instanceof Overlay2D) {
			addOverlay2D(layer, (Overlay2D) overlay);
		}
	
		// The overlay is recorded even when no native handle was obtained; an overlay of any other
		// subclass is only recorded here.
		ArrayList<Overlay> overlayList = mOverlays.get(new Integer(layer));
		if (null == overlayList) {
			overlayList = new ArrayList<Overlay>();
		}
		overlayList.add(overlay);
		mOverlays.put(new Integer(layer), overlayList);

	}

	public void removeOverlay(int layer,Overlay overlay) {
		// Overlays without a native handle, whether never attached or already removed, are left as
		// they are, so a second call returns at once.
		if (overlay == null || 0 == overlay.nativeOverlayPtr) return;
		if (overlay instanceof OverLine) {
			OverLine overline = (OverLine) overlay;
			if (logger != null) {
				log("removeOverline {layer:" + layer + " order:" + overlay.getOrder() 
						+ " arrow:" + (null == overline.style ? "false" : overline.style.hasArrow) + " nptr:" + overlay.nativeOverlayPtr + "}");
			}
		}
		if (null != mapView && 0 != mapView.mapViewId) {
			nativeRemoveOverlay(mapView.mapViewId, layer, overlay.nativeOverlayPtr);
		}
		// With the handle zeroed, the overlay's setters stop calling native code.
		overlay.nativeOverlayPtr = 0;
		
		// Every layer is searched, not only the given one. Keys whose lists become empty are
		// gathered and removed after the loop, so removing the only overlay of layer 2 deletes key
		// 2.
		Iterator<Map.Entry<Integer, ArrayList<Overlay>>> it = mOverlays.entrySet().iterator();
		List<Integer> toRemove = new ArrayList<Integer>();
		 while (it.hasNext()) {
			 Map.Entry<Integer, ArrayList<Overlay>> entry = it.next();
			 Integer key = entry.getKey();
			 ArrayList<Overlay> overlayList = entry.getValue();
			 Iterator<Overlay> listIt = overlayList.iterator();
			 while (listIt.hasNext()) {
				 Overlay item = listIt.next();
				 if (item == overlay) {
					 listIt.remove();
					 // OK, find it and break, there should be only one item in the list!
					 break;
				 }
			 }
			 
			 if (overlayList.isEmpty()) {
				 toRemove.add(key);
			 }
		 }
		 
		 // drop the layers left empty
		 for (Integer key : toRemove) {
			 mOverlays.remove(key);
		 }
	}

	public void removeOverlays(int layer) {
		if (logger != null) {
			log("removeOverlays {layer:" + layer + "}");
		}
		// A snapshot is taken because removeOverlay edits the lists being read.
		ArrayList<Overlay> overlays = new ArrayList<Overlay>();
		this.getOverlays(layer, overlays);
		for (Overlay it : overlays) {
			this.removeOverlay(layer, it);
		}
	}
	
	public void removeOverlays(int layer, double minGeoX, double minGeoY, double maxGeoX, double maxGeoY) {
		if (logger != null) {
			log("removeOverlays {layer:" + layer + 
					" minGeoX:" + minGeoX + " minGeoY:" + minGeoY + " maxGeoX:" + maxGeoX + " maxGeoY:" + maxGeoY + "}");
		}
		ArrayList<Overlay> overlays = new ArrayList<Overlay>();
		this.getOverlays(layer, overlays);
		// Each overlay is tested against this rectangle and removed when its native bound
		// intersects it.
		Bound rbound = new Bound(minGeoX, minGeoY, maxGeoX, maxGeoY); // removing bound
		for (Overlay it : overlays) {
			// getBound returns null for detached overlays, which intersect no bound and stay.
			Bound bound = it.getBound();
			if (rbound.intersets(bound)) {
				this.removeOverlay(layer, it);
			}
		}
	}
	
	public void removeOverlays() {
		if (logger != null) {
			log("removeOverlays {all}");
		}
		ArrayList<Overlay> overlays = new ArrayList<Overlay>();
		this.getOverlays(overlays);
		for (Overlay it : overlays) {
			// Each overlay is removed under the layer it was added with.
			this.removeOverlay(it.layer, it);
		}
	}

	public void getOverlays(int layer ,List<Overlay> out) {
		Iterator<Map.Entry<Integer, ArrayList<Overlay>>> it = mOverlays.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Integer, ArrayList<Overlay>> entry = it.next();
			Integer key = entry.getKey();
			ArrayList<Overlay> overlayList = entry.getValue();
			// key is unboxed here, so the comparison is by value.
			if(key == layer)
			{
				out.addAll(overlayList);
			}
		}
	}
	
	public void getOverlays(List<Overlay> out) {
		Iterator<Map.Entry<Integer, ArrayList<Overlay>>> it = mOverlays.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<Integer, ArrayList<Overlay>> entry = it.next();
			ArrayList<Overlay> overlayList = entry.getValue();
			out.addAll(overlayList);
		}
	}

	public int getOverlaySize() {
		// Counts come from the native engine; with no map view or a zero id the answer is 0.
		if (null == mapView || 0 == mapView.mapViewId) return 0;
		return nativeGetOverlaySize(mapView.mapViewId);
	}

	public int getOverlaySize(int layer) {
		if (null == mapView || 0 == mapView.mapViewId) return 0;
		return nativeGetOverlaySize(mapView.mapViewId, layer);
	}

	public void setDirty() {
		if (null == mapView || 0 == mapView.mapViewId) return;
		nativeSetDirty(mapView.mapViewId);
	}
	
	private void addOverline(int layer, OverLine overlay) {
		if (null != mapView && 0 != mapView.mapViewId) {
			// Without a map view id the handle stays 0 and the line stays unattached.
			overlay.nativeOverlayPtr = nativeAddOverLine(mapView.mapViewId, layer , overlay.getOrder(), overlay.coors,  overlay.step, overlay.simplify, overlay.maxSegmentSize, overlay, overlay.style);
		}
		
		if (logger != null) {
			log("addOverline {layer:" + layer + " order:" + overlay.getOrder() 
					+ " arrow:" + (null == overlay.style ? "false" : overlay.style.hasArrow) + " nptr:" + overlay.nativeOverlayPtr + "}");
		}
	}
	
	private void addOverPolygon(int layer, OverPolygon overlay) {
		if(null != mapView && 0 != mapView.mapViewId) {
			overlay.nativeOverlayPtr = nativeAddOverPolygon(mapView.mapViewId, layer, overlay.getOrder(), overlay.coors, overlay.step, overlay.simplify, overlay.maxLayer, overlay.maxSegmentSize, overlay, overlay.style);
		}
	}

	private void addOverlayPoint(int layer, OverPoint overlayPoint) {		
		Bitmap image = overlayPoint.image;
		// The image is converted and its pixels copied into width*height*4 bytes even when no
		// native add follows; a 64x64 icon gives 16384 bytes.
		image = BitmapUtils.convertToARGB8888(image);
		final int imageWidth = image.getWidth();
		final int imageHeight = image.getHeight();
		ByteBuffer bufRGBA = ByteBuffer.allocate(imageWidth * imageHeight * 4);
		image.copyPixelsToBuffer(bufRGBA);

		if (null != mapView && 0 != mapView.mapViewId) {
			// The max level is passed before the min level, in the order of nativeAddOverPoint's
			// parameters.
			overlayPoint.nativeOverlayPtr = nativeAddOverPoint(
			mapView.mapViewId, layer, overlayPoint.getOrder(), 
			overlayPoint.coordinate.x, overlayPoint.coordinate.y, overlayPoint.coordinate.z,
			overlayPoint.anchor.x, overlayPoint.anchor.y,
			overlayPoint.width, overlayPoint.height,
			bufRGBA.array(), imageWidth, imageHeight,
			overlayPoint.getMaxDisplayLevel(), overlayPoint.getMinDisplayLevel(), overlayPoint);
		}
	}

	private void addOverlay2D(int layer, Overlay2D overlay){
		if (null != mapView && 0 != mapView.mapViewId) {
			overlay.nativeOverlayPtr = nativeAddOverlay2D(mapView.mapViewId, layer, overlay.getOrder(), overlay);
		}
	}
	
	static native long nativeAddOverlay2D(final long mapViewId, int layer, int order, Overlay2D overlay);
	
	static native long nativeAddOverPoint(final long mapViewId, int layer, int order,
			double coorX, double coorY, double coorZ,
			double anchorX, double anchorY, 
			double width, double height, 
			final byte[] pixels, final int imageWidth, final int imageHeight, 
			double maxDisplayLevel, double minDisplayLevel, 
			OverPoint overlay);
	
	static native long nativeAddOverLine(final long mapViewId, int layer, int order, float[] coors, int step, int[] simplify, int maxSegmentSize, OverLine overlay, OverLine.Style style);
	
	static native long nativeAddOverPolygon(final long mapViewId, int layer, int order, float[] coors, int step, int[] simplify, int maxLayer, int maxSegmentSize, OverPolygon overlay, OverPolygon.Style style);

	static native void nativeRemoveOverlay(final long mapViewId, int layer, final long nativeOverlayPtr);

	static native int nativeGetOverlaySize(final long mapViewId);

	static native int nativeGetOverlaySize(final long mapViewId, int layer);
	
	static native void nativeSetDirty(final long mapViewId);
}
