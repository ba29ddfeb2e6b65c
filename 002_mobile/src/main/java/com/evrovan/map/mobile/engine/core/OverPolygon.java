/*
 * Describes a filled polygon overlay. Coordinates, step, simplify table, maximum layer and segment
 * size go to nativeAddOverPolygon on attach. The style gives a fill color plus stacked edge
 * cascades with width, color and dash. setStyle forwards the style at once when already attached.
 */
package com.evrovan.map.mobile.engine.core;

public class OverPolygon extends Overlay {
	public static class Style {
		public static class Cascade {
			public int width;
			public int color;
			public float[] dash;
		}
		public int fillColor;				
		public Cascade[] edge;
	}
	
	float[] coors;
	int step;
	int[] simplify;
	int maxLayer;
	int maxSegmentSize;
	
	Style style;
	
	public OverPolygon(float[] coors, int step, int[] simplify, int maxLayer, int maxSegmentSize) {
		this.coors = coors;
		this.step = step;
		this.simplify = simplify;
		this.maxLayer=maxLayer;
		this.maxSegmentSize = maxSegmentSize;
		this.style = null;
	}
	
	public void setStyle(Style style) {
		this.style = style;
		if (nativeOverlayPtr != 0) {
			nativeSetStyle(nativeOverlayPtr, style);
		}
	}
	
	static native void nativeSetStyle(long overlayPtr, Style style);
}
