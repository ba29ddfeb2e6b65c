/*
 * Runs SGLocClient.requestLocation end to end. place shadows the scanned access points and the GSM
 * cell, then binds a real SGLocService, and locate makes a fresh client and waits for either a
 * location or an error. Each test checks one outcome of the LocServer stub: a computed location, a
 * denial, an unknown place, or no server at all. setUp and tearDown set and clear the static
 * Consts fields the service reads.
 */
package com.evrovan.map.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evrovan.map.stub.LocServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** requestLocation through the bound service, the encryptor and the location server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocServer server;
    private SGLocation location;
    private String error;

    @Before
    public void setUp() throws Exception {
        server = LocServer.start(0);
        Consts.serverUrl = server.url() + "location";
        // Reset in tearDown, so other test classes still see false.
        Consts.noc = true;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    /** The phone's surroundings: the access points it scans and the GSM cell it is in. */
    private void place(int lac, int cid, String... bssids) {
        ScanResult[] scans = new ScanResult[bssids.length];
        for (int i = 0; i < bssids.length; i++) {
            // The i-th access point is 30 dB weaker: -40 dBm, then -70 dBm, all on 2412 MHz.
            scans[i] = ShadowScanResult.newInstance("ap" + i, bssids[i], "", -40 - 30 * i, 2412);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(scans));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        // setupService creates the service, and registering its binder makes the client's
        // bindService reach this instance.
        SGLocService service = Robolectric.setupService(SGLocService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SGLocService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
        Consts.noc = false;
    }

    /**
     * A new client each time, so listeners from an earlier call never fire.
     */
    private void locate(String key) throws InterruptedException {
        SGLocClient client = new SGLocClient(app);
        client.setKey(key);
        // The result comes back as plain longitude and latitude, so it can be compared with
        // degrees.
        client.setProp("go2map-coordinate", "latlon");
        client.addLocListener(loc -> location = loc);
        // The error is recorded as "code message", the form the assertions compare.
        client.addErrorListener((code, message) -> error = code + " " + message);
        client.requestLocation();
        // At most 200 rounds of 50 ms, about 10 s, ending at the first location or error.
        for (int i = 0; i < 200 && location == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void locationComputedByTheServerReachesTheListener() throws Exception {
        place(4301, 20431, "00:11:22:33:44:01", "00:11:22:33:44:02");
        locate("app-key");
        // The error is passed as the assertion message, so a failure shows why no location came.
        assertNotNull(error, location);
        // the two access points weighted by signal, and the cell
        assertEquals(116.3105, location.getLongitude(), 0.002);
        // The tolerance of 0.002 degrees allows for the server's weighting.
        assertEquals(39.9903, location.getLatitude(), 0.002);
        assertEquals(SGLocation.TYPE_NET, location.getType());
        assertEquals("Haidian", location.getCounty());
    }

    @Test
    public void requestWithoutKeyIsDenied() throws Exception {
        place(4301, 20431, "00:11:22:33:44:01");
        locate(null);
        // A request with no key gets code 1 from the server.
        assertEquals("1 ERROR_SERVER_DENY", error);
    }

    @Test
    public void unknownPlaceFails() throws Exception {
        // Both the cell and the access point are unknown to the stub.
        place(1, 2, "0a:0b:0c:0d:0e:0f");
        locate("app-key");
        assertEquals("2 ERROR_SERVER_FAIL", error);
    }

    @Test
    public void noServerIsAConnectError() throws Exception {
        place(4301, 20431, "00:11:22:33:44:01");
        // The server stops before the request, so the connection itself fails.
        server.stop();
        locate("app-key");
        assertEquals("2 ERROR_NET_CONNECT", error);
    }
}
