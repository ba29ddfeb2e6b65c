/*
 * Drives camera animations of a map view by forwarding zoom, move, Z-rotation and X-rotation
 * requests to native code, keyed by mapView.mapViewId. Each animation kind has one pending
 * AnimationListener slot. Starting an animation of that kind stores its listener, and the matching
 * onNative...Finish hook notifies it once and clears it. The boolean-smooth overloads turn a
 * non-smooth request into time 0 and delegate with DEFALUT_SPEED and no listener. Animation
 * methods return false without calling native while mapView is null or its id is 0. The
 * constructor hands this instance to nativeCreate, and finalize calls nativeFree.
 */
package com.evrovan.map.mobile.engine.core;

import com.evrovan.map.mobile.engine.framework.Log;
import com.evrovan.map.mobile.engine.utils.ThreadUtils;

public class MapController {

    /**
     * Supplies the mapViewId that keys every native call; a null view or an id of 0 makes the
     * animation methods return false.
     */
    private MapView mapView;

    /**
     * The view is stored before nativeCreate receives this instance, so the field is already set
     * when native code holds the controller.
     */
    MapController(MapView mapView) {
        Log.d("EngineMapController", "MapController()");
        this.mapView = mapView;
        nativeCreate(this);
    }

    /**
     * Runs only when the garbage collector finalizes this object, so when nativeFree is called is
     * up to the collector.
     */
    @Override
    protected void finalize() {
        Log.d("EngineMapController", "finalize()");
        nativeFree();
    }

    /**
     * 将地图缩小一级，非平滑时动画时间为0
     */

    public boolean zoomOut(boolean smooth, long time) {
        Log.d("EngineMapController", "zoomOut => smooth:" + smooth + " time:" + time);
        // A time of 0 makes the zoom happen at once; passing a null listener also replaces any
        // pending zoom listener without notifying it.
        if (!smooth) {
            time = 0L;
        }
        return zoomOut(MapController.AnimationType.DEFALUT_SPEED, time, null);
    }

    /**
     * 将地图缩小一级
     *
     * @param animationType 缩放动画类型，{@link MapController.AnimationType}
     * @param time          动画持续时间，毫秒
     */

    public boolean zoomOut(int animationType, long time, AnimationListener l) {
        Log.d("EngineMapController", "zoomOut => animationType:" + animationType + " time:" + time + " l:" + l);
        // When MapView.isDebug() is true, the caller's stack is logged so the origin of each
        // camera change can be traced.
        if (MapView.isDebug()) {
            Log.d("EngineMapController", ThreadUtils.currentStackTrace());
        }
        // The listener is stored before the attach check, so it replaces an earlier pending zoom
        // listener unnotified and stays stored even when this call returns false.
        zoomToListener = l;
        if (null != mapView && 0 != mapView.mapViewId) {
            // The target is one layer below the current one, rounded to a whole layer: 12.4 gives
            // 11.4 and rounds to 11, while 12.5 gives 11.5 and rounds to 12.
            return nativeZoomToAnimation(mapView.mapViewId, Math.round(mapView.getCamera().getCurrentLayer() - 1.0), animationType, time);
        }
        return false;
    }

    /**
     * Completion hook shared by zoomIn, zoomOut and zoomTo; the finished flag is not read.
     * Clearing after notifying means a repeated callback finds null and does nothing.
     */
    public void onNativeZoomToFinish(boolean finished) {
        Log.d("EngineMapController", "onNativeZoomToFinish(), zoomToListener = " + zoomToListener);
        if (zoomToListener != null) {
            zoomToListener.notifyAnimationFinished();
            zoomToListener = null;
        }
    }

    /**
     * 将地图放大一级，非平滑时动画时间为0
     */

    public boolean zoomIn(boolean smooth, long time) {
        Log.d("EngineMapController", "zoomIn => smooth:" + smooth + " time:" + time);
        // Same rule as zoomOut: a non-smooth request runs with time 0 and clears the pending zoom
        // listener.
        if (!smooth) {
            time = 0L;
        }
        return zoomIn(MapController.AnimationType.DEFALUT_SPEED, time, null);
    }

    /**
     * 将地图放大一级
     *
     * @param animationType 缩放动画类型，{@link MapController.AnimationType}
     * @param time          动画持续时间，毫秒
     */

