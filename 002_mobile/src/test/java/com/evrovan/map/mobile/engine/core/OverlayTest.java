/*
 * Checks how OverlayLayer keeps overlays under integer layer ids and reports them from the engine.
 * It covers adding, counting, bounds, settings on attached overlays, and removal one at a time, by
 * layer, all at once and by box, plus an AnnotationView that tracks a map coordinate. setUp mounts
 * and sizes the map as the other UI tests do. After destory the layer still lists overlays, but
 * the engine side gives no counts and no bounds.
 */
package com.evrovan.map.mobile.engine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private Activity activity;
    private MapView map;
    private OverlayLayer layer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new MapView(activity);
        activity.setContentView(map);
        shadowOf(Looper.getMainLooper()).idle();
        map.setSize(map.getWidth(), map.getHeight());
        layer = map.getOverlayLayer();
    }

    private static OverPoint point(double x, double y) {
        // An 8 x 8 RGB_565 marker anchored at its middle pixel, (4, 4).
        return new OverPoint(new Coordinate(x, y), new Pixel(4, 4), Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565));
    }

    private static void assertBound(Bound b, double minX, double minY, double maxX, double maxY) {
        // Compares boxed Doubles with equals, so the values must match exactly, and 0.0 and -0.0
        // would count as different.
        assertEquals(Arrays.asList(minX, minY, maxX, maxY), Arrays.asList(b.minX, b.minY, b.maxX, b.maxY));
    }

    /**
     * Collects every overlay the layer lists, across all layer ids.
     */
    private List<Overlay> listed() {
        List<Overlay> out = new ArrayList<Overlay>();
        layer.getOverlays(out);
        return out;
    }

    /** Each kind of overlay reaches the engine under its layer, with the box of its coordinates. */
    @Test
    public void overlaysAreKeptPerLayerWithTheirBounds() {
        OverPoint point = point(100, 200);
        // Coordinates are read in steps of the second argument, here three x,y pairs, which gives
        // the box (0, -100) to (2000, 500).
        OverLine line = new OverLine(new float[] {0, 0, 1000, 500, 2000, -100}, 2, null, 0);
        // With a step of 3, each point is x, y, z; the z of 9 stays out of the box, which spans
        // 5000 to 6000 on both axes.
        OverPolygon polygon = new OverPolygon(new float[] {5000, 5000, 9, 6000, 5000, 9, 6000, 6000, 9}, 3, null, 0, 0);
        layer.addOverlay(1, point);
        layer.addOverlay(1, line);
        layer.addOverlay(2, polygon);
        layer.addOverlay(3, new Overlay2D());
        // The Overlay2D counts in the total of 4, but layer 1 holds only the point and the line.
        assertEquals(4, layer.getOverlaySize());
        assertEquals(2, layer.getOverlaySize(1));
        assertBound(point.getBound(), 100, 200, 100, 200);
        assertBound(line.getBound(), 0, -100, 2000, 500);
        assertBound(polygon.getBound(), 5000, 5000, 6000, 6000);
    }

    /** An attached overlay takes order, style, display levels, image and a new place. */
    @Test
    public void attachedOverlaysTakeTheirSettings() {
        OverPoint point = point(100, 200);
        // The maximum display level is set before attaching and the other settings after, so both
        // paths are covered.
        point.setMaxDisplayLevel(16);
        layer.addOverlay(1, point);
        point.setOrder(7);
        point.setMinDisplayLevel(3);
        point.setAnchor(new Pixel(0, 8));
        point.setWidth(16);
        point.setHeight(16);
        point.setPointBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        point.setCoordinate(new Coordinate(300, 400));
        point.invalidate();
        OverLine line = new OverLine(new float[] {0, 0, 10, 10}, 2, null, 0);
        OverPolygon polygon = new OverPolygon(new float[] {0, 0, 10, 0, 10, 10}, 2, null, 0, 0);
        layer.addOverlay(2, line);
        layer.addOverlay(2, polygon);
        line.setStyle(new OverLine.Style());
        polygon.setStyle(new OverPolygon.Style());
        assertBound(point.getBound(), 300, 400, 300, 400);
    }

    @Test
    public void overlaysAreRemovedOneByLayerAndAll() {
        OverPoint a = point(1, 1), b = point(2, 2), c = point(3, 3);
        layer.addOverlay(1, a);
        layer.addOverlay(1, b);
        layer.addOverlay(2, c);
        layer.addOverlay(3, new Overlay2D());
        layer.removeOverlay(1, a);
        // A removed overlay is detached, so its bound reads null.
        assertNull(a.getBound());
        assertEquals(1, layer.getOverlaySize(1));
        layer.removeOverlays(2);
        assertEquals(0, layer.getOverlaySize(2));
        // What remains is b in layer 1 and the Overlay2D in layer 3.
        assertEquals(2, listed().size());
        layer.removeOverlays();
        assertEquals(0, layer.getOverlaySize());
        assertEquals(0, listed().size());
    }

    /** A box removal takes the overlays of its layer that cross the box and keeps the others. */
    @Test
    public void removeOverlaysByBoxKeepsWhatLiesOutside() {
        OverPoint outside = point(5000, 200), otherLayer = point(100, 200);
        layer.addOverlay(1, point(100, 200));
        layer.addOverlay(1, outside);
        // This line runs from x -500 to 1500 at y 500, and both ends lie outside the box. Its flat
        // box still overlaps (0, 0, 1000, 1000) under Bound.intersets, because 500 lies strictly
        // between 0 and 1000.
        layer.addOverlay(1, new OverLine(new float[] {-500, 500, 1500, 500}, 2, null, 0));
        layer.addOverlay(2, otherLayer);
        // Only layer 1 is searched, so the point at the same place in layer 2 stays.
        layer.removeOverlays(1, 0, 0, 1000, 1000);
        assertEquals(new HashSet<Overlay>(Arrays.asList(outside, otherLayer)), new HashSet<Overlay>(listed()));
        assertEquals(2, layer.getOverlaySize());
    }

    /** Without a native view, an overlay is only listed: no count, no bound, kept by a box removal. */
    @Test
    public void overlaysWithoutNativeViewAreOnlyListed() {
        // Destroying the map first leaves the layer with no native view to count, bound or remove
        // overlays.
        map.destory();
        OverPoint point = point(100, 200);
        layer.addOverlay(1, point);
        layer.removeOverlays(1, 0, 0, 1000, 1000);
        assertEquals(Arrays.<Overlay>asList(point), listed());
        assertEquals(0, layer.getOverlaySize(1));
        assertNull(point.getBound());
    }

    /** The view shows at its coordinate plus offset, follows a move of the map, and hides in the sky. */
    @Test
    public void annotationViewFollowsItsCoordinate() {
        AnnotationView annotation = new AnnotationView(map, activity);
        layer.addAnnotationView(1, annotation);
        TextView pop = new TextView(activity);
        annotation.show(pop, 40, 20, 0, 0, -20, -10);
        // Engine point (0, 0) is placed at pixel (60, 100), so with offsets -20 and -10 the pop is
        // expected at (40, 90), within 1 pixel.
        map.getController().moveTo(new Coordinate(0, 0), new Pixel(60, 100), false, 0);
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) pop.getLayoutParams();
        assertEquals(40, at.x, 1);
        assertEquals(90, at.y, 1);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // A sky ratio of 0.5 gives the top half of the view to the sky, where y 90 is expected to
        // fall, so after refreshLayer the pop is hidden.
        map.getCamera().setSkyBoxHeightRatio(0.5);
        annotation.refreshLayer();
        assertEquals(View.INVISIBLE, pop.getVisibility());
    }
}
