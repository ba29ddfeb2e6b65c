/*
 * Describes a polyline overlay for the native map engine. The flattened coordinate array, step,
 * simplify table and maximum segment size are kept as given and handed to native code when
 * OverlayLayer.addOverlay attaches the line. Style nests per-level cascades and arrowhead
 * settings. Each cascade carries width, color, join, cap, color stops, symbols and spacing.
 * setStyle always stores the style, and once a native pointer exists it also pushes the style to
 * the engine.
 */
package com.evrovan.map.mobile.engine.core;

public class OverLine extends Overlay {
	public static class Style {
		public static class LevelCascade {
			public static class Cascade {
				// begin-end是根据线段上的颜色值域来设定实线区间和虚线区间
				public int begin = -1;
				public int end = -1;
				public int color;
				public int width;

				public static final int JOIN_MITER 	= 0;
				public static final int JOIN_ROUND	= 1;
				public static final int JOIN_BEVEL	= 2;	
				public int join = JOIN_ROUND;

				public static final int CAP_BUTT 	= 0;
				public static final int CAP_ROUND	= 1;
				public static final int CAP_SQUARE	= 2;
				public int cap = CAP_ROUND;
				
				// 用户可以根据colors和poses设置颜色分段(根据线段上的测量值分段)，划分出实线虚线的不同颜色区域
				// 用法：
				// poses=[0,0.9] colors=[C1,C2]
				// 表示，测量值在全线范围0~0.9之间的颜色是C1，0.9~1之间的颜色是C2
				public float[] poses;
				public int[] colors;
				
				// 用户设置一条折线上symbol。
				// 例如：导航上的方向的向前箭头。
				public static class Symbol {
					public int pading;
					public boolean isTwisted;
					// 点坐标是像素坐标
					public static class SymbolCascade {
						public int color;
						public Pixel[] path;
					}
					public SymbolCascade[] cascades;
				}
				public Symbol[] symbols;
				
				// 间距，两种，前和后的间距
				public int frontSpace;
				public int backSpace;
			}
			public Cascade[] cascades;

			public int levelBitmap = 0; // 映射位图,位图中位为1的表示该cascades应用于该level,位图中位为0的表示该cascades不应用于该level

			/**
			 * Level n maps to bit 1<<n, so addLevel(3) sets value 8 and hasLevel(3) then tests
			 * that bit; only levels 0 to 31 get a bit of their own.
			 */
			public void addLevel(int level) {
				levelBitmap |= (1 << level);
			}

			public void deleteLevel(int level) {
				levelBitmap &= ~(1 << level);
			}
			
			public boolean hasLevel(int level) {
				return 0 != ((1 << level) & levelBitmap);
			}
		}
		public LevelCascade[] body;

		public boolean hasArrow = false;
		// 箭头的尺寸
		public int arrowHeadForgroundHeight; 
		public int arrowHeadForgroundWidth; 
		// 箭头的前景色和背景色
		public int arrowHeadForgroundColor;
		public int arrowHeadForgroundOffset;
		public int arrowHeadBackgroundColor;
	}

	float[] coors;
	int step;
	int[] simplify;
	int maxSegmentSize;
	
	Style style;

	public OverLine(float[] coors, int step, int[] simplify, int maxSegmentSize) {
		this.coors = coors;
		this.step=step;
		this.simplify=simplify;
		this.maxSegmentSize=maxSegmentSize;
		this.style = null;
	}

	/**
	 * Before attachment nativeOverlayPtr is 0, so the style is only stored here; OverlayLayer
	 * later passes it to nativeAddOverLine.
	 */
	public void setStyle(Style style) {
		this.style = style;
		if (nativeOverlayPtr != 0) {
			nativeSetStyle(nativeOverlayPtr, style);
		}
	}
	
	static native void nativeSetStyle(long overlayPtr, Style style);
}
