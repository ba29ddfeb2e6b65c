/*
 * Drives ExampleActivity end to end on Robolectric. It starts LocServer on a free loopback port
 * and uses reflection to point the location library's static URLs and data folder at it. It then
 * sets the phone's permissions, Wi-Fi scan, GSM cell and bound SGLocService, and runs the main
 * looper until the text no longer reads "Locating". After that it calls the map's renderer by hand
 * until a capture finishes, saves it as PNG, prints what was shown and checks the place name and
 * map centre.
 */
package com.evrovan.map.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evrovan.map.loc.SGLocService;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.stub.LocServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs ExampleActivity with Robolectric as the phone and the location server stand-in on loopback,
 * prints what the Activity shows and writes the map's capture to target/example.png.
 * Run: mvn -B -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port; url() gives the base the paths are added to.
        LocServer server = LocServer.start(0);
        Class<?> consts = Class.forName("com.evrovan.map.loc.Consts"); // build-time settings, package-private
        // The fields must be set before the Activity is built, because its onCreate sends the
        // request at once.
        ReflectionHelpers.setStaticField(consts, "serverUrl", server.url() + "location");
        ReflectionHelpers.setStaticField(consts, "collectUrl", server.url() + "pv.gif");
        ReflectionHelpers.setStaticField(consts, "fileDirPath", new File("target/example-data").getAbsolutePath() + "/");

        // The phone: permissions, wifi on with two access points in range, a GSM cell, the SDK's service
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Two access points with signals of -45 and -70 dBm, so ap1 is the stronger one.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("ap1", "00:11:22:33:44:01", "", -45, 2412),
                ShadowScanResult.newInstance("ap2", "00:11:22:33:44:02", "", -70, 2437)));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4301, 20431);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        // bindService for the SGLocService component gets this service's own binder, so the client
        // talks to it in-process.
        SGLocService service = Robolectric.setupService(SGLocService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SGLocService.class), service.onBind(null));

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Up to 200 rounds of 50 ms, about 10 seconds; each idle runs the posted main-thread work,
        // and the loop stops as soon as the text changes to a fix or an error.
        for (int i = 0; i < 200 && activity.text.getText().toString().startsWith("Locating"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        server.stop();

        // The GL thread: the surface gets its size, then frames are drawn until the capture is delivered
        MapView map = activity.map;
        // No GL thread runs, so the renderer is read from GLSurfaceView's private mRenderer field
        // and called directly with the view's size.
        GLSurfaceView.Renderer gl = ReflectionHelpers.getField(map.getGLSurfaceView(), "mRenderer");
        gl.onSurfaceChanged(null, map.getWidth(), map.getHeight());
        FutureTask<Bitmap> capture = new FutureTask<>(map::capture);
        // The capture runs on its own thread while this thread draws frames, up to 200 at 10 ms
        // intervals, until the capture is done.
        new Thread(capture).start();
        for (int i = 0; i < 200 && !capture.isDone(); i++) {
            gl.onDrawFrame(null);
            Thread.sleep(10);
        }
        File png = new File("target/example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // get() still waits if the capture has not finished after the frame loop, and throws
            // if the capture failed.
            capture.get().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Coordinate centre = map.getCamera().getLocation();
        System.out.println("TextView:   " + activity.text.getText());
        System.out.printf("Map centre: x %.1f, y %.1f (spherical Mercator m), zoom %.0f, %d marker(s)%n",
                centre.x, centre.y, map.getZoom(), map.getOverlayLayer().getOverlaySize());
        System.out.println("Capture:    " + png.getPath() + " " + capture.get().getWidth() + "x" + capture.get().getHeight());

        // The server's estimate lies near the strongest access point of stubs/locserver-data.txt
        Coordinate ap = MapView.fromLongitudeLatitude(116.3102, 39.9901);
        assertTrue(activity.text.getText().toString(), activity.text.getText().toString().contains("Haidian"));
        // The centre must lie within 100 units on each axis of the projected longitude and
        // latitude.
        assertEquals(ap.x, centre.x, 100);
        assertEquals(ap.y, centre.y, 100);
    }
}
