/*
 * Feeds raw touch events to native gesture handling and relays recognized gestures to registered
 * listeners. touchDown, touchMove and touchUp call native when the view is attached and then
 * notify listeners through trigerEvent either way. The setters configure native gesture options
 * and do nothing while mapView is null or its id is 0. The onNative... hooks call every listener
 * and return true if at least one returned true. onNativeClick posts its listener calls to the UI
 * thread and returns false at once.
 */
package com.evrovan.map.mobile.engine.core;

public class MapGesture extends EventSource<MapGesture.IListener> {
    public static interface IListener {
        void onTouchDown(int pid, int x, int y);

        void onTouchMove(int pid, int x, int y);

        void onTouchUp(int pid, int x, int y);

        boolean onFling(double flingX, double flingY);

        void onFlingOver();

        boolean onClick(int x, int y);

        boolean onMutiTimeClick(int x, int y, int count);

        boolean onMutiFingerClick(int x, int y, int count);

        boolean onLongClick(int x, int y);

        boolean onDragInit(int fingerCount, int focusX, int focusY);

        boolean onDrag(int fingerCount, int focusX, int focusY, double scale, double rotate);

        boolean onDragOver();
    }

    /**
     * No-op adapter whose boolean methods return false, so a subclass can override only the
     * gestures it needs and leave the others unclaimed.
     */
    public static class Listener implements IListener {
        public void onTouchDown(int pid, int x, int y) {

        }

        public void onTouchMove(int pid, int x, int y) {

        }

        public void onTouchUp(int pid, int x, int y) {

        }

        public boolean onFling(double flingX, double flingY) {
            return false;
        }

        public void onFlingOver() {

        }

        public boolean onClick(int x, int y) {
            return false;
        }

        public boolean onMutiTimeClick(int x, int y, int count) {
            return false;
        }

        public boolean onMutiFingerClick(int x, int y, int count) {
            return false;
        }

        public boolean onLongClick(int x, int y) {
            return false;
        }

        public boolean onDragInit(int fingerCount, int focusX, int focusY) {
            return false;
        }

        public boolean onDrag(int fingerCount, int focusX, int focusY, double scale, double rotate) {
            return false;
        }

        public boolean onDragOver() {
            return false;
        }
    }

    MapGesture(MapView mapView) {
        this.mapView = mapView;
    }

    public void touchDown(final int pointerId, final int x, final int y) {
        // Native gets the event first; listeners still receive it when the view is detached, but
        // native does not.
        if (null != mapView && 0 != mapView.mapViewId)
            nativeTouchDown(mapView.mapViewId, pointerId, x, y);
        trigerEvent(new EventSource.Triger<IListener>() {
            @Override
            public void triger(IListener listener) {
                listener.onTouchDown(pointerId, x, y);
            }
        });
    }

    public void touchMove(final int pointerId, final int x, final int y) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeTouchMove(mapView.mapViewId, pointerId, x, y);
        trigerEvent(new EventSource.Triger<IListener>() {
            @Override
            public void triger(IListener listener) {
                listener.onTouchMove(pointerId, x, y);
            }
        });
    }

    public void touchUp(final int pointerId, final int x, final int y) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeTouchUp(mapView.mapViewId, pointerId, x, y);
        trigerEvent(new EventSource.Triger<IListener>() {
            @Override
            public void triger(IListener listener) {
                listener.onTouchUp(pointerId, x, y);
            }
        });
    }

    public void setRotateXMax(double rotateXMax) {
        // A setting made while detached is dropped, not kept for later, so it must be applied
        // again once the view has a non-zero id.
        if (null != mapView && 0 != mapView.mapViewId)
            nativeSetRotateXMax(mapView.mapViewId, rotateXMax);
    }

    public void setEnableRotateZ(boolean enable) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeSetEnableRotateZ(mapView.mapViewId, enable);
    }

    public void setEnableRotateX(boolean enable) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeSetEnableRotateX(mapView.mapViewId, enable);
    }

    public void setEnableZoomCenter(boolean enable) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeSetEnableZoomCenter(mapView.mapViewId, enable);
    }

    public void setEnableZoom(boolean enable) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeSetEnableZoom(mapView.mapViewId, enable);
    }

    public void setZoomCenter(int cx, int cy) {
        if (null != mapView && 0 != mapView.mapViewId)
            nativeSetZoomCenter(mapView.mapViewId, cx, cy);
    }

    public boolean isTouching() {
        // Reports false whenever the view is detached, whatever the touch state.
        if (null != mapView && 0 != mapView.mapViewId)
            return nativeIsTouching(mapView.mapViewId);
        return false;
    }

    public boolean onNativeFling(final double flingX, final double flingY) {
        // There is no short-circuit: with listeners returning false, true, false, all three run
        // and the result is true.
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onFling(flingX, flingY)) {
                ret = true;
            }
        }
        return ret;
    }

    public void onNativeFlingOver() {
        // Every listener is told the fling ended; there is no return value to combine.
        for (IListener listener : listeners) {
            listener.onFlingOver();
        }
    }

    public boolean onNativeClick(final int x, final int y) {
        // Listener calls run later on the UI thread; their results are gathered there and never
        // reach this caller, who always gets false.
        MapView.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                for (IListener listener : listeners) {
                    if (listener.onClick(x, y)) {
                        ret = true;
                    }
                }
            }
        });
        return false;
    }

    public boolean onNativeMutiTimeClick(int x, int y, int count) {
        // Same any-true rule: each listener sees the tap count even after another has returned
        // true.
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onMutiTimeClick(x, y, count)) {
                ret = true;
            }
        }
        return ret;

    }

    public boolean onNativeMutiFingerClick(int x, int y, int count) {
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onMutiFingerClick(x, y, count)) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean onNativeLongClick(int x, int y) {
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onLongClick(x, y)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The drag hooks follow the same any-true rule; scale and rotate are passed to listeners as
     * native supplies them.
     */
    public boolean onNativeDragInit(int fingerCount, int focusX, int focusY) {
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onDragInit(fingerCount, focusX, focusY)) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean onNativeDrag(int fingerCount, int focusX, int focusY, double scale, double rotate) {
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onDrag(fingerCount, focusX, focusY, scale, rotate)) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean onNativeDragOver() {
        boolean ret = false;
        for (IListener listener : listeners) {
            if (listener.onDragOver()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Callers pass mapView.mapViewId as the first argument of each native here.
     */
    static native void nativeTouchDown(long mapViewId, int pointerId, int x, int y);

    static native void nativeTouchMove(long mapViewId, int pointerId, int x, int y);

    static native void nativeTouchUp(long mapViewId, int pointerId, int x, int y);

    static native void nativeSetEnableRotateZ(long mapViewId, boolean enable);

    static native void nativeSetEnableRotateX(long mapViewId, boolean enable);

    /**
     * 设置地图最大X轴旋转角度。
     *
     * @param rotateXMax 最大旋转角度
     */
    static native void nativeSetRotateXMax(long mapViewId, double rotateXMax);

    /**
     * 设置缩放中心以地图中心点为中心。
     *
     * @param enable 是否开启
     */
    static native void nativeSetEnableZoomCenter(long mapViewId, boolean enable);

    static native void nativeSetEnableZoom(long mapViewId, boolean enable);

    static native void nativeSetZoomCenter(long mapViewId, int cx, int cy);

    static native boolean nativeIsTouching(long mapViewId);

    /**
     * Set once by the package-private constructor; every native call and guard reads its
     * mapViewId.
     */
    private MapView mapView;
}