    public boolean zoomIn(int animationType, long time, AnimationListener l) {
        Log.d("EngineMapController", "zoomIn => animationType:" + animationType + " time:" + time + " l:" + l);
        if (MapView.isDebug()) {
            Log.d("EngineMapController", ThreadUtils.currentStackTrace());
        }
        zoomToListener = l;
        if (null != mapView && 0 != mapView.mapViewId) {
            // Rounds upward in the same way: 12.4 becomes 13.4 and then 13, while 12.5 becomes
            // 13.5 and then 14.
            return nativeZoomToAnimation(mapView.mapViewId, Math.round(mapView.getCamera().getCurrentLayer() + 1.0), animationType, time);
        }
        return false;
    }

    /**
     * 缩放到给定的层级
     *
     * @param targetLayer 目标层级
     */

    public boolean zoomTo(double targetLayer, boolean smooth, long time) {
        Log.d("EngineMapController", "zoomTo => targetLayer:" + targetLayer + " smooth:" + smooth + " time:" + time);
        if (!smooth) {
            time = 0L;
        }
        return zoomTo(targetLayer, MapController.AnimationType.DEFALUT_SPEED, time, null);
    }

    /**
     * 缩放到给定的层级
     *
     * @param animationType 缩放动画类型，{@link MapController.AnimationType}
     * @param targetLayer   目标层级
     * @param time          动画持续时间，毫秒
     */
    public boolean zoomTo(double targetLayer, int animationType, long time, AnimationListener l) {
        Log.d("EngineMapController", "zoomTo => animationType:" + animationType + " time:" + time + " l:" + l);
        if (MapView.isDebug()) {
            Log.d("EngineMapController", ThreadUtils.currentStackTrace());
        }
        zoomToListener = l;
        if (null != mapView && 0 != mapView.mapViewId) {
            // Unlike zoomIn and zoomOut, the target layer is passed unrounded, so a value such as
            // 14.5 reaches native as given.
            return nativeZoomToAnimation(mapView.mapViewId, targetLayer, animationType, time);
        }
        return false;
    }

    /**
     * 移动视点到给定的坐标
     *
     * @param smooth 是否有动画效果
     * @param target 目标点的坐标
     * @param time   动画持续时间，毫秒
     * @param anchor 目标点在控件坐标系中的位置
     */

    public boolean moveTo(Coordinate target, Pixel anchor, boolean smooth, long time) {
        Log.d("EngineMapController", "moveTo => target:" + target + " anchor:" + anchor + " smooth:" + smooth + " time:" + time);
        if (!smooth) {
            time = 0L;
        }
        return moveTo(target, anchor, MapController.AnimationType.DEFALUT_SPEED, time, null);
    }

    /**
     * 移动视点到给定的坐标
     *
     * @param target        目标点的坐标
     * @param anchor        目标点在控件坐标系中的位置
     * @param animationType 移动动画类型，{@link MapController.AnimationType}
     * @param time          动画持续时间，毫秒
     */

    public boolean moveTo(Coordinate target, Pixel anchor, int animationType, long time, AnimationListener l) {
        Log.d("EngineMapController", "moveTo => target:" + target + " anchor:" + anchor + " animationType:" + animationType + " time:" + time);
        if (MapView.isDebug()) {
            Log.d("EngineMapController", ThreadUtils.currentStackTrace());
        }
        // Move uses its own slot, so a move and a zoom can each have one pending listener at the
        // same time.
        moveToListener = l;
        if (null != mapView && 0 != mapView.mapViewId) {
            // target and anchor are read only after the attach check, and a null in either then
            // throws NullPointerException; their coordinates are unpacked into separate doubles
            // for native.
            return nativeMoveToAnimation(mapView.mapViewId, target.getX(), target.getY(), target.getZ(), anchor.getX(), anchor.getY(), animationType, time);
        }
        return false;
    }

    /**
     * Completion hook for moveTo; it notifies the pending move listener once and clears it, and
     * ignores the finished flag.
     */
    public void onNativeMoveToFinish(boolean finished) {
        Log.d("EngineMapController", "onNativeMoveToFinish(), moveToListener = " + moveToListener);
        if (moveToListener != null) {
            moveToListener.notifyAnimationFinished();
            moveToListener = null;
        }
    }

    /**
     * Slide completion is only logged and touches no listener slot.
     */
    public void onNativeSlideFinish() {
        Log.d("EngineMapController", "onNativeSlideFinish()");
    }

