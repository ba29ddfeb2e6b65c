/*
 * Drives MapView, its Camera, MapController, MapGesture and the GL renderer inside Robolectric.
 * setUp builds the view, registers a MapViewListener that writes to the shared list ev, then sets
 * the content and idles the main looper, so the init event is already recorded when a test starts.
 * Tests compare ev as a string with an exact callback sequence, which fixes both order and count.
 */
package com.evrovan.map.mobile.engine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evrovan.map.mobile.engine.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    /**
     * The equator length in Mercator metres, 2 * pi * 6378137, about 40075017; longitude 180 maps
     * to half of it.
     */
    private static final double WORLD = 2 * Math.PI * 6378137;
    private final List<String> ev = new ArrayList<String>();
    private Activity act;
    private MapView mv;
    private Camera cam;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        mv = new MapView(act);
        cam = mv.getCamera();
        mv.addMapViewListener(new MapView.MapViewListener() {
            public void onLayerVisableStateChange(int state) { ev.add("layers " + state); }
            public void onMapInitOver() { ev.add("init"); }
            public int onLaunchFinished(String info, long end, int cost) { ev.add("launch"); return 0; }
        });
        act.setContentView(mv);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mapView() {
        mv.setSize(400, 300);
        mv.setZoom(12);
        Coordinate c = MapView.fromLongitudeLatitude(180, 0);
        assertEquals(WORLD / 2, c.x, 1e-6);
        // The camera is centred on (c.x, 1000), so on a 400 x 300 view that point must project to
        // the middle pixel, (200, 150).
        mv.setCenter(c.x, 1000);
        assertEquals(12, mv.getZoom(), 0);
        Pixel p = cam.rayScreen(c.x, 1000, 0);
        assertEquals(200, p.x, 1e-9);
        assertEquals(150, p.y, 1e-9);
        // Layer state is a bit mask. The first event, 65 = 0x41, shows bit 1 already set when 0x40
        // is added; clearing bit 1 then leaves 0x40 = 64.
        mv.setLayerVisable(0x40, true);
        mv.setLayerVisable(1, false);
        assertEquals(0x40, mv.getLayerVisableState());
        // isLayerVisable is expected to be true when any bit of the mask is set: 0x41 tested
        // against state 0x40.
        assertTrue(mv.isLayerVisable(0x41));
        assertFalse(mv.isLayerVisable(1));
        mv.setAnnotationVisable(false);
        mv.setBuildingVisible(true);
        mv.setGridLineVisible(true);
        mv.setTileDebugInfoVisable(true);
        assertFalse(mv.isAnnotationVisable());
        assertTrue(mv.getBuildingVisible() && mv.getGridLineVisible() && mv.isTileDebugInfoVisable());
        assertEquals("[init, layers 65, layers 64]", ev.toString());
    }

    @Test
    public void layerBitsBothWays() {
        // Walks bits 1, 2, 4 up to 0x40, seven in all; with the third argument true, the state is
        // expected to equal the single bit, so the other bits are cleared.
        for (int bit = 1; bit <= 0x40; bit <<= 1) {
            mv.setLayerVisable(bit, true, true);
            assertEquals(bit, mv.getLayerVisableState());
        }
    }

    @Test
    public void callsAfterDestoryDoNothing() {
        mv.pause();
        mv.resume();
        mv.destory();
        ev.clear();
        // After destory, setters must not change state or fire callbacks, and zoomTo reports false
        // without calling its listener.
        mv.setZoom(5);
        mv.setLayerVisable(1, true);
        assertFalse(mv.getController().zoomTo(5, 0, 0, () -> ev.add("done")));
        assertEquals(0, mv.getZoom(), 0);
        assertEquals(0, mv.getLayerVisableState());
        assertEquals(0, cam.rayGround(10, 10).x, 0);
        assertTrue(ev.isEmpty());
    }

    @Test
    public void animations() {
        final MapController ctl = mv.getController();
        mv.addMapStatusChangeListener(new MapViewStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus s) {}
            public void onMapStatusChanging(MapStatus s) {
                ev.add((ctl.isAnimating() ? "a" : "") + (ctl.isZooming() ? "z" : "") + (ctl.isMoving() ? "m" : "")
                        + (ctl.isRotatingZ() ? "r" : "") + (ctl.isRotatingX() ? "x" : ""));
            }
            public void onMapStatusChangeFinished(MapStatus s) {
                ev.add(s.zoomLevel + " " + s.rotateAngle + " " + s.tiltAngle);
            }
        });
        // Each animation below is expected to finish within its call: one changing event with the
        // flags, then the finished status, then done.
        MapController.AnimationListener done = () -> ev.add("done");
        mv.setZoom(10);
        ev.clear();
        int type = MapController.AnimationType.CONSTANT_SPEED;
        // From zoom 10, zoomIn goes to 11 and zoomOut back to 10, as the finished events show.
        assertTrue(ctl.zoomIn(type, 100, done));
        assertTrue(ctl.zoomOut(type, 100, done));
        assertTrue(ctl.zoomTo(13.5, type, 100, done));
        assertTrue(ctl.rotateZTo(90, true, type, 100, done));
        assertTrue(ctl.rotateXTo(30, type, 100, done));
        // moveTo places engine point (1000, 2000) at pixel (0, 0), so rayGround at that corner
        // must return this point.
        assertTrue(ctl.moveTo(new Coordinate(1000, 2000), new Pixel(0, 0), type, 100, done));
        assertEquals("[az, 11.0 0.0 0.0, done, az, 10.0 0.0 0.0, done, az, 13.5 0.0 0.0, done, ar, 13.5 90.0 0.0, done,"
                + " ax, 13.5 90.0 30.0, done, am, 13.5 90.0 30.0, done]", ev.toString());
        Coordinate corner = cam.rayGround(0, 0);
        assertEquals(1000, corner.x, 1e-6);
        assertEquals(2000, corner.y, 1e-6);
        assertFalse(ctl.isAnimating());
        ctl.occupyBefore();
        assertTrue(ctl.isOccupy());
        ctl.occupyAfter();
        assertFalse(ctl.isOccupy());
    }

    @Test
    public void camera() {
        cam.addListener(new Camera.CameraListener() {
            public void onLocationXYChanged(double x, double y) { ev.add("xy " + x + "," + y); }
            public void onLocationZChanged(double z) { ev.add("z " + Math.round(z)); }
            public void onRotateZChanged(double r) { ev.add("rz " + r); }
            public void onRotateXChanged(double r) { ev.add("rx " + r); }
        });
        ev.clear();
        mv.setSize(400, 300);
        // At level 10 the world is 2^10 = 1024 tiles across, so one tile spans WORLD / 1024, about
        // 39136 m.
        double tile = cam.getTileGeoWidthForLevel(10);
        assertEquals(WORLD / 1024, tile, 1e-6);
        assertEquals(tile, cam.getTileGeoHeightForLevel(10), 1e-6);
        // A camera height equal to the level-10 tile width is expected to give a zoom of exactly
        // 10.
        cam.setLocation(new Coordinate(5000, -3000, tile));
        cam.setRotateZ(90);
        cam.setRotateX(20);
        assertEquals(10, cam.getZoom(), 1e-9);
        assertEquals(tile, cam.getLocation().z, 1e-6);
        double scale = DisplayUtils.getXScaleRate(act.getWindowManager().getDefaultDisplay());
        assertEquals(scale, cam.getScaleX(), 1e-6);
        double px = cam.getPixelGeoLength();
        // Tiles are 256 pixels wide and are scaled by the display's x scale rate, so one pixel
        // covers tile / 256 / scale metres.
        assertEquals(tile / 256 / scale, px, 1e-9);
        assertEquals(px, cam.getPixelGeoWidthForLevel(10), 1e-9);
        assertEquals(px, cam.getPixelGeoHeightForLevel(10), 1e-9);
        Coordinate mid = cam.getScreenCenter();
        // This pixel is 100 pixels right of the centre of a 400 x 300 view; whatever the rotation,
        // its ground distance from the centre must be 100 pixel lengths.
        Coordinate right = cam.rayGround(new Pixel(300, 150));
        assertEquals(5000, mid.x, 1e-6);
        assertEquals(-3000, mid.y, 1e-6);
        assertEquals(100 * px, Math.hypot(right.x - mid.x, right.y - mid.y), 1e-6);
        assertEquals(300, cam.rayScreen(right).x, 1e-6);
        assertEquals(90, cam.getRotateZ(), 0);
        assertEquals(20, cam.getRotateX(), 0);
        // reset is expected to report only the two rotations returning to 0, as the last two
        // events show.
        cam.reset(false, 0);
        assertEquals("[xy 5000.0,-3000.0, z " + Math.round(tile) + ", rz 90.0, rx 20.0, rz 0.0, rx 0.0]", ev.toString());
    }

    @Test
    public void dragPansTheMap() {
        mv.setZoom(12);
        mv.setCenter(0, 0);
        MapGesture g = mv.getGesture();
        g.addListener(new MapGesture.Listener() {
            public void onTouchDown(int n, int x, int y) { ev.add("down " + x + "," + y); }
            public void onTouchUp(int n, int x, int y) { ev.add("up " + x + "," + y); }
            public boolean onDragInit(int n, int x, int y) { ev.add("init " + n); return false; }
            public boolean onDrag(int n, int x, int y, double s, double r) { ev.add("drag " + x + "," + y); return false; }
            public boolean onDragOver() { ev.add("over"); return false; }
        });
        g.setEnableZoom(false);
        g.setEnableRotateZ(false);
        ev.clear();
        // The finger moves from (100, 100) to (150, 130); with zoom and rotation turned off, this
        // is a pure pan.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        assertTrue(g.isTouching());
        touch(MotionEvent.ACTION_UP, 150, 130);
        assertFalse(g.isTouching());
        assertEquals("[down 100,100, init 1, drag 150,130, over, up 150,130]", ev.toString());
        double px = cam.getPixelGeoLength();
        Coordinate c = cam.getLocation();
        // Moving 50 px right and 30 px down moves the centre 50 px west and 30 px north, because
        // screen y grows downward and map y grows upward.
        assertEquals(-50 * px, c.x, 1e-6);
        assertEquals(30 * px, c.y, 1e-6);
        // A listener that overrides only onDrag shows that the other Listener methods have
        // defaults; returning true is expected to consume the drag, so the camera stays put.
        g.addListener(new MapGesture.Listener() {
            public boolean onDrag(int n, int x, int y, double s, double r) { return true; }
        });
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        assertEquals(c.x, cam.getLocation().x, 0);
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // The view must report each event as handled.
        assertTrue(mv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)));
    }

    @Test
    public void captureAfterAFrame() throws Exception {
        // The renderer is reached by reflection so the test can call the GL callbacks itself.
        MapGLRender render = ReflectionHelpers.getField(mv, "render");
        // A pending interrupt is expected to make capture throw at once; the later join calls
        // would also throw if the interrupt status were still set.
        Thread.currentThread().interrupt();
        try {
            mv.capture();
            fail();
        } catch (InterruptedException e) { // an interrupted capture lets go of the lock
        }
        final Bitmap[] shot = new Bitmap[1];
        Thread t = new Thread(() -> {
            try {
                shot[0] = mv.capture();
            } catch (InterruptedException e) {
            }
        });
        // A daemon thread does not keep the JVM alive if capture never returns.
        t.setDaemon(true);
        t.start();
        render.onSurfaceChanged(null, 400, 300);
        // Frames are drawn until the capture thread ends, for at most 500 rounds of 10 ms each.
        for (int i = 0; i < 500 && t.isAlive(); i++) {
            render.onDrawFrame(null);
            t.join(10);
        }
        assertEquals(400, shot[0].getWidth());
        assertEquals(300, shot[0].getHeight());
        int p = shot[0].getPixel(399, 299);
        // The tolerances fit RGB_565: red and blue keep 5 bits, so they move in steps of 8, and
        // green keeps 6 bits, so it moves in steps of 4.
        assertEquals(242, Color.red(p), 8);
        assertEquals(239, Color.green(p), 4);
        assertEquals(233, Color.blue(p), 8);
        // The launch callback is expected once frames have been drawn.
        assertTrue(ev.contains("launch"));
    }
}
