/*
 * Keeps at most one popup view pinned to a geographic point over the map. show stores the point,
 * size and pixel offsets and adds the view, and doLayout projects the point through the map's
 * Camera on each refresh, including every dispatchDraw, placing the popup at that pixel plus the
 * offsets. movePop either jumps to a new point or starts a 400 ms eased animation that
 * dispatchDraw advances one frame at a time, invalidating until the target is reached.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsoluteLayout;

public class AnnotationView extends AbsoluteLayout {
	private MapView map;

	private View popView = null;

	private int popw;
	private int poph;
	private int offsetX;
	private int offsetY;

	private double geox;
	private double geoy;

	public AnnotationView(MapView mapView, Context context) {
		super(context);
		this.map = mapView;
	}

	public void show(View pop, final int w, final int h, float geox, float geoy,
			final int offsetX, final int offsetY) {

		// Any earlier popup is removed first, so only one is ever attached; a null pop therefore
		// just clears the view.
		hide();

		if (pop == null) {
			return;
		}

		this.popw = w;
		this.poph = h;
		this.geox = geox;
		this.geoy = geoy;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.popView = pop;
		final LayoutParams params = new LayoutParams(popw, poph, offsetX,
				offsetY);
		addView(popView, params);

		refreshLayer();
	}

	public View getPop() {
		return popView;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		moveIfNeeded();
		refreshLayer();
		super.dispatchDraw(canvas);
	}

	private double getMoveRate(double orate) {
		// Sine ease-in-out over 0 to 1: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, while 0.25 gives
		// (1 + sin(-π/4)) / 2 ≈ 0.146, so the motion starts and ends slowly.
		return (1 + Math.sin(Math.PI * (orate - 0.5))) / 2;
	}

	private void moveIfNeeded() {
		long curTime = System.currentTimeMillis();
		// When no animation is running, movingStartTime is 0, so delTime is the whole clock value
		// and neither branch fires.
		float delTime = curTime - movingStartTime;
		if (delTime < movingTime) {
			double rate = getMoveRate(delTime / movingTime);
			double movingX = movingTargetCoordinate.getX()
					- movingStartCoordinate.getX();
			double movingY = movingTargetCoordinate.getY()
					- movingStartCoordinate.getY();
			double cx = movingStartCoordinate.getX() + movingX * rate;
			double cy = movingStartCoordinate.getY() + movingY * rate;
			movePopInternal(cx, cy);
			invalidate();
		} else if (movingStartTime != 0) {
			// The last step snaps exactly to the target and clears movingStartTime, which ends the
			// animation.
			movePopInternal(movingTargetCoordinate.getX(),
					movingTargetCoordinate.getY());
			movingStartTime = 0;
			invalidate();
		}
	}

	void doLayout() {
		if (popView != null) {
			final Pixel point = map.getCamera().rayScreen(
					new Coordinate(geox, geoy));
			if (point == null)
				return;
			// Only points projected below the sky box band are shown; a point at or above it is
			// hidden rather than drawn over the sky.
			if (point.getY() > map.getCamera().getSkyBoxHeight()) {
				popView.setVisibility(View.VISIBLE);
				baseX = (int) point.getX();
				baseY = (int) point.getY();
				int left = baseX + offsetX;
				int top = baseY + offsetY;
				final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) popView
						.getLayoutParams();
				// Layout params are replaced only when something changed, so the refresh on every
				// dispatchDraw does not request a new layout each frame.
				if (params.x != left || params.y != top || popw != params.width
						|| poph != params.height) {
					params.x = left;
					params.y = top;
					params.width = popw;
					params.height = poph;
					popView.setLayoutParams(params);
					popView.requestLayout();
				}
			} else {
				popView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void movePop(double geox, double geoy, boolean smooth) {
		if (smooth) {
			movingStartCoordinate = new Coordinate(this.geox, this.geoy);
			movingTargetCoordinate = new Coordinate(geox, geoy);
			movingStartTime = System.currentTimeMillis();
		} else {
			movePopInternal(geox, geoy);
		}
	}

	long movingTime = 400;
	long movingStartTime = 0;
	Coordinate movingStartCoordinate;
	Coordinate movingTargetCoordinate;

	private void movePopInternal(double geox, double geoy) {
		this.geox = geox;
		this.geoy = geoy;
		if (popView != null) {
			refreshLayer();
		}
	}

	public void update(int w, int h, int offsetX, int offsetY) {
		if (popView != null) {
			this.popw = w;
			this.poph = h;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			refreshLayer();
		}
	}

	public void hide() {
		if (popView != null) {
			removeView(popView);
			popView = null;
		}
	}

	public void refreshLayer() {
		doLayout();
	}

	private int baseX = 0;
	private int baseY = 0;

	public void updatePopWin() {
		postInvalidate();
	}

}