    /**
     * 地图绕Z轴旋转到指定角度，支持平滑移动
     *
     * @param targetRotate 目标角度，正北为起始
     * @param smooth       是否有平滑移动效果
     * @param nearest      是否使用最短路径旋转
     * @param time         平滑移动持续时间
     */

    public boolean rotateZTo(double targetRotate, boolean smooth, boolean nearest, long time) {
        Log.d("EngineMapController", "rotateZTo => targetRotate:" + targetRotate + " smooth:" + smooth + " nearest:" + nearest + " time:" + time);
        if (!smooth) {
            time = 0L;
        }
        // Unlike the zoom and move overloads, this one checks the view before delegating, so while
        // detached it leaves the pending Z-rotation listener untouched.
        if (null != mapView && 0 != mapView.mapViewId) {
            return rotateZTo(targetRotate, nearest, MapController.AnimationType.DEFALUT_SPEED, time, null);
        }
        return false;
    }

    /**
     * 地图绕Z轴旋转到指定角度，支持平滑移动
     *
     * @param targetRotate  目标角度，正北为起始
     * @param nearest       是否使用最短路径旋转
     * @param animationType 旋转动画类型，{@link MapController.AnimationType}
     * @param time          平滑移动持续时间
     */

    public boolean rotateZTo(double targetRotate, boolean nearest, int animationType, long time, AnimationListener l) {
        Log.d("EngineMapController", "rotateZTo => targetRotate:" + targetRotate + " nearest:" + nearest + " animationType:" + animationType + " time:" + time + " l:" + l);
        if (MapView.isDebug()) {
            Log.d("EngineMapController", ThreadUtils.currentStackTrace());
        }
        // Stored before the attach check, as with zoom; nearest is passed through for native to
        // choose the rotation direction.
        rotateZToListener = l;
        if (null != mapView && 0 != mapView.mapViewId) {
            return nativeRotateZToAnimation(mapView.mapViewId, targetRotate, nearest, animationType, time);
        }
        return false;
    }

    /**
     * Completion hook for Z rotation; it notifies the stored listener once and then clears the
     * slot.
     */
    public void onNativeRotateZToFinish(boolean finished) {
        Log.d("EngineMapController", "onNativeRotateZToFinish(), rotateZToListener = " + rotateZToListener);
        if (rotateZToListener != null) {
            rotateZToListener.notifyAnimationFinished();
            rotateZToListener = null;
        }
    }

    /**
     * 地图绕地图中心沿X轴旋转角度，支持平滑移动
     *
     * @param targetRotate 目标角度
     * @param smooth       是否有平滑动画
     * @param time         动画持续时间
     */

    public boolean rotateXTo(double targetRotate, boolean smooth, long time) {
        Log.d("EngineMapController", "rotateXTo => targetRotate:" + targetRotate + " smooth:" + smooth + " time:" + time);
        if (!smooth) {
            time = 0L;
        }
        // Same attach check before delegating as rotateZTo, so a detached call leaves the
        // X-rotation listener as it was.
        if (null != mapView && 0 != mapView.mapViewId) {
            return rotateXTo(targetRotate, MapController.AnimationType.DEFALUT_SPEED, time, null);
        }
        return false;
    }

    /**
     * 地图绕地图中心沿X轴旋转角度，支持平滑移动
     *
     * @param targetRotate  目标角度
     * @param animationType 旋转动画类型，{@link MapController.AnimationType}
     * @param time          动画持续时间
     */

    public boolean rotateXTo(double targetRotate, int animationType, long time, AnimationListener l) {
        Log.d("EngineMapController", "rotateXTo => targetRotate:" + targetRotate + " animationType:" + animationType + " time:" + time + " l:" + l);
        if (MapView.isDebug()) {
            Log.d("EngineMapController", ThreadUtils.currentStackTrace());
        }
        // The X-rotation slot is separate from the Z-rotation slot, so both rotations can have a
        // pending listener at the same time.
        rotateXToListener = l;
        if (null != mapView && 0 != mapView.mapViewId) {
            return nativeRotateXToAnimation(mapView.mapViewId, targetRotate, animationType, time);
        }
        return false;
    }

    /**
     * Completion hook for X rotation; it notifies once, clears the slot, and ignores the finished
     * flag.
     */
    public void onNativeRotateXToFinish(boolean finished) {
        Log.d("EngineMapController", "onNativeRotateXToFinish(), rotateXToListener = " + rotateXToListener);
        if (rotateXToListener != null) {
            rotateXToListener.notifyAnimationFinished();
            rotateXToListener = null;
        }
    }

