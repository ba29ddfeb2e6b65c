/*
 * Wraps a native map engine in an Android RelativeLayout. Construction builds the Java helpers
 * (camera, gesture, settings, data manager, GPS view), creates the engine instance whose handle is
 * kept in mapViewId, then stacks a GLSurfaceView, a compass and a scale bar as children. Most
 * public methods forward to static native calls keyed by that handle, and they do nothing, or
 * return 0 or false, while it is 0, which is the state before creation and after destory. Touch
 * events go to MapGesture, and camera changes refresh the compass and scale bar. Engine events fan
 * out to MapViewListener and MapViewStatusChangeListener sets, some after being passed to the main
 * thread through a shared static Handler.
 */
package com.evrovan.map.mobile.engine.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evrovan.map.mobile.engine.framework.Log;
import com.evrovan.map.mobile.engine.utils.BitmapUtils;
import com.evrovan.map.mobile.engine.utils.DisplayUtils;
import com.evrovan.map.mobile.engine.utils.MotionUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * MapView 地图显示组件
 * <p/>
 * <strong>定义一个MapView的方法:</strong><br/>
 * 您可以在xml中定义一个mapView,如下:<br/>
 * 
 * <pre>
 * &lt;com.evrovan.map.mobile.engine.core.MapView 
 *     android:id=&quot;@+id/mapView&quot; 
 *     android:layout_width=&quot;fill_parent&quot; 
 *     android:layout_height=&quot;fill_parent&quot; /&gt;
 * </pre>
 * <p/>
 * 或者在代码中构造:<br/>
 * <br/>
 * 
 * <pre>
 * mapView = new MapView(this);
 * setContentView(mapView);
 * </pre>
 * <p/>
 * 地图事件通过 {@link com.evrovan.map.mobile.engine.core.MapView.MapViewListener MapViewListener} 监听。
 */
public class MapView extends RelativeLayout {
    
    /**
     * Created in createMapView after the engine, sized to fill the parent and added as the first
     * child, so the compass and scale bar draw above it.
     */
    private GLSurfaceView glSurfaceView;

    /**
     * Built in the field initializer, so it receives this before any constructor body has run and
     * before the engine handle exists.
     */
    private MapConfig mapConfig = new MapConfig(this);

    static boolean debugMode = false;

    /**
     * Values meant for setPowerLevel, which passes them to the engine unchanged.
     */
    public interface PowerLevel {
        public static final int POWER_LEVEL_NORMAL = 0;
        public static final int POWER_LEVEL_LOW = 1;
    };

    /**
     * Only stores the value; no engine call is made here.
     */
    public void setLogoType(int logoType) {
        this.logoType = logoType;
    };

    /**
     * 预加载模式
     */
    /**
     * 无预加载动作
     */
    public static final int PRELOAD_MODE_NONE = 0;
    /**
     * 默认预加载动作
     */
    public static final int PRELOAD_MODE_DEFAULT = 1;
    /**
     * 预加载最高优先级动作
     */
    public static final int PRELOAD_MODE_HINT_TARGET_STRONG = 2;
    /**
     * 预加载弱提示动作
     */
    public static final int PRELOAD_MODE_HINT_TARGET_WEAK = 3;

    /**
     * Logo variants accepted by setLogoType; LOGO_PHONE is the default held in logoType.
     */
    public static final int LOGO_PAD = 0;
    public static final int LOGO_PHONE = 1;

    int logoType = LOGO_PHONE;

    /**
     * Scale bar child, refreshed through updateScaleBar when the camera's Z location changes and
     * on invalidate while an engine exists.
     */
    ScaleBar mScaleBar;

    /**
     * Compass child whose rotation updateCompass recomputes from the camera projection after
     * rotations and layer changes.
     */
    CompassView mCompass;

    UISettings mUISettings;

    /**
     * Receives the begin, changing and end callbacks dispatched by onNativeAnimationBegin,
     * onNativeCameraPostionChanging and onNativeAnimationEnd; managed by
     * add/removeMapStatusChangeListener.
     */
    EventSource<MapViewStatusChangeListener> animationListeners = new EventSource<MapViewStatusChangeListener>();

    private static final String LOG_TAG = "MapView";

    /**
     * 绘制事件监听器，重载onPostDraw可实现在此之后添加自定义图案 <br />
     * 
     * @see MapView#addDrawListener(MapView.DrawListener)
     */
    public static class DrawListener {
        /**
         * Empty by default; subclasses override it and register through addDrawListener, which
         * stores them in drawListeners.
         */
        public void onPostDraw() {

        }
    }

    /**
     * 地图事件监听器
     */
    public static class MapViewListener {
        /**
         * 获取POI点位置和信息
         * 
         * @param loc 点击位置
         * @param name POI名称
         * @param layerCode 图层代码
         * @param geoUrl POI的详情url
         * @param uuid POI的uuid
         */
        public void onPOIClick(Coordinate loc, String name, String layerCode, String geoUrl, String uuid) {

        }

        /* 各图层的状态变化时调用 */
        public void onLayerVisableStateChange(int layerVisableState) {

        }

        /** 屏幕内瓦片渲染完成时调用 */
        public void onTilesInScreenRenderd(long time) {

        }

        /**
         * 地图启动加载完成时调用
         * 
         * @param logInfo
         * @param launchEndTime
         * @param showMapCostTime
         * @return 非0时作为启动时间设置给引擎
         */
        public int onLaunchFinished(String logInfo, long launchEndTime, int showMapCostTime) {
            // Zero means no launch time is sent; onNativeLaunchFinished passes every non-zero
            // return to nativeSetLaunchTime.
            return 0;
        }

        /**
         * Package-private, so only subclasses in this package can override it;
         * onNativeTrafficDidRefreshed calls it on the main thread.
         */
        void onTrafficDidRefreshed() {

        }

        /**
         * Called once per view, from its first onLayout.
         */
        public void onMapInitOver() {

        }

