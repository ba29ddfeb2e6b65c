/*
 * Checks the engine's image, font and service helpers under Robolectric. A 3x2 picture built from
 * a fixed pixel table is compressed with the platform encoder, then passed through ImageDecoder,
 * ImageEncoder and ImageProcessor and compared pixel by pixel. The font test checks that drawn
 * text fills exactly its measured box and that the outline adds to that box. The service test
 * drives FrameworkService, GlobalConfig and Log together on process-wide static state, and sets
 * the log level back to 4 at the end.
 */
package com.evrovan.map.mobile.engine.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * A fresh folder for each test, deleted afterwards, holds the files written by the processor
     * and service tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Row-major 3x2 pixels; the last entry is fully transparent, which lets the tests tell a
     * decode that keeps alpha from an opaque one.
     */
    private static final int[] PIXELS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, 0};

    private static Bitmap picture() {
        Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // Stride 3 with a 3x2 area lays PIXELS out as two rows of three.
        bmp.setPixels(PIXELS, 0, 3, 0, 0, 3, 2);
        return bmp;
    }

    private static byte[] compress(Bitmap bmp, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality and is lossless, so a PNG made here decodes back to exactly
        // PIXELS.
        bmp.compress(format, 100, out);
        return out.toByteArray();
    }

    private static int[] pixels(Bitmap bmp) {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // Stride equal to the width gives the same row-major order as PIXELS, so whole arrays can
        // be compared.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return px;
    }

    @Test
    public void engineDecodesAndReencodesPngAndJpeg() {
        byte[] png = compress(picture(), Bitmap.CompressFormat.PNG);
        assertArrayEquals(PIXELS, pixels(ImageDecoder.decode(png, png.length, Bitmap.Config.ARGB_8888)));
        int[] opaque = PIXELS.clone();
        // RGB_565 has no alpha channel, so the transparent pixel (0) is expected back as opaque
        // black.
        opaque[5] = Color.BLACK;
        assertArrayEquals(opaque, pixels(ImageDecoder.decode(png, png.length, Bitmap.Config.RGB_565)));
        byte[] again = ImageEncoder.encode(png, png.length, Bitmap.Config.ARGB_8888);
        // The re-encoded bytes are read by BitmapFactory, so ImageEncoder's output must be a
        // format the platform decodes, with the transparent pixel kept.
        assertArrayEquals(PIXELS, pixels(BitmapFactory.decodeByteArray(again, 0, again.length)));

        Bitmap solid = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        solid.eraseColor(0xff3366cc);
        byte[] jpg = compress(solid, Bitmap.CompressFormat.JPEG);
        Bitmap decoded = ImageDecoder.decode(jpg, jpg.length, Bitmap.Config.ARGB_8888);
        byte[] png565 = ImageEncoder.encode(jpg, jpg.length, Bitmap.Config.RGB_565);
        for (Bitmap b : new Bitmap[] {decoded, BitmapFactory.decodeByteArray(png565, 0, png565.length)}) {
            assertEquals(16, b.getWidth());
            int p = b.getPixel(9, 4);
            // JPEG is lossy, so the summed channel error against 0x33, 0x66, 0xcc must stay under
            // 12; for example 0x3467cb is off by 1+1+1 = 3 and passes. The hex pixel is printed on
            // failure.
            assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - 0x33) + Math.abs(Color.green(p) - 0x66) + Math.abs(Color.blue(p) - 0xcc) < 12);
        }

        // Null is expected for the ALPHA_8 config, for a length covering only half the PNG, and
        // for three bytes that are not an image.
        assertNull(ImageDecoder.decode(png, png.length, Bitmap.Config.ALPHA_8));
        assertNull(ImageEncoder.encode(png, png.length, Bitmap.Config.ALPHA_8));
        assertNull(ImageDecoder.decode(png, png.length / 2, Bitmap.Config.ARGB_8888));
        assertNull(ImageEncoder.encode(new byte[] {1, 2, 3}, 3, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void imageProcessorEncodesAndDecodesFilesMemoryAndStreams() throws Exception {
        String path = new File(tmp.getRoot(), "p.png").getPath();
        // A quality of 150, above 100, is still expected to succeed.
        assertTrue(ImageProcessor.encodeFile(path, picture(), ImageProcessor.ENCODE_TYPE_PNG, 150));
        assertArrayEquals(PIXELS, pixels(ImageProcessor.decodeFile(path)));
        // The parent folder "no" does not exist, so the write is expected to return false rather
        // than throw.
        assertFalse(ImageProcessor.encodeFile(tmp.getRoot() + "/no/p.png", picture(), ImageProcessor.ENCODE_TYPE_PNG, 100));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ImageProcessor.encodeStream(out, picture(), ImageProcessor.ENCODE_TYPE_JPG, -5));
        // A quality of -5 is accepted, and the second byte 0xd8 (of the JPEG start marker FF D8)
        // shows the JPG type was used.
        assertEquals(0xd8, out.toByteArray()[1] & 0xff);
        assertEquals(3, ImageProcessor.decodeMemory(out.toByteArray()).getWidth());
        assertEquals(2, ImageProcessor.decodeStream(new ByteArrayInputStream(out.toByteArray())).getHeight());
        // A zero width is expected to give null instead of throwing.
        assertNull(ImageProcessor.createBitmap(0, 2, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void fontRenderDrawsOutlinedTextInItsMeasuredBox() {
        FontRender.Font font = new FontRender.Font();
        FontRender.Size size = FontRender.metrics("Map", font);
        Bitmap text = FontRender.drawText("Map", font);
        assertEquals(size.w, text.getWidth());
        assertEquals(size.h, text.getHeight());
        int[] px = pixels(text);
        // The default font is expected to draw both red and blue pixels, so both its fill and its
        // outline reach the bitmap.
        assertTrue(Arrays.stream(px).anyMatch(p -> p == Color.RED));
        assertTrue(Arrays.stream(px).anyMatch(p -> p == Color.BLUE));
        font.outlineSize = 0;
        FontRender.Size plain = FontRender.metrics("Map", font);
        // With the outline off, the box is 4 pixels smaller in each dimension.
        assertEquals(size.w - 4, plain.w);
        assertEquals(size.h - 4, plain.h);
    }

    @Test
    public void serviceKeepsPathAndLevelInPreferencesAndReloadsThem() {
        GlobalConfig.setContext(null);
        FrameworkService.setPreference("k", "v");
        // Without a context the preference write is dropped, and reading gives "" rather than
        // null.
        assertEquals("", FrameworkService.getPreference("k"));

        FrameworkService.setContext(RuntimeEnvironment.getApplication());
        File dir = new File(tmp.getRoot(), "map");
        FrameworkService.setAppPath(dir.getPath());
        FrameworkService.fsStart();
        assertTrue(dir.isDirectory());
        // fsStart is expected to create the app folder and store its path under "app-path" in the
        // shared preference file.
        assertEquals(dir.getPath(), GlobalConfig.app.getSharedPreferences(GlobalConfig.sPreferenceFileName, Context.MODE_PRIVATE).getString("app-path", null));
        FrameworkService.setLogLevel(3);
        Log.setLogLevel(-2);
        // The level set through FrameworkService is overwritten, and Log clamps it: -2 reads as 0
        // and 9 reads as 4.
        assertEquals(0, FrameworkService.getLogLevel());
        Log.setLogLevel(9);
        assertEquals(4, Log.getLogLevel());

        assertTrue(dir.delete());
        // After the folder is deleted, reload is expected to recreate it and restore the path and
        // level from preferences. Level 3 coming back shows that Log.setLogLevel never saved its
        // values.
        GlobalConfig.reload();
        assertTrue(dir.isDirectory());
        assertEquals(dir.getPath(), FrameworkService.getAppPath());
        assertEquals(3, Log.getLogLevel());
        Log.setLogLevel(4);
    }
}