    /**
     * The begin, camera-changing and end hooks are only relayed to mapView when it is set; they
     * hold no state here.
     */
    public void onNativeAnimationBegin() {
        Log.d("EngineMapController", "onNativeAnimationBegin");
        if (null != mapView) {
            mapView.onNativeAnimationBegin();
        }
    }

    public void onNativeCameraPostionChanging() {
        Log.d("EngineMapController", "onNativeCameraPostionChanging");
        if (null != mapView) {
            mapView.onNativeCameraPostionChanging();
        }
    }

    public void onNativeAnimationEnd() {
        Log.d("EngineMapController", "onNativeAnimationEnd");
        if (null != mapView) {
            mapView.onNativeAnimationEnd();
        }
    }

    public boolean isAnimating() {
        // The state queries read mapView.mapViewId without the null check used elsewhere, so they
        // require a non-null view; each returns what native reports for that id.
        return nativeIsAnimating(mapView.mapViewId);
    }

    public boolean isMoving() {
        return nativeIsMoving(mapView.mapViewId);
    }

    public boolean isZooming() {
        return nativeIsZooming(mapView.mapViewId);
    }

    public boolean isFlying() {
        return nativeIsFlying(mapView.mapViewId);
    }

    public boolean isRotatingX() {
        return nativeIsRotatingX(mapView.mapViewId);
    }

    public boolean isRotatingZ() {
        return nativeIsRotatingZ(mapView.mapViewId);
    }

    public boolean isOccupy() {
        return nativeIsOccupy(mapView.mapViewId);
    }

    public void occupyBefore() {
        // The occupy calls, like the queries, forward the view id with no guard.
        nativeOccupyBefore(mapView.mapViewId);
    }

    public void occupyAfter() {
        nativeOccupyAfter(mapView.mapViewId);
    }

    /**
     * nativeCreate and nativeFree are static and take no view id; only nativeCreate receives the
     * controller instance.
     */
    static native void nativeCreate(MapController controller);

    static native void nativeFree();

    /**
     * Callers pass mapView.mapViewId as the first argument of each animation and query native,
     * whatever that parameter is named.
     */
    static native boolean nativeZoomToAnimation(long NativeObject, double targetLayer, int animationType, long time);

    static native boolean nativeMoveToAnimation(long NativeObject, double x, double y, double z,
                                                double anchorX, double anchorY, int animationType, long time);

    static native boolean nativeFlyTo(long nativePointer, double x, double y, double z,
                                      double anchorX, double anchorY, boolean smooth, long time);

    static native boolean nativeRotateZToAnimation(long NativeObject, double targetRotate, boolean nearest,
                                                   int animationType, long time);

    static native boolean nativeRotateXToAnimation(long NativeObject, double targetRotate, int animationType, long time);

    static native boolean nativeIsAnimating(long nativePointer);

    static native boolean nativeIsMoving(long nativePointer);

    static native boolean nativeIsZooming(long nativePointer);

    static native boolean nativeIsFlying(long nativePointer);

    static native boolean nativeIsRotatingX(long nativePointer);

    static native boolean nativeIsRotatingZ(long nativePointer);

    static native void nativeOccupyBefore(long nativePointer);

    static native void nativeOccupyAfter(long nativePointer);

    static native boolean nativeIsOccupy(long nativePointer);

    /**
     * Integer codes passed as animationType; every boolean-smooth overload sends DEFALUT_SPEED
     * (999).
     */
    public interface AnimationType {
        int CONSTANT_SPEED = 0;
        int FAST_THEN_SLOW = 1;
        int MORE_AND_MORE_FASTER = 2;
        int MORE_AND_MORE_SLOWER_POWER = 3;
        int MORE_AND_MORE_SLOWER_SIN = 4;
        int DEFALUT_SPEED = 999;
    }

    /**
     * Notified at most once per stored registration, by the finish hook of the matching animation
     * kind.
     */
    public interface AnimationListener {
        void notifyAnimationFinished();
    }

    /**
     * One pending listener per animation kind: each start of that kind overwrites it, and each
     * finish hook clears it after notifying.
     */
    private AnimationListener moveToListener = null;
    private AnimationListener zoomToListener = null;
    private AnimationListener rotateZToListener = null;
    private AnimationListener rotateXToListener = null;
}
