/*
 * Draws a compass bitmap rotated about its own center. updateRotate builds a rotation matrix with
 * android.graphics.Camera and schedules a redraw, and onDraw paints the bitmap through that
 * matrix. Both methods are synchronized on the view, so a draw never reads a half-built matrix.
 * setVisibility(int, boolean) adds a linear fade in or out before changing visibility.
 */
package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class CompassView extends View {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_3D = 1;

	private android.graphics.Camera mCamera = new android.graphics.Camera();

	private Matrix mMatrix = new Matrix();

	private Paint mPaint = new Paint();

	private Bitmap mBmp = null;

	private Animation fadeInAnim;
	private Animation fadeOutAnim;

	float mEcityAngleOffset = 0;

	public CompassView(Context context, Bitmap bmp,
			AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true);
		mBmp = bmp;
		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeInAnim.setInterpolator(new LinearInterpolator());
		fadeOutAnim.setInterpolator(new LinearInterpolator());
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true);

		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeInAnim.setInterpolator(new LinearInterpolator());
		fadeOutAnim.setInterpolator(new LinearInterpolator());
	}

	public void setCompassBitmap(Bitmap bmp) {
		mBmp = bmp;
		postInvalidate();
	}

	synchronized void updateRotate(float absDegSkew, float absDegRotate) {
		if (mBmp == null)
			return;

		float degRotate = absDegRotate;

		// Java's % keeps the sign, so 370 becomes 10 while -30 stays -30.
		degRotate %= 360;

		mCamera.save();
		// Negated, so the image turns opposite to the angle passed in.
		mCamera.rotateZ(-degRotate);
		mCamera.getMatrix(mMatrix);
		mCamera.restore();
		// rotate around the bitmap center
		int bmpCenterX = mBmp.getWidth() >> 1;
		// Moving the origin to the bitmap center before the rotation and back afterwards makes the
		// center the pivot; a bitmap 65 pixels wide gives a center X of 32 after >> 1.
		int bmpCenterY = mBmp.getHeight() >> 1;
		mMatrix.preTranslate(-bmpCenterX, -bmpCenterY);
		mMatrix.postTranslate(bmpCenterX, bmpCenterY);

		// postInvalidate lets this method be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBmp == null)
			return;

		canvas.drawBitmap(mBmp, mMatrix, mPaint);
	}

	public void setVisibility(int visibility, boolean smooth) {
		// The fades run only when smooth is true; visibility is set at once in every case.
		if (visibility == View.VISIBLE && smooth) {
			startAnimation(fadeInAnim);
		} else if (visibility != View.VISIBLE && smooth) {
			startAnimation(fadeOutAnim);
		}
		setVisibility(visibility);
	}
}
