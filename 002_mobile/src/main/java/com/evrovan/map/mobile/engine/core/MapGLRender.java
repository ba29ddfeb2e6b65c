/*
 * Renders the map through native draw calls on the GLSurfaceView render thread, drawing only when
 * a render is requested. onDrawFrame draws, serves queued bitmap captures under captureLock, asks
 * for another frame when native reports more to draw, fires post-draw listeners, and makes the
 * view background transparent after the first frame. captureInternal queues a request and blocks
 * its caller until a frame fills it. onSurfaceChanged passes the new size to native and then calls
 * mapView.init.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MapGLRender implements GLSurfaceView.Renderer {
    public MapGLRender(MapView nativeView) {
        this.mapView = nativeView;
        // setRenderMode needs the render thread that setRenderer creates, so the order matters;
        // when-dirty mode means frames are drawn only on request.
        mapView.getGLSurfaceView().setRenderer(this);
        mapView.getGLSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public Bitmap captureInternal() throws InterruptedException {
        class BitmapHolder {
            public Bitmap bitmap = null;
        }
        final BitmapHolder res = new BitmapHolder();
        // The request is queued and a render is asked for while the lock is held; await releases
        // the lock so onDrawFrame can take it. Called on the render thread itself, this would wait
        // forever, since only onDrawFrame fills the result.
        captureLock.lock();
        captureRequests.add(new CaptureCallback() {
            @Override
            public void onCaptured(Bitmap data) {
                res.bitmap = data;
            }
        });
        mapView.requestRenderInternal();
        try {
            // The loop tolerates spurious wakeups. If nativeCapture returns null, the request
            // stays queued and the wait goes on until a later frame captures.
            while (res.bitmap == null) {
                captureReadyCondition.await();
            }
        } finally {
            captureLock.unlock();
        }
        return res.bitmap;
    }

    private ReentrantLock captureLock = new ReentrantLock();
    private Condition captureReadyCondition = captureLock.newCondition();
    private ArrayList<CaptureCallback> captureRequests = new ArrayList<CaptureCallback>();

    @Override
    public void onDrawFrame(GL10 gl) {
        boolean dirty = MapView.nativeDraw(mapView.mapViewId);
        captureLock.lock();
        if (!captureRequests.isEmpty()) {
            // A capture is taken only after nativeDraw in the same frame, so the bitmap shows the
            // frame just drawn; every waiting caller gets the same Bitmap instance.
            BitmapData bdata = MapView.nativeCapture(mapView.mapViewId);
            if (bdata != null) {
                byte[] data = bdata.getData();
                ByteBuffer buffer = ByteBuffer.wrap(data);
                // RGB_565 uses 2 bytes per pixel, so the native data must hold at least
                // width*height*2 bytes; 100x50 needs 10000.
                Bitmap bitmap = Bitmap.createBitmap(bdata.getWidth(), bdata.getHeight(), Bitmap.Config.RGB_565);
                bitmap.copyPixelsFromBuffer(buffer);
                for (CaptureCallback callback : captureRequests) {
                    callback.onCaptured(bitmap);
                }
                captureRequests.clear();
                captureReadyCondition.signalAll();
            }
        }
        captureLock.unlock();

        // A dirty result from nativeDraw schedules another frame, which keeps animations running
        // in when-dirty mode.
        if (dirty) {
            mapView.requestRenderInternal();
        }

        mapView.drawListeners.trigerEvent(new EventSource.Triger<MapView.DrawListener>() {
            @Override
            public void triger(MapView.DrawListener listener) {
                listener.onPostDraw();
            }
        });

        // Alpha 0 makes the background fully transparent once the first frame is drawn; the change
        // is posted to the UI thread because this runs on the GL thread.
        if (firstFrame) {
            MapView.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mapView.getGLSurfaceView().setBackgroundColor(Color.argb(0, 242, 239, 233));
                }
            });
            firstFrame = false;

        }
    }

    private boolean firstFrame = true;
    static {
        // Loads the three native libraries in this order when the class is first initialized,
        // before any native method is called.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("map");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // Runs on each surface size change, so the native size is set before mapView.init runs
        // every time.
        MapView.nativeSetSize(mapView.mapViewId, w, h);
        mapView.init();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    private MapView mapView;

    interface CaptureCallback {
        void onCaptured(Bitmap data);
    }
}
