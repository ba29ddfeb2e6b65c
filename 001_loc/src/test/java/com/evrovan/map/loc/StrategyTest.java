/*
 * Drives SGLocClient's strategies, its periodic watch, its coordinate output and its jump filter
 * against a real bound SGLocService, a LocServer stub and shadowed GPS. setUp places the phone in
 * a cell the stub cannot locate, so any network result depends only on the access point that place
 * sets. locate clears the last result, sets a strategy and requests a location. await idles the
 * main looper while a Runnable acts as the phone, and later advances the clock before waiting for
 * a periodic result.
 */
package com.evrovan.map.loc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evrovan.map.stub.LocServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** The GPS and combined strategies, the periodic location, coordinate types and the filter, through the bound service. */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * This is captured at construction, before setUp overwrites it, and tearDown restores it.
     */
    private final String url = Consts.serverUrl;
    private LocServer server;
    private SGLocService service;
    private SGLocClient client;
    private SGLocation location;
    private String error;
    private int count;
    /**
     * The server knows the first three access points; NOWHERE gives a network failure.
     */
    private static final String BEIJING = "00:11:22:33:44:01", NEAR = "00:11:22:33:44:02",
            CHAOYANG = "00:11:22:33:44:04", NOWHERE = "0a:0b:0c:0d:0e:0f";

    @Before
    public void setUp() throws Exception {
        server = LocServer.start(0);
        Consts.serverUrl = server.url() + "location";
        Consts.noc = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1, 2); // a cell the server does not know
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        place(BEIJING);
        service = Robolectric.setupService(SGLocService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SGLocService.class), service.onBind(null));
        client = new SGLocClient(app);
        client.setKey("app-key");
        client.setProp("go2map-coordinate", "latlon");
        // count adds up every location delivered, including periodic ones.
        client.addLocListener(loc -> { location = loc; count++; });
        client.addErrorListener((code, message) -> error = code + " " + message);
    }

    @After
    public void tearDown() {
        service.onDestroy();
        server.stop();
        Consts.serverUrl = url;
        Consts.noc = false;
        Consts.adjustFlag = false;
    }

    /** The access point the phone scans; the server knows those of BEIJING, NEAR and CHAOYANG. */
    private void place(String bssid) {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(ShadowScanResult.newInstance("ap", bssid, "", -40, 2412)));
    }

    /** A GPS fix at 116/40 as the receiver would give it. */
    private void fix() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(116);
        l.setLatitude(40);
        l.setAccuracy(5);
        l.setAltitude(50);
        l.setSpeed(3);
        l.setBearing(90);
        l.setTime(System.currentTimeMillis());
        // The fix is fed to the shadow LocationManager's listeners, as a real receiver would
        // deliver it.
        shadowOf(lm).simulateLocation(l);
    }

    /** Idles the main looper until a result arrives, doing what the phone does meanwhile. */
    private void await(Runnable phone, int tries) throws InterruptedException {
        // Each round idles the looper, lets the phone act, then sleeps 20 ms for pool threads.
        for (int i = 0; i < tries && location == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            phone.run();
            Thread.sleep(20);
        }
        // One last idle delivers any callback posted after the loop stopped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void locate(int strategy, Runnable phone) throws InterruptedException {
        // Both are cleared, so a result from the previous request cannot satisfy this one.
        location = null;
        error = null;
        client.setStrategy(strategy);
        client.requestLocation();
        await(phone, 200);
    }

    /** Lets ms pass on the main looper, then waits a while for a periodic location. */
    private void later(long ms, int tries) throws InterruptedException {
        // Only location is cleared; count and error carry over between calls.
        location = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        await(this::fix, tries);
    }

    @Test
    public void gpsOnlyGivesTheFirstFix() throws Exception {
        locate(SGLocClient.GPS_ONLY, this::fix);
        assertNotNull(error, location);
        assertEquals(SGLocation.TYPE_GPS, location.getType());
        assertEquals(116, location.getLongitude(), 0);
        assertEquals(40, location.getLatitude(), 0);
        assertEquals(5, location.getAccuracy(), 0);
        assertEquals(50, location.getAltitude(), 0);
        assertEquals(3, location.getSpeed(), 0);
        assertEquals(90, location.getBearing(), 0);
    }

    /** doRunTask with GPS off; the network is always taken as ready. */
    @Test
    public void gpsOffBranches() throws Exception {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The phone does nothing, so no fix can arrive.
        locate(SGLocClient.GPS_ONLY, () -> {});
        assertEquals("2 GPS_OFF", error);
        // the combined strategies locate on the network alone: its own error, not ALL_FAIL
        place(NOWHERE);
        locate(SGLocClient.GPS_FIRST, () -> {});
        assertEquals("2 ERROR_SERVER_FAIL", error);
        locate(SGLocClient.NETWORK_FIRST, () -> {});
        assertEquals("2 ERROR_SERVER_FAIL", error);
    }

    /** GPS would start 5 s later, so the network result wins. */
    @Test
    public void networkFirstTakesTheNetworkResult() throws Exception {
        // The phone keeps sending fixes, yet the network answer arrives first.
        locate(SGLocClient.NETWORK_FIRST, this::fix);
        assertNotNull(error, location);
        assertEquals(SGLocation.TYPE_NET, location.getType());
    }

    /** The failed network request hurries the GPS one, which gives the result. */
    @Test
    public void failedNetworkStartsGpsAtOnce() throws Exception {
        place(NOWHERE);
        locate(SGLocClient.NETWORK_FIRST, this::fix);
        assertNotNull(error, location);
        assertEquals(SGLocation.TYPE_GPS, location.getType());
    }

    @Test
    public void bothFailing() throws Exception {
        place(NOWHERE);
        // The phone turns GPS off during the wait, so both sources fail.
        locate(SGLocClient.NETWORK_FIRST, () -> shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false));
        assertEquals("2 ALL_FAIL", error);
    }

    /** GPS gives no fix, the network fails: 30 s on the service's looper end the task. */
    @Test
    public void timeout() throws Exception {
        place(NOWHERE);
        // Every round moves the service's looper 30 s ahead, which is where the timeout is
        // scheduled.
        locate(SGLocClient.GPS_FIRST, () -> shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(30)));
        assertEquals("3 time out", error);
    }

    @Test
    public void watch() throws Exception {
        client.setStrategy(SGLocClient.GPS_ONLY);
        client.watchLocation(1000);
        // The first result arrives (count 1), then a second after 1000 ms (count 2).
        later(0, 200);
        later(1000, 200);
        assertEquals(2, count);
        client.pause();
        // While paused, 5 s and 10 rounds bring nothing, so the count stays 2.
        later(5000, 10);
        assertEquals(2, count);
        client.resume();
        // After resume, one more result arrives at 1000 ms, giving 3. After clearWatch, nothing
        // more comes.
        later(1000, 200);
        assertEquals(3, count);
        client.clearWatch();
        later(5000, 10);
        assertEquals(3, count);
        client.destroy();
        // destroy unbinds the client's single service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void coordinateTypes() throws Exception {
        // The expected values, in order, are raw degrees for "latlon", the offset coordinates for
        // "gcj-02", and the SG table for anything else.
        double[][] expected = {{116, 40}, CoordinateConverter.applyOffset(116, 40), CoordinateConverter.convertWithTable(116, 40)};
        String[] values = {"latlon", "gcj-02", "other"};
        for (int i = 0; i < 3; i++) {
            client.setProp("go2map-coordinate", values[i]);
            Thread.sleep(Consts.cacheExpire + 100); // past the provider's cached fix
            locate(SGLocClient.GPS_ONLY, this::fix);
            assertEquals(values[i], expected[i][0], location.getLongitude(), 1e-9);
            assertEquals(values[i], expected[i][1], location.getLatitude(), 1e-9);
        }
    }

    /** Beijing, 70 m on, then 5 km on within a second: the jump keeps its fields but takes the last place. */
    @Test
    public void filterCorrectsAnImplausibleJump() throws Exception {
        // This is switched on for this test only; tearDown sets it back to false.
        Consts.adjustFlag = true;
        locate(SGLocClient.NETWORK_ONLY, () -> {});
        double lon = location.getLongitude();
        place(NEAR);
        Thread.sleep(Consts.cacheExpire + 100);
        locate(SGLocClient.NETWORK_ONLY, () -> {});
        double lon2 = location.getLongitude();
        assertNotEquals(lon, lon2, 1e-5); // a plausible move is kept
        place(CHAOYANG);
        Thread.sleep(Consts.cacheExpire + 100);
        locate(SGLocClient.NETWORK_ONLY, () -> {});
        assertEquals("Chaoyang", location.getCounty());
        // The county comes from the new answer, but the position stays the one from the previous
        // fix.
        assertEquals(lon2, location.getLongitude(), 0);
    }

    @Test
    public void convertWithTableFollowsMercatorInEachBand() {
        // This is the sphere radius used to fit ConversionBand's constants.
        double r = 6378137;
        // The latitudes fall inside each band and on band edges such as 15 and 85; at 0 the
        // expected y is 0.
        for (double lat : new double[] {0, 10, 15, 20, 40, 50, 60, 66, 73, 77, 80, 82, 84, 85}) {
            // Negative inputs check that the result takes the sign of the input. The 0.5 m
            // tolerance sits above the fit's stated error.
            double[] sg = CoordinateConverter.convertWithTable(-116, -lat);
            assertEquals(-r * Math.toRadians(116), sg[0], 0.5);
            assertEquals(lat + "", -r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)), sg[1], 0.5);
        }
    }
}
