/*
 * Shows a map scale bar: a label over a bracket-shaped ScaleView, anchored bottom-right.
 * updateScaleBar posts updateScaleInternal to the UI thread. That method takes one pixel's ground
 * length from the MapView camera and picks a round length for the rounded zoom. It then sizes the
 * bar to that length in pixels and labels it in metres or kilometres.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.map.mobile.engine.utils.DateUtils;
import com.evrovan.map.mobile.engine.utils.ViewUtils;

public class ScaleBar extends RelativeLayout {
	
	private MapView mapView;

	public ScaleBar(Context context, MapView mapView) {
		super(context);
		this.mapView = mapView;
		// scaleHeight must be set before createPhoneScale sizes the bar with it;
		// ViewUtils.getPixel(context, 6) replaces the field default of 9.
		scaleHeight = ViewUtils.getPixel(context, 6);
		createPhoneScale();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	private void createPhoneScale() {

		android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		{
			lp.alignWithParent = true;
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		this.phoneScaleLayout = new LinearLayout(this.getContext());
		{
			this.phoneScaleLayout.setPadding(0, 0, ViewUtils.getPixel(getContext(), 5), ViewUtils.getPixel(getContext(), 8));
			this.phoneScaleLayout.setOrientation(LinearLayout.VERTICAL);
			this.phoneScaleLayout.setGravity(Gravity.RIGHT);
		}
		this.phoneScaleText = new TextView(this.getContext());
		{
			this.phoneScaleText.setText("2 公里");
			this.phoneScaleText.setPadding(0, 0, ViewUtils.getPixel(getContext(), 4), 0);
			this.phoneScaleText.setTextColor(Color.BLACK);
			this.phoneScaleText.setTextSize(12);
			this.phoneScaleText.getPaint().setFakeBoldText(true);
			this.phoneScaleText.setShadowLayer(0.1f, 1f, 1f, Color.argb(0xff, 0xff, 0xff, 0xff));
		}
		// The label is added before the bar, so in the vertical layout the text sits above it.
		this.phoneScaleLayout.addView(this.phoneScaleText, lp);
		this.phoneScaleView = new ScaleView(this.getContext());
		{
			// The 12-unit width is only a starting size; updateScaleInternal replaces it with the
			// computed bar length.
			LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(ViewUtils.getPixel(getContext(), 12),scaleHeight);
			this.phoneScaleLayout.addView(phoneScaleView, linearlp);
		}
		this.addView(this.phoneScaleLayout, lp);
	}

	LinearLayout phoneScaleLayout;
	TextView phoneScaleText;
	ScaleView phoneScaleView;
	
	
	
	int scaleHeight = 9;
	
	/**
	 * Length shown by the last update, compared in updateScaleInternal so that layout is requested
	 * only on change.
	 */
	int bestGeoWidth = 0;
	void updateScaleBar() {
		// The work goes through MapView.runOnUIThread because updateScaleInternal changes view
		// text and layout params.
		MapView.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				updateScaleInternal();
			}
		});
	}

	private void updateScaleInternal() {
		try {
			if (mapView == null) {
				return;
			}
			double pixelGeoWidth = mapView.getCamera().getPixelGeoLength();
			Coordinate coor = mapView.getCamera().rayGround(mapView.getWidth() / 2, mapView.getHeight() / 2);
			// Measures one pixel's ground distance at the screen centre; the smaller of this and
			// the camera's value is kept, as engine units stretch ground lengths away from the
			// equator.
			float pixelGeoWidthCenter = (float) CoordinateConvertor.DistanceMer(coor.getX(), coor.getY(), coor.getX()+pixelGeoWidth, coor.getY());
			if (pixelGeoWidthCenter < pixelGeoWidth) {
				pixelGeoWidth = pixelGeoWidthCenter;
			}
			int bestGeoWidth = computeBestGeoWidth((float) pixelGeoWidth);
			// Example: a pixel of 10 ground units at an ECITY zoom of 12.6 rounds to level 13,
			// giving 200, so the bar is 200 / 10 = 20 pixels long and labelled 200米.
			int bestScaleWidth = (int) (bestGeoWidth / pixelGeoWidth);

			boolean showGongli = false;
			// Lengths of 1000 or more are shown in whole kilometres by integer division, e.g.
			// 25000 gives 25公里.
			showGongli = bestGeoWidth >= 1000;

			if (showGongli) {
				String text = (bestGeoWidth / 1000) + "公里";
				phoneScaleText.setText(text);
			} else {
				String text = bestGeoWidth + "米";
				phoneScaleText.setText(text);
			}

			int phoneOldWidth = phoneScaleView.getWidth();
			phoneScaleView.getLayoutParams().width = bestScaleWidth;
			phoneScaleView.getLayoutParams().height = scaleHeight;

			phoneScaleLayout.setVisibility(View.VISIBLE);

			// The field is updated only after the comparison, so the next call compares against
			// this result.
			if (bestGeoWidth != this.bestGeoWidth || phoneOldWidth != bestScaleWidth) {
				this.requestLayout();
				this.bestGeoWidth = bestGeoWidth;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Indexed by rounded zoom level 0 to 18, so each table needs 19 entries; this one equals the
	 * other shifted by one level, so the same zoom picks the next smaller length.
	 */
	private static final int[] GEO_WIDTH_ARRAY_ECITY = {
			2000000,1000000,500000,200000,100000,
			50000,25000,20000,10000,5000,
			2000,1000,500,200,100,50,20,10,5
	};

	private static final int[] GEO_WIDTH_ARRAY_NON_ECITY = {
			5000000,2000000,1000000,500000,200000,
			100000,50000,25000,20000,10000,
			5000,2000,1000,500,200,100,50,20,10
	};

	//按当前缩放级别选取比例尺条对应的地理长度
	private int computeBestGeoWidth(float pixelGeoWidth){
		int[] geoWidthArray = null;
		// Adding 0.5 and truncating rounds to nearest, e.g. 12.6 gives 13; the clamp below keeps
		// the index within the tables.
		int level = (int)(this.mapView.getCamera().getZoom()+0.5);
		if (this.mapView.isLayerVisable(com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_ECITY)) {
			geoWidthArray = GEO_WIDTH_ARRAY_ECITY;
		}
		else{
			geoWidthArray = GEO_WIDTH_ARRAY_NON_ECITY;
		}

		if (level < 0) {
			level = 0;
		}
		if (level > 18) {
			level = 18;
		}
		int bestGeoWidth = geoWidthArray[level];
		return bestGeoWidth;
	}

	/** 按钮调试 **/
	private Button refreshButton = null;
	private void updateRefreshButton() {
		if (refreshButton != null) {
			refreshButton.setText(DateUtils.formatChineseDate(System.currentTimeMillis()) + " refresh");
		}
	}

	/**
	 * Replaces the layout's params with new bottom-right ones that use the right and bottom
	 * margins, then requests layout and a scale refresh.
	 */
	public void setLogoPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		android.widget.RelativeLayout.LayoutParams lp = null;
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.rightMargin = rightPadding;
		lp.bottomMargin = bottomPadding;
		
		this.phoneScaleLayout.setLayoutParams(lp);
		this.phoneScaleLayout.requestLayout();
		
		requestLayout();
		
		updateScaleBar();
	}

	/**
	 * The caller's params replace the bottom-right anchoring set in createPhoneScale; gravity then
	 * aligns the label and bar left or right.
	 */
	public void setLogoLayoutParam(LayoutParams layout, boolean logoTextLeft) {
		if (this.phoneScaleLayout != null) {
			this.phoneScaleLayout.setLayoutParams(layout);
			this.phoneScaleLayout.requestLayout();
			if(logoTextLeft){
				this.phoneScaleLayout.setGravity(Gravity.LEFT);
			}else {
				this.phoneScaleLayout.setGravity(Gravity.RIGHT);
			}
		}
		requestLayout();
		updateScaleBar();
	}

	public void update() {
		if(MapView.debugMode)
			updateRefreshButton();
		
	}

}
