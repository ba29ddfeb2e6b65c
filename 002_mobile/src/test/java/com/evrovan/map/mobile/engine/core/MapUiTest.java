/*
 * Exercises the on-screen widgets that MapView hands out through UISettings: the GPS marker, the
 * scale bar, the compass, and the sky and colour settings. setUp puts the map into an Activity,
 * lets the main looper run so that layout gives the map a size, and passes that size to the map.
 * Each test then drives the camera or a widget and reads back what the widget shows or reports.
 */
package com.evrovan.map.mobile.engine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapUiTest {
    private MapView map;
    private UISettings ui;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new MapView(activity);
        activity.setContentView(map);
        // Idling the main looper runs the pending layout, so getWidth and getHeight hold the
        // laid-out size before setSize is called.
        shadowOf(Looper.getMainLooper()).idle();
        map.setSize(map.getWidth(), map.getHeight());
        ui = map.getUISettings();
    }

    /** The marker takes images and settings; visibility reads back and is told to the listener,
     * also once the native view is gone. */
    @Test
    public void gpsMarker() {
        GpsView gps = ui.getGpsView();
        // Records each visibility callback, so the final assert checks both their order and their
        // count.
        final List<String> events = new ArrayList<String>();
        gps.addListener(new GpsView.Listener() {
            @Override
            public void onPointViewVisableChanged(boolean visable) {
                events.add("point " + visable);
            }

            @Override
            public void onDirectionViewVisableChanged(boolean visable) {
                events.add("direction " + visable);
            }
        });
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
        gps.setPointView(image, 8, 8, 4, 4);
        gps.setPointViewShadow(image, 8, 8, 4, 4);
        gps.setDirectionView(image, 8, 8, 4, 0);
        gps.setDirectionViewShadow(image, 8, 8, 4, 0);
        gps.setInternalViewShadow(image, 8, 8, 4, 4);
        // fromLongitudeLatitude turns degrees into engine Mercator metres, so here.x + 100 below
        // is 100 engine metres east of this point.
        Coordinate here = MapView.fromLongitudeLatitude(116.4, 39.9);
        gps.setLocation(here);
        gps.setDirection(30);
        gps.setCircleRediosGeo(50);
        gps.setCircleRediosPixelMin(10);
        // Android ARGB colour ints: an alpha of 0x30 makes the fill mostly transparent, while 0xff
        // keeps the edge opaque.
        gps.setCircleFillColor(0x300000ff);
        gps.setCircleEdgeColor(0xff0000ff);
        gps.setCircleEdgePixelWidth(2);
        gps.setIndicatorArcRadius(40);
        gps.setIndicatorArcStartAngle(-30);
        gps.setIndicatorArcSweepAngle(60);
        gps.setIndicatorArcEdgeColor(0xffff0000);
        gps.setIndicatorArcEdgeWidth(3);
        gps.moveTo(new Coordinate(here.x + 100, here.y), true, 300);
        gps.rotateTo(90, true, true, 300);
        gps.setPointViewVisable(true);
        gps.setDirectionViewVisable(false);
        assertTrue(gps.isPointViewVisable());
        assertFalse(gps.isDirectionViewVisable());
        gps.setDirectionViewVisable(true);
        assertTrue(gps.isDirectionViewVisable());
        // Destroying the map drops the native view; the setter after it still notifies the
        // listener, yet the getter reads false.
        map.destory();
        gps.setPointViewVisable(true);
        assertFalse(gps.isPointViewVisable());
        // Four setter calls give four events, including the one after destory.
        assertEquals(Arrays.asList("point true", "direction false", "direction true", "point true"), events);
    }

    /** At 60 degrees north and level 12 the bar reads 1 km and spans 1 km of ground. */
    @Test
    public void scaleBarShowsTheGroundLengthOfItsBar() {
        map.getCamera().setLocation(MapView.fromLongitudeLatitude(10, 60));
        map.setZoom(12);
        ScaleBar bar = ui.getScaleBar();
        assertEquals("1公里", bar.phoneScaleText.getText().toString());
        // The bar's width in pixels times engine metres per pixel gives its length in Mercator
        // metres. The cosine of 60 degrees is 0.5, so about 2000 engine metres make 1000 m on the
        // ground, within 30 m.
        double engineLength = bar.phoneScaleView.getLayoutParams().width * map.getCamera().getPixelGeoLength();
        assertEquals(1000, engineLength * Math.cos(Math.toRadians(60)), 30);
    }

    /** A quarter turn of the map clockwise puts north to the left, and the compass turns there. */
    @Test
    public void compassTurnsWithTheMap() {
        // NaN makes the assert fail if updateRotate is never called.
        final float[] turned = {Float.NaN};
        // The subclass replaces the package-visible compass and only records the rotate angle it
        // receives.
        map.mCompass = new CompassView(map.getContext(), null) {
            @Override
            void updateRotate(float absDegSkew, float absDegRotate) {
                turned[0] = absDegRotate;
            }
        };
        map.getCamera().setRotateZ(90);
        // Rotating the map by 90 is expected to turn the compass by -90.
        assertEquals(-90, turned[0], 1e-3);
    }

    /** The settings reach the map; the sky height follows the camera's sky ratio. */
    @Test
    public void uiSettings() {
        ui.setSkyImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ui.setTrafficBoardBackColor(0xffffff00);
        ui.setOverlayMaskColor(0x80000000);
        map.getCamera().setSkyBoxHeightRatio(0.25);
        // With a ratio of 0.25 the sky takes a quarter of the view height, by integer division;
        // for example, a height of 600 gives 150.
        assertEquals(map.getHeight() / 4, ui.getSkyHeight());
    }
}
