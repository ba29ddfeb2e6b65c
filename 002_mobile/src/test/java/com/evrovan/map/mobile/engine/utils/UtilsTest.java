/*
 * Checks the engine's small static helpers under Robolectric: decimal rounding and digit counts,
 * date formatting to the second, thread description strings, multi-touch reads from a MotionEvent,
 * dpi-based scale factors and conversion of bitmaps to ARGB_8888. Each test builds its input
 * directly, as a hand-made MotionEvent, a shadow display or a small bitmap, and compares against
 * exact values.
 */
package com.evrovan.map.mobile.engine.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void numbersRoundTowardZeroAndCountDigits() {
        // The two lowest digits are zeroed: 12345 becomes 12300, and -12345 becomes -12300 rather
        // than -12400, so rounding is toward zero.
        assertEquals(12300, NumberUtils.getDecimalNormal(12345, 2));
        assertEquals(-12300, NumberUtils.getDecimalNormal(-12345, 2));
        // The count steps up exactly at a power of ten: 999 has 3 digits, 1000 has 4.
        assertEquals(3, NumberUtils.getDecimalDigitCount(999));
        assertEquals(4, NumberUtils.getDecimalDigitCount(1000));
    }

    @Test
    public void dateIsFormattedToTheSecond() throws Exception {
        String s = DateUtils.formatChineseDate(1330837567890L);
        assertTrue(s, s.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Parsing back in the default zone gives the input minus its 890 milliseconds, so the
        // formatter must drop milliseconds and use that same zone.
        assertEquals(1330837567000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime());
    }

    @Test
    public void threadInfoAndStack() {
        Thread t = Thread.currentThread();
        assertEquals("{TID:" + t.getId() + " TNAME:" + t.getName() + "}", ThreadUtils.currentThreadInfo());
        // The trace text is expected to list frames as "  at " followed by class and method, with
        // this test method among them.
        assertTrue(ThreadUtils.currentStackTrace().contains("  at " + UtilsTest.class.getName() + ".threadInfoAndStack("));
    }

    @Test
    public void motionReadsEachPointerAndFallsBackToThePrimary() {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[0].id = 3;
        props[1].id = 8;
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40;
        // Two pointers are built with ids 3 and 8 at (10,20) and (30,40), so index and id differ.
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertEquals(2, MotionUtils.getPointerCount(ev));
        assertEquals(8, MotionUtils.getPointerId(ev, 1));
        assertEquals(30f, MotionUtils.getPointerX(ev, 1), 0);
        assertEquals(40f, MotionUtils.getPointerY(ev, 1), 0);
        // For an index past the last pointer the id falls back to 0, not to the first pointer's id
        // 3, while x and y fall back to the first pointer's (10,20).
        assertEquals(0, MotionUtils.getPointerId(ev, 5));
        assertEquals(10f, MotionUtils.getPointerX(ev, 5), 0);
        assertEquals(20f, MotionUtils.getPointerY(ev, 5), 0);
    }

    @Test
    public void displayScaleAndEngineDensityFollowTheDpiBuckets() {
        Display d = ShadowDisplay.getDefaultDisplay();
        int[] dpi = {320, 240, 160, 120};
        float[] rate = {1f, 0.85f, 0.7f, 0.6f};
        for (int i = 0; i < dpi.length; i++) {
            shadowOf(d).setDensityDpi(dpi[i]);
            assertEquals(rate[i], DisplayUtils.getXScaleRate(d), 0);
            assertEquals(rate[i], DisplayUtils.getYScaleRate(d), 0);
            // Densities 320, 240, 160 and 120 dpi map to scales 1, 0.85, 0.7 and 0.6, and to
            // engine densities 0 to 3 in that order.
            assertEquals(i, DisplayUtils.getEngineDensity(d));
        }
    }

    @Test
    public void bitmapsAreConvertedToArgb8888() {
        Bitmap argb = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // A bitmap that is already ARGB_8888 comes back as the same object, not a copy.
        assertSame(argb, BitmapUtils.convertToARGB8888(argb));
        Bitmap rgb = Bitmap.createBitmap(2, 1, Bitmap.Config.RGB_565);
        rgb.setPixel(1, 0, Color.BLUE);
        Bitmap c = BitmapUtils.convertToARGB8888(rgb);
        assertEquals(Bitmap.Config.ARGB_8888, c.getConfig());
        // The pixel never set in the RGB_565 source reads back as opaque black, and the blue one
        // keeps its colour.
        assertEquals(Color.BLACK, c.getPixel(0, 0));
        assertEquals(Color.BLUE, c.getPixel(1, 0));
    }
}