        static {
            // Runs when MapViewListener is first initialized, which can happen before MapView's
            // own static initializer; the JVM ignores a repeated load of a library already loaded
            // by the same class loader.
            try {
                System.loadLibrary("gnustl_shared");
                System.loadLibrary("protobuf");
                System.loadLibrary("map");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MapView代表一个完整的地图视图，您可以在xml中定义它，也可以new一个来使用<br/>
     * <strong>定义地图的方法:</strong><br/>
     * 您可以在xml中定义一个mapView,如下:<br/>
     * 
     * <pre>
     * &lt;com.evrovan.map.mobile.engine.core.MapView 
     *     android:id=&quot;@+id/mapView&quot; 
     *     android:layout_width=&quot;fill_parent&quot; 
     *     android:layout_height=&quot;fill_parent&quot; /&gt;
     * </pre>
     * <p/>
     * 或者在代码中构造:<br/>
     * 
     * <pre>
     * mapView = new MapView(this);
     * setContentView(mapView);
     * </pre>
     * <p/>
     */
    public MapView(Context context) {
        super(context);
        // Both constructors create helpers, engine and child views during construction; the
        // context must be an Activity, because createNativeMapView casts it.
        createMapView();
    }

    /**
     * 从xml构造MapView，您不应该手工使用这部分逻辑
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createMapView();
    }

    /**
     * Handle returned by nativeCreateMoveToWeakFunc right after nativeCreate; stays 0 until then.
     */
    public long moveToWeakFunc = 0;

    /**
     * Java copy of the value passed to nativeSetDebug; isDebug reads only this copy, so it
     * reflects calls made through setDebug alone.
     */
    private static boolean debug = false;

    private void createNativeMapView() {
        // Returns early so a second call does not create another engine over a handle that is
        // already set.
        if (this.mapViewId != 0) {
            return;
        }
        // Throws ClassCastException if the view was built with a context that is not an Activity.
        Activity act = (Activity) getContext();
        Display display = act.getWindowManager().getDefaultDisplay();

        // Scale rates are read here but applied to the camera only after nativeCreate, since the
        // camera setters ignore calls while the handle is 0.
        double defaultScaleX = DisplayUtils.getXScaleRate(display);
        double defaultScaleY = DisplayUtils.getYScaleRate(display);

        // Density and style directory are set before nativeCreate, so the engine starts with
        // them. The camera object is passed into nativeCreate.
        Camera.setDensity(DisplayUtils.getEngineDensity(display));
        // The style directory is the app's data directory followed by /lib/.
        nativeSetStyleDir(act.getApplicationInfo().dataDir + "/lib/");

        // nativeCreate receives the gesture and camera objects, so createMapView must build them
        // first; the returned non-zero handle turns on every guarded method of this class.
        mapViewId = nativeCreate(this, mapGesture, camera);
        this.moveToWeakFunc = nativeCreateMoveToWeakFunc();

        // Camera scale, size and resolution can be set only after nativeCreate, because their
        // setters ignore calls while mapViewId is 0.
        camera.setScaleX(defaultScaleX);
        camera.setScaleY(defaultScaleY);
        // Resolution and view size both start at the full display size in pixels; the view's own
        // layout size is not used at this point.
        setResolutionSize(display.getWidth(), display.getHeight());
        setSize(display.getWidth(), display.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager mWm = act.getWindowManager();
        if (mWm != null) {
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(metrics);

            // Takes the largest of physical x dpi, physical y dpi and the density bucket, rounded
            // up. With xdpi 403.4, ydpi 401.0 and densityDpi 420 the result is 420; with xdpi
            // 440.2 it is 441.
            int dpi = (int) Math.ceil(Math.max(Math.max(metrics.xdpi, metrics.ydpi), metrics.densityDpi));
            // setDpi is a static native call with no handle, so the value is not tied to this
            // engine instance in the Java API.
            setDpi(dpi);

            Log.d("create-mapview", "DPI=" + dpi);
            Log.d("create-mapview", "densityDpi=" + metrics.densityDpi);
            Log.d("create-mapview", "density=" + metrics.density);
            Log.d("create-mapview", "scaledDensity=" + metrics.scaledDensity);
            Log.d("create-mapview", "xdpi=" + metrics.xdpi);
            Log.d("create-mapview", "ydpi=" + metrics.ydpi);
        }
        else {
            // Without a WindowManager no dpi is set and only a line goes to standard output.
            System.out.println("get DPI error");
        }
    }

    public GLSurfaceView getGLSurfaceView() {
        return this.glSurfaceView;
    }

    /**
     * 获取地图引擎版本号
     * 
     * @return 版本号
     */
    public static String getVersion() {

        // Static, so it can be called without a MapView instance.
        return nativeGetVersion();
    }

    /** 销毁地图实例 */
    public void destory() {
        // Zeroing the handle after nativeDestory turns later calls into no-ops and makes a
        // repeated destory do nothing; nativeThreadStarted is cleared with it.
        if (mapViewId != 0) {
            nativeDestory(mapViewId);
            mapViewId = 0;
            nativeThreadStarted = false;
        }
    }

    /** 设置电量模式 */
    public void setPowerLevel(int powerLevel) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetPowerLevel(mapViewId, powerLevel);
    }

    /** 设置地图引擎资源所在路径 */
    public static void setStorageDir(String dirPath) {
        // Static and takes no handle, so no MapView instance is needed.
        nativeSetStorageDir(dirPath);
    }

    public static void setStyleDir(String styleDir) {
        nativeSetStyleDir(styleDir);
    }

    ScaleBar getScaleBar() {
        return mScaleBar;
    }

    /**
     * Converts to ARGB_8888 and copies the raw pixels into a byte array of width*height*4; a
     * 256x128 image gives 131072 bytes. Ignored while no engine exists.
     */
    public void setSkyBoxImage(Bitmap img) {
        if (mapViewId == 0) {
            return;
        }
        img = BitmapUtils.convertToARGB8888(img);
        int imageWidth = img.getWidth();
        int imageHeight = img.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
        img.copyPixelsToBuffer(buffer);
        nativeSetSkyBoxImage(mapViewId, buffer.array(), imageWidth, imageHeight);
    }

    public void enterNavigationMode() {
        if (mapViewId == 0) {
            return;
        }
        nativeEnterNavigationMode(mapViewId);
    }

    public void exitNavigationMode() {
        if (mapViewId == 0) {
            return;
        }
        nativeExitNavigationMode(mapViewId);
    }

    public MapConfig getMapConfig() {
        return this.mapConfig;
    }

    /**
     * createNativeMapView sets this to the display size right after the engine is created.
     */
    protected void setResolutionSize(int width, int height) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetResolutionSize(mapViewId, width, height);
    }

    /**
     * 设置地图尺寸
     * 
     * @param width 宽度
     * @param height 高度
     */
    public void setSize(int width, int height) {
        // No effect before the engine exists; createNativeMapView first sets it to the display
        // size.
        if (mapViewId == 0) {
            return;
        }
        nativeSetSize(mapViewId, width, height);
    }

    /**
     * 设置地图的缩放级别 <br/>
     * 
     * <ul>
     * 参见：
     * <li>{@link #getZoom()}</li>
     * <li>{@link #setCenter(double, double)}</li>
     * </ul>
     * 
     * @param zoom 需要设置的级别
     */
    public void setZoom(int zoom) {
        // Logged before the handle check, so calls made without an engine still appear in the log.
        Log.d("EngineMapView", "setZoom:" + zoom);
        if (mapViewId == 0) {
            return;
        }
        nativeSetZoom(mapViewId, zoom);
    }

    /**
     * 获得当前地图的缩放级别
     * 
     * <ul>
     * <li>{@link #setZoom(int zoom)}</li>
     * <li>{@link #setCenter(double, double)}</li>
     * </ul>
     * 
     * @return 当前级别
     */
    public double getZoom() {
        // Returns 0 without an engine; the native getter returns an int, widened to double.
        if (mapViewId == 0) {
            return 0;
        }
        return nativeGetZoom(mapViewId);
    }

    /**
     * 设置地图的中心点 <br/>
     * 
     * <ul>
     * <li>{@link #setZoom(int)}</li>
     * <li>{@link #getZoom()}</li>
     * </ul>
     * 
     * @param centerX 中心点x坐标
     * @param centerY 中心点y坐标
     */
    public void setCenter(double centerX, double centerY) {
        Log.d("EngineMapView", "setCenter:" + centerX + "," + centerY);
        if (mapViewId == 0) {
            return;
        }
        nativeSetCenter(mapViewId, centerX, centerY);
    }

    // 将图层标志位转换为引擎图层类型，未选中的类型放入outlayerTypes
    private static void toNativeLayerTypes(int layerType, List<Integer> inlayerTypes, List<Integer> outlayerTypes) {

        // Checks seven flags in fixed order GEO, SATELLITE, SATELLITE_ROAD, TRANFIC, ECITY, IMAGE,
        // TRAFFIC_BOARD. A mask of GEO|TRANFIC gives in = [GEO, TRANFIC] and out = the other five.
        // Bits outside these seven are ignored, and a null out list is skipped.
        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_GEO) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_GEO);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_GEO);
        }

        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_SATELLITE) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_SATELLITE);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_SATELLITE);
        }

        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_SATELLITE_ROAD) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_SATELLITE_ROAD);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_SATELLITE_ROAD);
        }

        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_TRANFIC) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_TRANFIC);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_TRANFIC);
        }

        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_ECITY) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_ECITY);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_ECITY);
        }

        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_IMAGE) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_IMAGE);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_IMAGE);
        }

        if ((layerType & com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_TRAFFIC_BOARD) != 0) {
            inlayerTypes.add(NativeLayerType.LAYERTYPE_TRAFFIC_BOARD);
        }
        else if (outlayerTypes != null) {
            outlayerTypes.add(NativeLayerType.LAYERTYPE_TRAFFIC_BOARD);
        }
    }

    /**
     * 设置某些图层显示，或者不显示 <br />
     * 
     * @param layerType 图层种类
     * @param visable 是否显示
     */
    public void setLayerVisable(int layerType, boolean visable) {
        // Non-exclusive: layers outside the mask keep their current state.
        setLayerVisable(layerType, visable, false);
    }

    public void setLayerVisable(int layerType, boolean visable, boolean exclusive) {
        List<Integer> nLayerTypes = new ArrayList<Integer>();
        List<Integer> outLayerTypes = new ArrayList<Integer>();
        toNativeLayerTypes(layerType, nLayerTypes, outLayerTypes);
        // Each selected layer is set to visable; the engine's exclusive argument is always false,
        // and exclusivity is handled by the second loop instead.
        for (int nlayerType : nLayerTypes) {
            // Without an engine the method returns at the first selected layer, so no listener is
            // told; a mask selecting no layer skips this loop and still notifies.
            if (mapViewId == 0) {
                return;
            }
            nativeSetLayerVisable(mapViewId, nlayerType, visable, false);
        }
        // Exclusive mode sets every unselected layer to the opposite state; showing only SATELLITE
        // exclusively hides the other six layers.
        if (exclusive) {
            for (int nlayerType : outLayerTypes) {
                if (mapViewId == 0) {
                    return;
                }
                nativeSetLayerVisable(mapViewId, nlayerType, !visable, false);
            }
        }
        // The state is read back from the engine rather than taken from the arguments, so
        // listeners get the mask the engine reports.
        final int layerVisableState = getLayerVisableState();
        mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {

            @Override
            public void triger(MapViewListener listener) {
                listener.onLayerVisableStateChange(layerVisableState);
            }

        });

        // The compass is recomputed after every layer change that reaches this point.
        updateCompass();
    }

    public void reloadByLayerType(int layerType) {
        List<Integer> nLayerTypes = new ArrayList<Integer>();
        // Passes null for the out list, because unselected layers are not reloaded.
        toNativeLayerTypes(layerType, nLayerTypes, null);
        for (int nlayer : nLayerTypes) {
            if (mapViewId == 0) {
                return;
            }
            nativeReloadByLayerType(mapViewId, nlayer);
        }
    }

    public int getLayerVisableState() {
        // Rebuilds the public flag mask by asking the engine about each native layer in turn; 0
        // when no engine exists.
        int layerVisableState = 0;
        if (mapViewId == 0) {
            return layerVisableState;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_IMAGE)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_IMAGE;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_GEO)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_GEO;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_SATELLITE)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_SATELLITE;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_SATELLITE_ROAD)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_SATELLITE_ROAD;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_TRANFIC)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_TRANFIC;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_ECITY)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_ECITY;
        }
        if (nativeIsLayerVisable(mapViewId, NativeLayerType.LAYERTYPE_TRAFFIC_BOARD)) {
            layerVisableState |= com.evrovan.map.mobile.engine.core.LayerType.LAYERTYPE_TRAFFIC_BOARD;
        }
        return layerVisableState;
    }

    public boolean isLayerVisable(int layerType) {
        // Returns true as soon as one selected layer is visible; false for a mask that selects
        // none, or without an engine.
        List<Integer> nLayerTypes = new ArrayList<Integer>();
        MapView.toNativeLayerTypes(layerType, nLayerTypes, null);
        for (int nlayer : nLayerTypes) {
            if (mapViewId == 0) {
                return false;
            }
            if (nativeIsLayerVisable(mapViewId, nlayer)) {
                return true;
            }
        }
        return false;
    }

    public OverlayLayer getOverlayLayer() {
        return overlayLayer;
    }

    public MapController getController() {
        return mapController;
    }

    public MapGesture getGesture() {
        return mapGesture;
    }

    public Camera getCamera() {
        return camera;
    }

    public GpsView getGpsView() {
        return gpsView;
    }

    public void enabledStreetMap(boolean enabled) {
        // Maps true to engine map type 1 and false to 0; this method has no handle check.
        if (enabled) {
            nativeSetGeoMapType(mapViewId, 1);
        }
        else {
            nativeSetGeoMapType(mapViewId, 0);
        }
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public boolean dumpTileCache(String basedir) {
        if (mapViewId == 0) {
            return false;
        }
        return nativeDumpTileCache(mapViewId, basedir);
    }

    /**
     * 设置是否使用调试模式
     * 
     * @param enable
     */
    public static void setDebug(boolean enable) {
        // Static, so it sets the flag for the whole process rather than for one view.
        MapView.debug = enable;
        nativeSetDebug(enable);
    }

    /**
     * 是否打开调试模式
     * 
     * @return 是否为调试模式
     */
    public static boolean isDebug() {
        return MapView.debug;
    }

    /**
     * Set by the first onLayout so onMapInitOver is dispatched only once per view.
     */
    private boolean inited = false;

    public UISettings getUISettings() {
        return mUISettings;
    }

    protected void updateScaleBar() {
        // Null-checked because the scale bar is built late in createMapView, after the engine
        // handle is already set.
        if (mScaleBar != null) {
            mScaleBar.updateScaleBar();
        }
    }

    private void createMapView() {
        // Camera and gesture must exist before createNativeMapView, which hands them to
        // nativeCreate.
        camera = new Camera(this);
        mapGesture = new MapGesture(this);
        mUISettings = new UISettings(this);
        dataManager = new DataManager(this);
        gpsView = new GpsView(this);

        // The engine comes before the GL view, renderer, overlay layer and controller, so those
        // are constructed while the handle is already set.
        createNativeMapView();

        glSurfaceView = new GLSurfaceView(getContext());
        render = new MapGLRender(this);

        overlayLayer = new OverlayLayer(this);
        mapController = new MapController(this);

        glSurfaceView.setBackgroundColor(Color.rgb(242, 239, 233));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        // Added first so the compass and scale bar added afterwards draw on top of the map.
        addView(glSurfaceView, params);

        mScaleBar = new ScaleBar(getContext(), this);

        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Compass takes default layout params; the scale bar is added with wrap-content params.
        mCompass = new CompassView(getContext(), null);
        addView(mCompass);

        addView(mScaleBar, fillParams);

        // Tells the data manager it runs on Android, once the engine exists.
        dataManager.setOsType(OsType.ANDROID);

        // Keeps the overlays in step with the camera: rotation about Z turns the compass, and a
        // change of Z location redraws the scale bar.
        camera.addListener(new Camera.CameraListener() {

            @Override
            public void onRotateZChanged(double rotateZ) {
                updateCompass();
            }

            @Override
            public void onLocationZChanged(double geoz) {
                int zoom = (int) getZoom();
                updateScaleBar();
            }
        });

    }

    void updateCompass() {
        // Finds where north points on screen: the centre pixel is cast to the ground, a point 10
        // pixel-lengths further in geo Y is projected back, and atan2(dx, centerY - northY) gives
        // degrees clockwise from screen-up. A point straight above the centre gives 0; one to the
        // right at the same height gives 90.
        Pixel centerPix = new Pixel(getWidth() / 2, getHeight() / 2);
        Coordinate center = camera.rayGround(centerPix);
        Coordinate north = new Coordinate(center.getX(), center.getY() + 10 * camera.getPixelGeoLength());
        Pixel northPix = camera.rayScreen(north);
        double radian = Math.atan2(northPix.getX() - centerPix.getX(), centerPix.getY() - northPix.getY());
        mCompass.updateRotate(0, (float) Math.toDegrees(radian));
    }

    public void setScaleBarPadding(int left, int top, int right, int bottom) {
        // Forwards to the scale bar; createMapView must have built it first.
        mScaleBar.setLogoPadding(left, top, right, bottom);
    }

    public void setScaleBarLayoutParam(RelativeLayout.LayoutParams logoParams, boolean isTextAlginLeft) {
        mScaleBar.setLogoLayoutParam(logoParams, isTextAlginLeft);
    }

    // 绑定到生命周期管理
    public void pause() {
        // Logged even without an engine; the engine is paused only when the handle is set.
        Log.d("EngineMapView", "pause ...");
        if (mapViewId == 0) {
            return;
        }
        nativePause(mapViewId);
    }

    public void resume() {
        Log.d("EngineMapView", "resume ...");
        if (mapViewId == 0) {
            return;
        }
        nativeResume(mapViewId);
    }

    public void setPreloadMode(int mode) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetPreloadMode(mapViewId, mode);
    }

    public void setPreloadHint(Coordinate c) {
        if (mapViewId == 0) {
            return;
        }
        // Passes all three coordinates; c must be non-null.
        nativeSetPreloadHint(mapViewId, c.getX(), c.getY(), c.getZ());
    }

    private ECityInfo eCityInfo;

    public void setECityInfo(ECityInfo eCityInfo) {
        // A null value is logged and stored, but then no engine call is made.
        Log.d("EngineMapView", "setEcityInfo:" + (eCityInfo != null ? eCityInfo.formatedString : null));
        this.eCityInfo = eCityInfo;
        if (this.eCityInfo != null) {
            if (mapViewId == 0) {
                return;
            }
            nativeSetECityInfo(mapViewId, eCityInfo.formatedString);
        }
    }

    void requestRenderInternal() {
        // Does nothing until createMapView has built the GL view.
        if (glSurfaceView == null) {
            return;
        }
        glSurfaceView.requestRender();
    }

    /**
     * Engine handle: 0 before createNativeMapView and after destory; most methods here check it
     * before any native call.
     */
    public long mapViewId = 0L;
    /**
     * Guards init so engine threads start only once until destory clears it.
     */
    boolean nativeThreadStarted = false;
    private MapGLRender render;
    OverlayLayer overlayLayer;

    MapController mapController;
    MapGesture mapGesture;
    Camera camera;
    DataManager dataManager;
    GpsView gpsView;

    public void addMapStatusChangeListener(MapViewStatusChangeListener listener) {
        animationListeners.addListener(listener);
    }

    public void removeMapStatusChangeListener(MapViewStatusChangeListener listener) {
        animationListeners.removeListener(listener);
    }

    /**
     * Called inside each triger, so every listener gets its own fresh snapshot of the camera.
     */
    private MapStatus currentMapStatus() {
        MapStatus ms = new MapStatus();
        ms.zoomLevel = this.getCamera().getZoom();
        ms.rotateAngle = this.getCamera().getRotateZ();
        ms.tiltAngle = this.getCamera().getRotateX();
        ms.center = this.getCamera().getScreenCenter();
        return ms;
    }

    /**
     * Dispatches on the calling thread, unlike the launch, traffic and POI callbacks, which pass
     * through runOnUIThread first.
     */
    void onNativeAnimationBegin() {
        Log.d("EngineMapView", "onNativeAnimationBegin");
        animationListeners.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

            @Override
            public void triger(MapViewStatusChangeListener listener) {
                listener.onMapStatusChangeStart(currentMapStatus());
            }
        });
    }

    void onNativeCameraPostionChanging() {
        Log.d("EngineMapView", "onNativeCameraPostionChanging");
        animationListeners.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

            @Override
            public void triger(MapViewStatusChangeListener listener) {
                listener.onMapStatusChanging(currentMapStatus());
            }
        });
    }

    void onNativeAnimationEnd() {
        Log.d("EngineMapView", "onNativeAnimationEnd");
        animationListeners.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

            @Override
            public void triger(MapViewStatusChangeListener listener) {
                listener.onMapStatusChangeFinished(currentMapStatus());
            }
        });
    }

    /**
     * Asks the GL view for a frame; nothing happens before it exists.
     */
    public void onNativeRequestRender() {
        requestRenderInternal();
    }

    public void onNativeLaunchFinished(final String logInfo, final long launchEndTime, final int showMapCostTime) {
        // Sent to the main thread when called elsewhere, so listeners run there; each listener's
        // non-zero return is forwarded to nativeSetLaunchTime.
        runOnUIThread(new Runnable() {

            @Override
            public void run() {
                mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {

                    @Override
                    public void triger(MapViewListener listener) {
                        int t = listener.onLaunchFinished(logInfo, launchEndTime, showMapCostTime);
                        if (t != 0) {
                            nativeSetLaunchTime(t);
                        }
                    }
                });
            }
        });

    }

    public void onNativeTrafficDidRefreshed() {
        runOnUIThread(new Runnable() {

            @Override
            public void run() {
                mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {

                    @Override
                    public void triger(MapViewListener listener) {
                        listener.onTrafficDidRefreshed();
                    }
                });
            }
        });
    }

    public void onNaticePOIClicked(final double geox, final double geoy, final double geoz, String nameWithSplit,
            final String layerCode, final String geoUrl, final String uuid) {
        // Removes every '|' before dispatch, so "North|Gate" becomes "NorthGate"; done on the
        // calling thread, and the string must be non-null.
        final String name = nameWithSplit.replace("|", "");
        runOnUIThread(new Runnable() {

            @Override
            public void run() {
                // Built on the main thread; one instance is shared by all listeners.
                final Coordinate coor = new Coordinate(geox, geoy, geoz);
                mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {

                    @Override
                    public void triger(MapViewListener listener) {
                        listener.onPOIClick(coor, name, layerCode, geoUrl, uuid);
                    }
                });
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The engine is told of the touch before the event is decoded.
        notifyTouched();
        // The low byte is the action and bits 8 to 15 the index of the pointer that went down or
        // up; an action value of 0x0105 is ACTION_POINTER_DOWN (5) for pointer index 1.
        int action = ev.getAction() & MotionEvent.ACTION_MASK; // 获取动作
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        final int pointerId = MotionUtils.getPointerId(ev, pointerIndex);
        int pointerCount = MotionUtils.getPointerCount(ev);
        // With one pointer the event's primary x and y are used; with more, the coordinates of the
        // pointer at the changed index.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (pointerCount > 1) {
                int x = (int) MotionUtils.getPointerX(ev, pointerIndex);
                int y = (int) MotionUtils.getPointerY(ev, pointerIndex);
                mapGesture.touchDown(pointerCount, x, y);
            }
            else {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                mapGesture.touchDown(pointerCount, x, y);
            }
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            if (pointerCount > 1) {
                // Each pointer produces its own touchMove call carrying the total count, so two
                // fingers give MapGesture two calls per move event.
                for (int i = 0; i < pointerCount; i++) {
                    final int id = MotionUtils.getPointerId(ev, i);
                    int x = (int) MotionUtils.getPointerX(ev, i);
                    int y = (int) MotionUtils.getPointerY(ev, i);
                    mapGesture.touchMove(pointerCount, x, y);
                }
            }
            else {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                mapGesture.touchMove(pointerCount, x, y);
            }
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            if (pointerCount > 1) {
                int x = (int) MotionUtils.getPointerX(ev, pointerIndex);
                int y = (int) MotionUtils.getPointerY(ev, pointerIndex);
                mapGesture.touchUp(pointerCount, x, y);
            }
            else {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                mapGesture.touchUp(pointerCount, x, y);
            }
        }
        // Every event is reported as handled, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }

    public void setAnnotationVisable(boolean visable) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetAnnotationVisable(mapViewId, visable);
    }

    public void setTileDebugInfoVisable(boolean visable) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetTileDebugInfoVisable(mapViewId, visable);
    }

    public boolean isAnnotationVisable() {
        if (mapViewId == 0) {
            return false;
        }
        return nativeIsAnnotationVisable(mapViewId);
    }

    public boolean isTileDebugInfoVisable() {
        if (mapViewId == 0) {
            return false;
        }
        return nativeIsTileDebugInfoVisable(mapViewId);
    }

    void setOverlayMaskColor(int color) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetOverlayMaskColor(mapViewId, color);
    }

    /**
     * Initializes the engine, then on the first call for this handle starts as many threads as
     * nativeNeedThreadCount reports, each running nativeThreadRun with its index until that
     * returns. Later calls only repeat nativeInit.
     */
    void init() {
        if (mapViewId == 0) {
            return;
        }
        nativeInit(mapViewId);
        if (!nativeThreadStarted) {
            nativeThreadStarted = true;
            long threadCount = nativeNeedThreadCount(mapViewId);
            for (int i = 0; i < threadCount; ++i) {
                final int index = i;
                // mapViewId is read when the thread runs, not when it is created.
                new Thread("MapEngineNativeThread" + index) {

                    @Override
                    public void run() {
                        printThreadId(index);
                        adjustThreadPriority(index);
                        nativeThreadRun(mapViewId, index);
                        Log.d("MapView.init",
                                "thread MapEngineNativeThread" + index + " finished after nativethreadrun");
                    }
                }.start();
            }
        }
    }

    /**
     * Only thread index 0 is started here; any other id is logged and ignored.
     */
    public void startThread(int threadid) {
        Log.d("Mapview.startRefreshThread","android.start.refreshthread.." + threadid);
        if (mapViewId == 0) {
            return;
        }

        final int index = threadid;
        if (index == 0) {
           new Thread("MapEngineNativeThread" + index) {

        
                @Override
                public void run() {
                    printThreadId(index);
                    adjustThreadPriority(index);
                    nativeThreadRun(mapViewId, index);
                    Log.d("MapView.init",
                            "thread MapEngineNativeThread" + index + " finished after nativethreadrun");
                }
            }.start();
        }
        
    }

    /**
     * Empty hook called on each engine thread before nativeThreadRun; subclasses may override it.
     */
    protected void adjustThreadPriority(int index) {
    }

    protected void printThreadId(int index) {
        // Log label by index: 0 refresh, 1 annotation, 2 gesture, 3 event, above 3 download pool;
        // a negative index logs nothing.
        if (index == 0) {
            com.evrovan.map.mobile.engine.framework.Log.i("EngineMapThreadId", "RefreshThread => Id:"
                    + android.os.Process.myTid() + " name:" + Thread.currentThread().getName());
        }
        else if (index == 1) {
            com.evrovan.map.mobile.engine.framework.Log.i("EngineMapThreadId", "AnnotationThread => Id:"
                    + android.os.Process.myTid() + " name:" + Thread.currentThread().getName());
        }
        else if (index == 2) {
            com.evrovan.map.mobile.engine.framework.Log.i("EngineMapThreadId", "GestureThread => Id:"
                    + android.os.Process.myTid() + " name:" + Thread.currentThread().getName());
        }
        else if (index == 3) {
            com.evrovan.map.mobile.engine.framework.Log.i("EngineMapThreadId", "EventThread => Id:"
                    + android.os.Process.myTid() + " name:" + Thread.currentThread().getName());
        }
        else if (index > 3) {
            com.evrovan.map.mobile.engine.framework.Log.i("EngineMapThreadId", "DownloadThreadPool => Id:"
                    + android.os.Process.myTid() + " name:" + Thread.currentThread().getName());
        }
    }

    /**
     * 添加绘制事件响应器
     * 
     * @param listener
     */
    public void addDrawListener(DrawListener listener) {
        drawListeners.addListener(listener);
    }

    /**
     * 移除绘制事件响应器
     * 
     * @param listener
     */
    public void removeDrawListener(DrawListener listener) {
        drawListeners.removeListener(listener);
    }

    public void addMapViewListener(MapViewListener listener) {
        mapViewListeners.addListener(listener);
    }

    public void removeMapViewListener(MapViewListener listener) {
        mapViewListeners.removeListener(listener);
    }

    /**
     * Delegates to the GL renderer and lets InterruptedException reach the caller.
     */
    public Bitmap capture() throws InterruptedException {
        return render.captureInternal();
    }

    /**
     * mapViewListeners receives layer-state, launch, traffic, POI and init-over events;
     * drawListeners holds DrawListener instances.
     */
    EventSource<DrawListener> drawListeners = new EventSource<DrawListener>();
    EventSource<MapViewListener> mapViewListeners = new EventSource<MapViewListener>();
    /**
     * Bound to the main looper; each message carries a Runnable in obj, and a null obj is ignored.
     */
    private static Handler uiThreadHandler;
    static {
        // Libraries load when the class is initialized, before any native method of this class can
        // run.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("protobuf");
        System.loadLibrary("map");
        uiThreadHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                Runnable r = (Runnable) msg.obj;
                if (r != null) {
                    r.run();
                }
            }
        };
    }

    /**
     * 在ui线程中运行代码并等待其执行完成
     * 
     * @param task
     */
    public static void runOnUIThreadAndWait(final Runnable task) throws Throwable {
        // On the main thread the task runs inline and any throwable propagates directly. Elsewhere
        // it is posted, the caller blocks on a one-count latch until the task ends, and a
        // throwable caught on the main thread is rethrown here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            class ExceptionHolder {
                public Throwable e = null;
            }
            final ExceptionHolder eholder = new ExceptionHolder();

            final CountDownLatch latch = new CountDownLatch(1);
            runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        eholder.e = e;
                    } finally {
                        // Counted down in finally so the waiting thread is released even when the
                        // task throws.
                        latch.countDown();
                    }
                }
            });
            latch.await();
            if (eholder.e != null) {
                throw eholder.e;
            }
        }
    }

    public static void runOnUIThread(Runnable task) {
        // On the main thread the task runs inline, keeping its order with the caller's code; from
        // any other thread it is queued and this returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            Message m = uiThreadHandler.obtainMessage();
            m.obj = task;
            uiThreadHandler.sendMessage(m);
        }
    }

    public boolean clearCache() {

        if (mapViewId == 0) {
            return false;
        }
        boolean result = nativeClearCache(mapViewId);
        Log.d(LOG_TAG, "java clearCache done: " + result);
        return result;
    }

    public void addGeometryLayer(GeometryUrl layerUrl) {
        // A null url is ignored.
        if (layerUrl == null) {
            return;
        }
        if (mapViewId == 0) {
            return;
        }
        nativeAddGeometryLayer(mapViewId, layerUrl.getGeometryUrl(), layerUrl.getStyleUrl(), layerUrl.getLayerType());
    }

    public void setSaturation(float sautration) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetSaturation(mapViewId, sautration);
    }

    public static void setDefaultGeometryLayer(GeometryUrl layerUrl) {
        // Static with no checks: layerUrl must be non-null.
        nativeSetDefaultGeometryLayer(layerUrl.getGeometryUrl(), layerUrl.getStyleUrl(), layerUrl.getLayerType());
    }

    public static void setDataUrl(int layerType, GeometryUrl layerUrl) {
        // Applies the URL to each native layer selected by the mask; no engine handle is passed.
        List<Integer> nLayerTypes = new ArrayList<Integer>();
        List<Integer> outLayerTypes = new ArrayList<Integer>(); // XXX 未使用
        toNativeLayerTypes(layerType, nLayerTypes, outLayerTypes);
        for (Integer nativeLayer : nLayerTypes) {
            nativeSetGeoDataUrl(nativeLayer, layerUrl.getGeometryUrl(), layerUrl.getStyleUrl(), layerUrl.getLayerType());
        }
    }

    private static MapViewCrashListener mapViewCrashListener;

    public static void setMapViewCrashListener(MapViewCrashListener mapViewCrashListener) {
        // The listener is stored before native crash reporting is initialized.
        MapView.mapViewCrashListener = mapViewCrashListener;
        nativeCrashReportInit();
    }

    public void refreshSymbolizer() {
        if (mapViewId == 0) {
            return;
        }
        nativeRefreshSymbolizer(mapViewId);
    }

    public static void onMapViewCrash(int signal) {
        // A signal arriving with no listener set is dropped.
        if (mapViewCrashListener != null) {
            mapViewCrashListener.onMapViewCrash(signal);
        }
    }

    public static Coordinate fromLongitudeLatitude(double longitude, double latitude) {
        return nativeFromLongitudeLatitude(longitude, latitude);
    }

    @Override
    public void invalidate() {
        // Besides the normal redraw, refreshes the scale bar and notifies the engine, only when a
        // handle exists.
        super.invalidate();
        if (mapViewId != 0) {
            updateScaleBar();
            nativeInvalidate(mapViewId);
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on the first layout only; runOnUIThread runs the dispatch inline since layout
        // happens on the main thread.
        if (!inited) {
            inited = true;
            runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {

                        @Override
                        public void triger(MapViewListener listener) {
                            listener.onMapInitOver();
                        }
                    });
                }
            });
        }
    }

    public void setGridLineVisible(boolean visible) {
        if (mapViewId == 0) {
            return;
        }
        // The native call takes no handle; the guard only requires that this view's engine exists.
        nativeSetGridLineVisible(visible);
    }

    public void setDrawFrameInfo(boolean debug) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetDrawFrameInfo(mapViewId, debug);
    }

    public void setDebugMode(boolean debug) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetDebugMode(mapViewId, debug);
    }

    public boolean getBuildingVisible() {
        if (mapViewId == 0) {
            return false;
        }
        // The native getter takes no handle; returns false without an engine.
        return nativeGetBuildingVisible();
    }

    public void setBuildingVisible(boolean visible) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetBuildingVisible(visible);
    }

    void setTrafficBoardBackColor(int color) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetTrafficBoardBackColor(mapViewId, color);
    }

    public boolean getGridLineVisible() {
        if (mapViewId == 0) {
            return false;
        }
        return nativeGetGridLineVisible();
    }

    public void notifyTouched() {
        if (mapViewId == 0) {
            return;
        }
        nativeNotifyTouched(mapViewId);
    }

    public static class RouteSegment {
        public int startIndex;
        public String name;
    }

    public void setRouteLine(OverLine line, RouteSegment[] path) {
        if (mapViewId == 0) {
            return;
        }
        // A real overlay is sent only when both line and path are non-null; otherwise layer 0 and
        // pointer 0 go to the engine with path as given, so setRouteLine(null, segs) sends 0, 0
        // and segs.
        if (line != null && path != null) {
            nativeSetRouteLine(mapViewId, line.layer, line.nativeOverlayPtr, path);
        }
        else {
            nativeSetRouteLine(mapViewId, 0, 0, path);

        }
    }

    public void setAnnotFilter(List<String> filter) {
        if (mapViewId == 0) {
            return;
        }
        nativeSetAnnotFilter(mapViewId, filter);
    }
    
    public void stopRender() {
        if (mapViewId == 0) {
            return;
        }
        nativeStopRender(mapViewId);
    }
    
    public void startRender() {
        if (mapViewId == 0) {
            return;
        }
        nativeStartRender(mapViewId);
    }
    
    public boolean freeMemory() {
        if (mapViewId == 0) {
            return false;
        }
        return nativeFreeMemory(mapViewId);
    }
    
    /**
     * Ids for the resourceId argument of setResourceImage.
     */
    public class kResourceId {
        public static final int BGBitmap = 0;
        public static final int LightBitmap = 1;
    }
    
    /**
     * Same pixel packing as setSkyBoxImage, sent with offsets 0 and 0; unlike most methods here it
     * has no handle check.
     */
    public void setResourceImage(int resourceId, Bitmap img) {
        img = BitmapUtils.convertToARGB8888(img);
        int imageWidth = img.getWidth();
        int imageHeight = img.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(imageWidth * imageHeight * 4);
        img.copyPixelsToBuffer(buffer);
        nativeSetResourceBitmap(mapViewId, resourceId, buffer.array(), imageWidth, imageHeight, 0, 0);
    }

    /**
     * Returns the engine handle that createNativeMapView stores in mapViewId.
     */
    static native long nativeCreate(MapView mapView, MapGesture mapGesture, Camera camera);

    static native void nativeSetStorageDir(String path);

    static native void nativeSetStyleDir(String path);

    static native void nativeSetZoom(long mapViewId, int zoom);

    static native int nativeGetZoom(long mapViewId);

    static native void nativeSetCenter(long mapViewId, double centerX, double centerY);

    static native void nativeSetDrawFrameInfo(long mapViewId, boolean debug);

    static native void nativeSetDebugMode(long mapViewId, boolean debug);

    static native void nativeSetSize(long mapViewId, int width, int height);

    static native void nativeSetResolutionSize(long mapViewId, int width, int height);

    static native long nativeInit(long mapViewId);

    static native boolean nativeDraw(long mapViewId);

    static native long nativeNeedThreadCount(long mapViewId);

    static native long nativeThreadRun(long mapViewId, long threadIdx);

    static native void nativeDestory(long mapViewId);

    static native boolean nativeDumpTileCache(long mapViewId, String basedir);

    static native void nativeSetTileDebugInfoVisable(long mapViewId, boolean visable);

    static native void nativeSetAnnotationVisable(long mapViewId, boolean visable);

    static native boolean nativeIsTileDebugInfoVisable(long mapViewId);

    static native boolean nativeIsAnnotationVisable(long mapViewId);

    static native void nativeSetLayerVisable(long mapViewId, int layerType, boolean visable, boolean exclusive);

    static native boolean nativeIsLayerVisable(long mapViewId, int layerType);
    
    static native void nativePause(long mapViewId);

    static native void nativeResume(long mapViewId);

    static native boolean nativeClearCache(long mapViewId);

    static native void nativeSetPreloadMode(long mapViewId, int mode);

    static native void nativeSetPreloadHint(long mapViewId, double x, double y, double z);

    static native BitmapData nativeCapture(long mapViewId);

    static native void nativeReloadByLayerType(long mapViewId, int layerType);

    static native void nativeAddGeometryLayer(long mapViewId, String geometryUrl, String styleUrl, String layerType);

    static native void nativeRemoveGeometryLayer(long mapViewId, String geometryUrl, String styleUrl, String layerType);

    static native void nativeGetGeometryLayers(long mapViewId, List<GeometryUrl> retGeometryLayers);

    static native void nativeSetECityInfo(long mapViewId, String formatedString);

    static native void nativeSetSaturation(long mapViewId, float sautration);

    static native void nativeCrashReportInit();
    
    static native void nativeSetDefaultGeometryLayer(String geometryUrl, String styleUrl, String layerType);
    
    static native void nativeSetGeoDataUrl(int layerType, String geometryUrl, String styleUrl, String layerType1);

    static native String nativeGetVersion();

    static native void nativeRefreshSymbolizer(long mapViewId);

    static native void nativeInvalidate(long mapViewId);

    static native Coordinate nativeFromLongitudeLatitude(double longitude, double latitude);

    static native void nativeSetDebug(boolean debug);

    static native void nativeSetGridLineVisible(boolean visible);

    static native boolean nativeGetGridLineVisible();

    static native boolean nativeGetBuildingVisible();

    static native void nativeSetOverlayMaskColor(long mapViewId, int color);

    static native void nativeSetTrafficBoardBackColor(long mapViewId, long color);

    static native void nativeSetBuildingVisible(boolean visible);

    /**
     * Static and takes no handle; createNativeMapView calls it after the engine is created.
     */
    static native void setDpi(int dpi);

    static native void nativeNotifyTouched(long mapViewId);

    static native void nativeSetSkyBoxImage(long mapViewId, byte[] argb8888, int imageWidth, int imageHeight);

    static native void nativeEnterNavigationMode(long mapViewId);

    static native void nativeExitNavigationMode(long mapViewId);

    static native long nativeCreateMoveToWeakFunc();

    static native void nativeSetPowerLevel(long mapViewId, int powerLevel);

    static native void nativeSetRouteLine(long mapViewId, int layer, long nativeOverlayPtr, RouteSegment[] path);

    static native void nativeSetAnnotFilter(long mapViewId, List<String> filter);
    
    static native void nativeStopRender(long mapViewId);
    
    static native void nativeStartRender(long mapViewId);
    
    static native boolean nativeFreeMemory(long mapViewId);
    
    static native void nativeSetGeoMapType(long mapViewId, int mapType);
    
    static native void nativeSetResourceBitmap(long mapViewId, int resourceId, byte[] buffer, int width, int height, int dx, int dy);
    
    static native void nativeSetLaunchTime(int second);
    
    public static native void testCrash();

    public long getMapViewId() {
        return this.mapViewId;
    }
}
